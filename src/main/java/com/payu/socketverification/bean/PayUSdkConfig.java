package com.payu.socketverification.bean;

import com.payu.socketverification.interfaces.PayUSocketEventListener;

/** The verification's shared settings: who gets the socket's results, and logging. */
public enum PayUSdkConfig {
    SINGLETON;

    public PayUSocketEventListener socketEventListener;
    public int logLevel = android.util.Log.ASSERT;
    public boolean loggingEnabled;
}
