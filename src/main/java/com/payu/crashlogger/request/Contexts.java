package com.payu.crashlogger.request;

/**
 * Data class grouping the app, device and os details of a crash report.
 */
public final class Contexts {
    /**
     * The app that crashed
     */
    public AppDetails app;

    /**
     * The device it ran on
     */
    public DeviceDetails device;

    /**
     * The device's operating system
     */
    public OsDetails os;
}
