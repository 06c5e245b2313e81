/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * an Application that hosts React Native.
 */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
