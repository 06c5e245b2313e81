package com.payu.crashlogger.request;

/**
 * Data class representing the device at the time of the crash.
 */
public final class DeviceDetails {
    public Float batteryLevel;
    public Long bootTime;
    public String brand = "";
    public Boolean isCharging;
    public String connectionType;
    public Long freeMemory;
    public String id;
    public String language = "";
    public Boolean isLowMemory;
    public String manufacturer = "";
    public Long memorySize;
    public String model = "";
    public String modelId = "";
    public String name = "";
}
