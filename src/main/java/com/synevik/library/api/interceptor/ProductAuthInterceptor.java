/*
 * Adds product-level authentication to every request, using the product id and secret from the
 * init model held in the init store. The model is read on each call, so requests sent before
 * initialisation still get a header, built from default values.
 */
package com.synevik.library.api.interceptor;

import com.synevik.library.init.InitStore;
import com.synevik.library.repository.models.local.InitModel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ProductAuthInterceptor implements Interceptor {
    private final InitStore initStore;

    public ProductAuthInterceptor(InitStore initStore) {
        this.initStore = initStore;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        InitModel initModel = this.initStore.getInitModel();
        // With no init model the id falls back to 0 and the secret to an empty string, giving a
        // header of the form Bearer product="0" secret="".
        int productId = initModel != null ? initModel.getId() : 0;
        String secret = initModel != null ? initModel.getSecret() : null;
        if (secret == null) {
            secret = "";
        }
        return chain.proceed(request.newBuilder().addHeader("SDK-Version", "3.0.0-beta.04").addHeader("Authorization", "Bearer product=\"" + productId + "\" secret=\"" + secret + "\"").addHeader("Connection", "close").method(request.method(), request.body()).build());
    }
}
