package com.payu.crashlogger.request;

import java.util.HashMap;

/**
 * Data class representing custom data associated with a crash.
 */
public final class CustomData {
    /**
     * Map of custom key-value pairs
     */
    public HashMap<String, String> values;
}
