package com.payu.crashlogger.request;

/**
 * Data class representing the state of a thread at the time of a crash.
 */
public final class ThreadState {
    /**
     * The name of the thread
     */
    public String threadName = "";
    
    /**
     * The identifier of the thread
     */
    public long threadId;
    
    /**
     * The priority of the thread
     */
    public int priority = -1;
    
    /**
     * The state of the thread
     */
    public String state = "";
    
    /**
     * Indicates if this thread crashed
     */
    public boolean isCrashed;
    
    /**
     * Indicates if this is the current thread
     */
    public boolean isCurrent;
    
    /**
     * Indicates if this is a daemon thread
     */
    public boolean isDaemon;
}
