package com.deltacap019.rnhelpcrunch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.google.firebase.messaging.RemoteMessage;
import com.synevik.library.core.Callback;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.models.user.HCUser;

import java.util.Map;

/**
 * React Native bridge to the chat SDK's facade SyneVik. The host calls its static members before
 * any React context exists, so the application context comes from RNSyneVikInitProvider, which
 * Android starts before the application's onCreate.
 */
public class RNSyneVikModule extends ReactContextBaseJavaModule {
    static Context appContext;

    public RNSyneVikModule(ReactApplicationContext reactContext) {
        super(reactContext);
        appContext = reactContext.getApplicationContext();
    }

    @Override
    public String getName() {
        return "RNSyneVik";
    }

    /**
     * Starts the SDK and initializes it for the organization's application; the device registers
     * as a new customer until the host signs one in with updateUser.
     */
    public static void initSDK(String organization, int appId, String secret) {
        SyneVik.initialize((Application) appContext, organization, appId, secret, HCUser.createEmpty(), null,
                new Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        Log.d(SyneVik.TAG, "SDK initialized");
                    }

                    @Override
                    public void onError(String message) {
                        Log.e(SyneVik.TAG, "SDK initialization failed: " + message);
                    }
                });
    }

    /** A chat push carries a non-empty chatId and organization. */
    public static boolean isSyneVikNotification(RemoteMessage message) {
        Map<String, String> data = message.getData();
        return !TextUtils.isEmpty(data.get("chatId")) && !TextUtils.isEmpty(data.get("organization"));
    }

    public static void showNotification(RemoteMessage message) {
        SyneVik.showNotification(message);
    }
}
