package com.payu.crashlogger.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Data class representing a complete stack trace.
 * Contains a list of StackFrame objects detailing the call stack.
 */
public final class StackTrace {
    /**
     * The list of stack frames in the call stack
     */
    public List<StackFrame> frames = new ArrayList<StackFrame>();
}
