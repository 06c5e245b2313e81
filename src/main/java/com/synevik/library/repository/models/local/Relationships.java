/*
 * Links the device payload to its Application under the JSON "application" key.
 */
package com.synevik.library.repository.models.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Relationships {
    @Expose
    @SerializedName("application")
    private Application application;
}
