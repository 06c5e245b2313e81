/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * an interface whose calls go to JavaScript.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
