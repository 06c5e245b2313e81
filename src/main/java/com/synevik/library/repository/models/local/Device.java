/*
 * Top-level wrapper that nests the device Data under a JSON "data" key; getData returns null until
 * it is set or deserialized.
 */
package com.synevik.library.repository.models.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Device {
    @Expose
    @SerializedName("data")
    private Data data;

    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }
}
