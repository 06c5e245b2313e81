/*
 * Wraps one NMessage read from the JSON "data" key; getData returns null when the key is absent.
 */
package com.synevik.library.repository.models.remote.messages;

import com.google.gson.annotations.SerializedName;

public final class NSentResponse {
    @SerializedName("data")
    private NMessage data;

    public final NMessage getData() {
        return this.data;
    }
}
