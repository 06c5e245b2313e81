package com.payu.crashlogger.request;

import java.util.List;

/**
 * Data class representing a list of thread states.
 */
public final class ThreadList {
    /**
     * The list of thread states
     */
    public List<ThreadState> threads;
}
