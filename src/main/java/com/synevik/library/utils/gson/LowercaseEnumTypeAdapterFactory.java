/*
 * Gson factory that reads and writes every enum type as the lowercase form of its constants, so a
 * constant IN_PROGRESS appears in JSON as "in_progress". For an enum type, create builds a lookup
 * from lowercase name to constant once per adapter and captures it in an anonymous adapter.
 * Reading goes through that lookup and writing goes through the same lowercasing helper, so a
 * written value reads back as the same constant. Types that are not enums get no adapter from this
 * factory.
 */
package com.synevik.library.utils.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * Lowercases with Locale.US so results do not depend on the device locale. It uses the value's
     * toString, which for an enum is its constant name unless that enum overrides toString.
     */
    private final String toLowercaseName(final Object value) {
        String lowerCase = String.valueOf(value).toLowerCase(Locale.US);
        return lowerCase;
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        Class<?> rawType = type.getRawType();
        if (!(rawType instanceof Class)) {
            rawType = null;
        }
        // Only enum types get an adapter; the enum constants array is null for non-enum classes,
        // and an empty map is used in that case.
        if (rawType != null && rawType.isEnum()) {
            final Object[] enumConstants = type.getRawType().getEnumConstants();
            Map<String, Object> map;
            if (enumConstants != null) {
                // Lowercase constant name -> enum constant
                final ArrayList<Pair<String, Object>> destination = new ArrayList<>(enumConstants.length);
                for (final Object value : enumConstants) {
                    // Each pair maps the lowercase text to the constant. Two constants whose names
                    // differ only in case would produce the same key, so only one of them could be
                    // found on read.
                    destination.add(TuplesKt.to(toLowercaseName(value), value));
                }
                map = MapsKt.toMap(destination);
                if (map == null) {
                    map = MapsKt.emptyMap();
                }
            }
            else {
                map = MapsKt.emptyMap();
            }
            final Map<String, Object> lookup = map;
            return (TypeAdapter<T>) new TypeAdapter<Object>() {
                @Override
                public Object read(final JsonReader reader) throws IOException {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        return null;
                    }
                    // Matching is exact against the lowercase keys, so JSON text such as
                    // "IN_PROGRESS" or any unknown string is not found and reads as null rather
                    // than throwing.
                    return lookup.get(reader.nextString());
                }

                @Override
                public void write(final JsonWriter writer, final Object value) throws IOException {
                    if (value == null) {
                        writer.nullValue();
                    }
                    else {
                        // Uses the same lowercasing as the lookup keys so that read and write stay
                        // symmetric.
                        writer.value(toLowercaseName(value));
                    }
                }
            };
        }
        // Returning null tells Gson this factory does not handle the type, so Gson moves on to its
        // other factories.
        return null;
    }
}
