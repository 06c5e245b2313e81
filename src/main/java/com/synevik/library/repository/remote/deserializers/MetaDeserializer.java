/*
 * Turns a JSON object into an Event by a default parse, then copies its signature from either
 * spelling of the key.
 */
package com.synevik.library.repository.remote.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.synevik.library.repository.models.socket.Event;

import java.lang.reflect.Type;

public final class MetaDeserializer implements JsonDeserializer<Event> {

    @Override
    public Event deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A fresh Gson without this adapter does the field mapping, and the signature may then be
        // overwritten below.
        Event meta = new Gson().fromJson(json, Event.class);
        JsonObject jsonObject = json.getAsJsonObject();

        // The lowercase key wins when both exist. For example, a body with only "Signature":"x"
        // sets the signature to "x", and with neither key the value from the default parse stays.
        String key_signature = "signature";
        if (!jsonObject.has(key_signature)) {
            key_signature = "Signature";
        }
        if (jsonObject.has(key_signature)) {
            meta.setSignature(jsonObject.get(key_signature).getAsString());
        }
        return meta;
    }
}
