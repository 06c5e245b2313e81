/*
 * Reads a JSON time value into TimeData milliseconds, accepting whole seconds, seconds with three
 * decimals, or date strings. The checks run in that order, and the first that fits sets the value.
 */
package com.synevik.library.repository.remote.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.synevik.library.repository.models.time.TimeData;
import com.synevik.library.ui.helpers.TimeUtils;

import java.lang.reflect.Type;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class TimeDataDeserializer implements JsonDeserializer<TimeData> {

    @Override
    public TimeData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        TimeData timeData = new TimeData();

        // JSON null gives a TimeData left at 0 ms.
        if (json.isJsonNull()) {
            return timeData;
        }

        String value = json.getAsString();

        // a plain number is a timestamp in seconds
        Long timestamp = StringsKt.toLongOrNull(value);
        Long milliseconds;
        if (timestamp != null) {
            // For example, "1700000000" becomes 1700000000000; toLongOrNull also accepts a leading
            // sign.
            milliseconds = timestamp * (long) 1000;
        } else {
            milliseconds = null;
        }

        if (milliseconds == null) {
            // seconds with a three-digit millisecond fraction
            Regex regex = new Regex("\\d{10}\\.\\d{3}");
            // matches needs the whole string to fit, so "1700000000.123" qualifies but
            // "1700000000.5" falls through to date parsing.
            if (!regex.matches(value)) {

                // The patterns are passed from most to least precise.
                timeData.setTimeMilliseconds(
                        TimeUtils.parseFirstValidDate(value, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                );
            } else {
                // Dropping the point turns seconds plus milliseconds into milliseconds, so
                // "1700000000.123" gives 1700000000123.
                String removedPoint = StringsKt.replace(value, ".", "", false);
                Long parsed;
                timeData.setTimeMilliseconds((removedPoint != null && (parsed = StringsKt.toLongOrNull(removedPoint)) != null) ? parsed : 0L);
            }
        } else {
            timeData.setTimeMilliseconds(milliseconds);
        }

        return timeData;
    }
}
