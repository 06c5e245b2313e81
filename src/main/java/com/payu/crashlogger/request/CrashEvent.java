package com.payu.crashlogger.request;

/**
 * Data class representing a crash event in the application.
 * Contains detailed information about the exception that occurred.
 */
public final class CrashEvent {
    /**
     * The id of the thread the exception was thrown on
     */
    public Long threadId;
    
    /**
     * The type of the exception that was thrown
     */
    public String exceptionType = "";
    
    /**
     * The package of the exception's class
     */
    public String module = "";
    
    /**
     * The stack trace at the time of the crash
     */
    public StackTrace stackTrace;
    
    /**
     * The error message associated with the exception
     */
    public String message = "";
}
