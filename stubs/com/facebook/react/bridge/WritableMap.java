/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * a map handed to JavaScript. It holds what is put in it so that a caller can read it back.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putString(String key, String value);

    String getString(String key);

    boolean hasKey(String key);

    HashMap<String, Object> toHashMap();
}
