/*
 * Middle layer of the device payload, holding a type string, the device Attributes and the
 * Relationships to the application, each nullable. Only attributes has accessors here, so type and
 * relationships come from deserialization.
 */
package com.synevik.library.repository.models.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Data {
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("attributes")
    private Attributes attributes;
    @Expose
    @SerializedName("relationships")
    private Relationships relationships;

    public final Attributes getAttributes() {
        return this.attributes;
    }

    public final void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }
}
