package com.payu.crashlogger.request;

/**
 * Data class representing the app that crashed.
 */
public final class AppDetails {
    public String appBuild = "";
    public String appIdentifier = "";
    public String appVersion = "";
}
