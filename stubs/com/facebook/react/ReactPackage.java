/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * a package that gives the host its native modules.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
