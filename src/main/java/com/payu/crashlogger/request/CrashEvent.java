package com.payu.crashlogger.request;

/**
 * Data class representing a crash event in the application.
 * Contains detailed information about the exception that occurred.
 */
public final class CrashEvent {
    /**
     * Timestamp when the crash occurred
     */
    public Long occurredAt;
    
    /**
     * The type of the exception that was thrown
     */
    public String exceptionType = "";
    
    /**
     * The error message associated with the exception
     */
    public String errorMessage = "";
    
    /**
     * The stack trace at the time of the crash
     */
    public StackTrace stackTrace;
    
    /**
     * The name of the thread where the crash occurred
     */
    public String threadName = "";
}
