/*
 * Reads a JSON field as an Integer and gives null when the key is missing, the value is JSON null,
 * or the text is not a valid integer.
 */
package com.synevik.library.ui.helpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.text.StringsKt;

public final class JsonUtilsKt {
    private JsonUtilsKt() {}

    public static final Integer getIntOrNull(JsonObject object, String key) {
        Integer parsed = null;
        JsonElement element = object.get(key);

        if (element != null && !element.isJsonNull()) {
            // The value is parsed through its text. For example, 42 and "42" both give 42, while
            // "4.5" or "abc" give null.
            String asString = element.getAsString();
            if (asString != null) {
                parsed = StringsKt.toIntOrNull(asString);
            }
        }

        return parsed;
    }
}
