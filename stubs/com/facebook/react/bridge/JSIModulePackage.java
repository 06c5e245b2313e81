/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * a package of JSI bindings, installed into the JS engine that this JVM does not have.
 */
package com.facebook.react.bridge;

public interface JSIModulePackage {
}
