package com.payu.crashlogger.request;

/**
 * Data class representing a single frame in a stack trace.
 */
public final class StackFrame {
    /**
     * The fully qualified name of the class containing the executing method
     */
    public String className = "";
    
    /**
     * The name of the method being executed
     */
    public String methodName = "";
    
    /**
     * The name of the source file containing the method
     */
    public String fileName = "";
    
    /**
     * The line number in the source code
     */
    public Integer lineNumber;
    
    /**
     * Indicates if the frame belongs to the application
     */
    public boolean isInApp;
    
    /**
     * Indicates if this is a native method call
     */
    public boolean isNative;
    
    /**
     * The module name
     */
    public String moduleName = "";
}
