/*
 * Holds the relationship's application reference, nested under a JSON "data" key.
 */
package com.synevik.library.repository.models.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Application {
    @Expose
    @SerializedName("data")
    private ApplicationData data;
}
