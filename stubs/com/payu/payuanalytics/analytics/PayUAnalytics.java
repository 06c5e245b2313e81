package com.payu.payuanalytics.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the checkout maker's analytics library (not served by any registry). Its upload
 * server is not here, so the events stay in the local cache named by the caller, one JSON per
 * line.
 */
public class PayUAnalytics {

    private final SharedPreferences cache;

    protected PayUAnalytics(Context context, String cacheName) {
        cache = context.getApplicationContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE);
    }

    public static PayUAnalytics getInstance(Context context, String cacheName) {
        return new PayUAnalytics(context, cacheName);
    }

    public void log(String json) {
        String events = cache.getString("events", "");
        cache.edit().putString("events", events.isEmpty() ? json : events + "\n" + json).apply();
    }
}
