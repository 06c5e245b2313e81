/*
 * Stand-in for React Native (runtime native code for Android devices that cannot load on this JVM):
 * makes the maps that native modules hand to JavaScript.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableMap() {
            private final Map<String, Object> values = new LinkedHashMap<>();

            @Override
            public void putString(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String getString(String key) {
                return (String) values.get(key);
            }

            @Override
            public boolean hasKey(String key) {
                return values.containsKey(key);
            }

            @Override
            public HashMap<String, Object> toHashMap() {
                return new HashMap<>(values);
            }

            @Override
            public String toString() {
                return values.toString();
            }
        };
    }
}
