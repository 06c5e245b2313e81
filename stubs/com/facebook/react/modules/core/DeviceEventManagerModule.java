/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * the device event emitter that native modules send events to JavaScript through.
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
