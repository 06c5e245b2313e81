/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * the application-wide React context that native modules get.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
