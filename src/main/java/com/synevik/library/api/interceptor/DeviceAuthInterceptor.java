/*
 * Adds device-level authentication to every outgoing request by reading the device id from the
 * session store and the secret token from the stored credentials. Both values are read again on
 * each call, so a change in either store shows up on the next request without rebuilding the
 * client.
 */
package com.synevik.library.api.interceptor;

import com.synevik.library.init.InitStore;
import com.synevik.library.init.Token;
import com.synevik.library.prefs.session.SessionStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class DeviceAuthInterceptor implements Interceptor {
    private final InitStore initStore;
    private final SessionStore sessionStore;

    public DeviceAuthInterceptor(InitStore initStore, SessionStore sessionStore) {
        this.initStore = initStore;
        this.sessionStore = sessionStore;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        int deviceId = this.sessionStore.getDeviceId();
        Token credentials = this.initStore.getCredentials();
        String token = credentials != null ? credentials.getToken() : null;
        // addHeader appends rather than replaces, so any Authorization or SDK-Version header
        // already on the request stays alongside these; passing the original method and body keeps
        // the request otherwise unchanged.
        return chain.proceed(request.newBuilder().addHeader("Authorization", "Bearer device=\"" + deviceId + "\" secret=\"" + token + "\"").addHeader("SDK-Version", "3.0.0-beta.04").addHeader("Connection", "close").method(request.method(), request.body()).build());
    }
}
