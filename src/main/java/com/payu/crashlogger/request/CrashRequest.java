package com.payu.crashlogger.request;

/**
 * Data class representing a crash report request.
 */
public final class CrashRequest {
    /**
     * The session ID of the application where the crash occurred
     */
    public String sessionId = "";
    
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
     * The crash message or error description
     */
    public String message = "";
    
    /**
     * The type of the exception that was thrown
     */
    public String exceptionType = "";
    
    /**
     * The ID of the user associated with the crash
     */
    public String userId = "";
    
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
