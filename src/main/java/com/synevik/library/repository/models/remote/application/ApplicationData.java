/*
 * Application record from the server, holding an id, a type, a customer_authentication_secret
 * string and AppAttributes. Only the attributes have a getter, which returns null when the key was
 * absent.
 */
package com.synevik.library.repository.models.remote.application;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ApplicationData {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("customer_authentication_secret")
    private String customerAuthenticationSecret;
    @Expose
    @SerializedName("attributes")
    private AppAttributes attributes;

    public final AppAttributes getAttributes() {
        return this.attributes;
    }
}
