/*
 * Identifies the related application by a nullable numeric id and type string, read from JSON "id"
 * and "type".
 */
package com.synevik.library.repository.models.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ApplicationData {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("type")
    private String type;
}
