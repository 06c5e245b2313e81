/*
 * Holds the Event found under the JSON "notify" key of the agents payload; it has no getter.
 */
package com.synevik.library.repository.models.remote.application;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synevik.library.repository.models.socket.Event;

public final class Meta {
    @Expose
    @SerializedName("notify")
    private Event notify;
}
