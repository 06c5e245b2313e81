/*
 * Holds the body Gson serialises when a chat is created, with optional notes and subject and a
 * list of messages.
 */
package com.synevik.library.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class ChatUpdateRequest {
    @SerializedName("notes")
    private String notes;
    @SerializedName("lastCustomerSubject")
    private String lastCustomerSubject;
    /**
     * The list always exists, so the one-message constructor can add to it at once, and it
     * serialises as an empty array when nothing was added.
     */
    @SerializedName("messages")
    private final List<RemoteMessage> messages = new ArrayList();

    public ChatUpdateRequest() {
    }

    public ChatUpdateRequest(RemoteMessage remoteMessage) {
        this();
        this.messages.add(remoteMessage);
    }
}
