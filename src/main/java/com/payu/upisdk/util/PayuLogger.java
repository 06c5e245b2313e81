/*
 * Sends a message to the verbose log under PAYU when enabled.
 */
package com.payu.upisdk.util;

import android.util.Log;

public class PayuLogger {

    public static synchronized void log(String message){
        if (Log.isLoggable("PAYU", Log.VERBOSE)) {
            Log.v("PAYU", message);
        }
    }
}
