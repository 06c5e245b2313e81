package com.payu.crashlogger.request;

/**
 * Data class representing a key-value pair.
 */
public final class KeyValuePair {
    /**
     * The key
     */
    public String key = "";
    
    /**
     * The value associated with the key
     */
    public String value = "";
}
