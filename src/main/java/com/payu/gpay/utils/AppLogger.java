package com.payu.gpay.utils;

import com.payu.socketverification.util.PayULog;

/** The Google Pay module's logs, written like the verification's. */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String message) {
        PayULog.logVerboseWithTag("PAYU_GPAY", message);
    }

    public static void warn(String message) {
        android.util.Log.w("PAYU_GPAY", message);
    }
}
