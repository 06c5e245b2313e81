package com.payu.crashlogger.request;

/**
 * Data class representing environment information about the runtime.
 */
public final class EnvironmentInfo {
    /**
     * The device's Android ID, sent as the id of the user
     */
    public String userId = "";
}
