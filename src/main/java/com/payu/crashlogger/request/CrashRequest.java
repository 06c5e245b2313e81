package com.payu.crashlogger.request;

/**
 * Data class representing a crash report request.
 */
public final class CrashRequest {
    /**
     * The unique ID of this crash event
     */
    public String eventId = "";
    
    /**
     * State of the application's threads at the time of crash
     */
    public ThreadList threadInfo;
    
    /**
     * Custom key-value data
     */
    public CustomData customData;
    
    /**
     * Environment information
     */
    public EnvironmentInfo environment;
    
    /**
     * The severity level of the crash
     */
    public String level = "";
    
    /**
     * The platform the crash occurred on
     */
    public String platform = "";
    
    /**
     * The release (version name) of the application
     */
    public String release = "";
    
    /**
     * The time of the crash
     */
    public String timestamp = "";
    
    /**
     * Application context information
     */
    public Contexts appInfo;
    
    /**
     * Header key-value pair
     */
    public KeyValuePair header;
    
    /**
     * Device information
     */
    public CrashDeviceInfo deviceInfo;
}
