/*
 * Builds an NMessage in two passes: a plain Gson parse that has custom handling only for TimeData,
 * then manual fixes for fields whose JSON shape varies. techData, file and attachments are parsed
 * into their types only when they are not arrays. A broadcast is rebuilt from flat keys when no
 * nested one is sent. The same inner Gson serves every pass, so timestamps inside nested objects
 * also go through TimeDataDeserializer.
 */
package com.synevik.library.repository.remote.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.synevik.library.repository.models.remote.messages.NBroadcast;
import com.synevik.library.repository.models.remote.messages.NFile;
import com.synevik.library.repository.models.remote.messages.NMessage;
import com.synevik.library.repository.models.remote.messages.NMessageAttachment;
import com.synevik.library.repository.models.remote.messages.NTechData;
import com.synevik.library.repository.models.time.TimeData;
import com.synevik.library.ui.helpers.JsonUtilsKt;

import java.lang.reflect.Type;

public final class NMessageItemDeserializer implements JsonDeserializer<NMessage> {

    @Override
    public NMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // The inner Gson has no adapter for NMessage, so this parse uses plain field mapping
        // instead of calling back into this class.
        Gson gson = new GsonBuilder().registerTypeAdapter(TimeData.class, new TimeDataDeserializer()).create();
        NMessage message = gson.fromJson(json, NMessage.class);
        JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.has("techData")) {
            JsonElement technical = jsonObject.get("techData");
            // An array value, such as an empty [], is skipped and leaves whatever the first parse
            // produced.
            if (!technical.isJsonArray()) {
                message.setTechData(gson.fromJson(technical, NTechData.class));
            }
        }
        if (jsonObject.has("file")) {
            JsonElement file = jsonObject.get("file");
            if (!file.isJsonArray()) {
                message.setFile(gson.fromJson(file, NFile.class));
            }
        }
        // For example, broadcastId 7 and broadcastType 2 with nothing else give NBroadcast(7, 2,
        // 0, 0), since each null lookup becomes 0. Any exception is printed, and the message is
        // returned with its broadcast unchanged.
        if (!jsonObject.has("broadcast") && jsonObject.has("broadcastId")) {
            try {
                Integer broadcastId = JsonUtilsKt.getIntOrNull(jsonObject, "broadcastId");
                Integer broadcastType = JsonUtilsKt.getIntOrNull(jsonObject, "broadcastType");
                Integer broadcastSendingType = JsonUtilsKt.getIntOrNull(jsonObject, "broadcastSendingType");
                Integer broadcastChat = JsonUtilsKt.getIntOrNull(jsonObject, "broadcastChat");
                NBroadcast broadcast = new NBroadcast(

                        broadcastId != null ? broadcastId : 0,
                        broadcastType != null ? broadcastType : 0,
                        broadcastSendingType != null ? broadcastSendingType : 0,
                        broadcastChat != null ? broadcastChat : 0
                );
                message.setBroadcast(broadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has("attachments")) {
            JsonElement file = jsonObject.get("attachments");
            if (!file.isJsonArray()) {
                message.setAttachment(gson.fromJson(file, NMessageAttachment.class));
            }
        }

        return message;
    }
}
