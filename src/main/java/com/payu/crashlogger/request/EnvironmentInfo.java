package com.payu.crashlogger.request;

/**
 * Data class representing environment information about the runtime.
 */
public final class EnvironmentInfo {
    /**
     * The version of the operating system
     */
    public String osVersion = "";
}
