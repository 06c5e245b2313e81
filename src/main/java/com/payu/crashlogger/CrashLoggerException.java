package com.payu.crashlogger;

/**
 * RuntimeException that carries a captured throwable and the thread it came from.
 */
public final class CrashLoggerException extends RuntimeException {
    
    /** 
     * The captured throwable
     */
    public Throwable cause;
    
    /** 
     * The thread where the throwable occurred
     */
    public Thread thread;
    
}
