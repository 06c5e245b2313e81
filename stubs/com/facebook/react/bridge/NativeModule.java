/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * just the members this app calls. A module that JavaScript reaches by its name.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
