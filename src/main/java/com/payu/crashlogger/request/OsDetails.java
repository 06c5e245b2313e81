package com.payu.crashlogger.request;

/**
 * Data class representing the device's operating system.
 */
public final class OsDetails {
    public String build = "";
    public String kernelVersion = "";
    public String name = "";
    public String version = "";
}
