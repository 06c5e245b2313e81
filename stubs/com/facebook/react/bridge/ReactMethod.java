/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * just the members this app calls. Marks a native module method that JavaScript may call.
 */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
