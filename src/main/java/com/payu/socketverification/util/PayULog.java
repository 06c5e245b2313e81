/*
 * Writes verbose log lines, but only when the shared configuration allows it.
 */
package com.payu.socketverification.util;

import android.util.Log;

import com.payu.socketverification.bean.PayUSdkConfig;

/** Verbose logs, written only when the manifest turns logging on. */
public final class PayULog {

    private PayULog() {
    }

    public static void logVerboseWithTag(String tag, String message) {
        // The default level is ASSERT, which is above VERBOSE, so logging needs both the enabled
        // flag and a level set down to VERBOSE.
        if (PayUSdkConfig.SINGLETON.loggingEnabled && PayUSdkConfig.SINGLETON.logLevel <= Log.VERBOSE) Log.v(tag, message);
    }

    public static void logVerbose(String message) {
        logVerboseWithTag("PAYU", message);
    }
}
