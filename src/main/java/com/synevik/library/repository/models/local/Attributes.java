/*
 * Collects device and app facts under the snake_case names given by each @SerializedName, for Gson
 * to write into or read from JSON. Callers fill it through the setters and the session counter,
 * and toMap then copies a subset into a plain map. Every field carries @Expose, so a Gson
 * configured to keep only exposed fields still includes them all. Boxed fields stay null until
 * set, while sessions is a primitive that starts at 0.
 */
package com.synevik.library.repository.models.local;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class Attributes {
    @Expose
    @SerializedName("device_manufacturer")
    private String deviceManufacturer;
    @Expose
    @SerializedName("device_model")
    private String deviceModel;
    @Expose
    @SerializedName("device_free_memory")
    private Long deviceFreeMemory;
    @Expose
    @SerializedName("device_total_space")
    private Long deviceTotalSpace;
    @Expose
    @SerializedName("device_free_space")
    private Long deviceFreeSpace;
    /**
     * Serialized as device_id but held and set as id.
     */
    @Expose
    @SerializedName("device_id")
    private String id;
    @Expose
    @SerializedName("jailbroken")
    private Boolean jailbroken;
    @Expose
    @SerializedName("app_version")
    private String appVersion;
    @Expose
    @SerializedName("first_launch")
    private String firstLaunch;
    @Expose
    @SerializedName("last_seen")
    private String lastSeen;
    @Expose
    @SerializedName("locale")
    private String locale;
    @Expose
    @SerializedName("network")
    private String network;
    @Expose
    @SerializedName("os_version")
    private String osVersion;
    @Expose
    @SerializedName("push_enabled")
    private Boolean pushEnabled;
    @Expose
    @SerializedName("sdk_version")
    private String sdkVersion;
    /**
     * Primitive int, so it is present in JSON and in toMap even when never set, with the value 0.
     */
    @Expose
    @SerializedName("sessions")
    private int sessions;
    @Expose
    @SerializedName("timezone")
    private String timezone;

    public final int getSessions() {
        return this.sessions;
    }

    public final void setSessions(int value) {
        this.sessions = value;
    }

    public final void setPushEnabled(Boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public final void setDeviceFreeMemory(Long deviceFreeMemory) {
        this.deviceFreeMemory = deviceFreeMemory;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Builds a new map on each call with ten keys. Nine are copied from fields, and device_name is
     * read from Build.MODEL at call time rather than stored. Unset fields go in as null values,
     * which HashMap accepts, so every key is present. Free memory, total and free space,
     * jailbroken, first_launch, last_seen, network and push_enabled are left out.
     */
    public final HashMap<String, Object> toMap() {
        HashMap<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("locale", this.locale);
        attrs.put("device_id", this.id);
        attrs.put("sessions", this.sessions);
        attrs.put("timezone", this.timezone);
        attrs.put("app_version", this.appVersion);
        attrs.put("device_manufacturer", this.deviceManufacturer);
        attrs.put("device_model", this.deviceModel);
        attrs.put("os_version", this.osVersion);
        attrs.put("sdk_version", this.sdkVersion);
        attrs.put("device_name", Build.MODEL);
        return attrs;
    }

    public final void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public final void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLocale(String locale) {
        this.locale = locale;
    }

    public final void setNetwork(String network) {
        this.network = network;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
