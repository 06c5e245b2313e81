/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * the base of a native module that needs its React context.
 */
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    public Map<String, Object> getConstants() {
        return null;
    }
}
