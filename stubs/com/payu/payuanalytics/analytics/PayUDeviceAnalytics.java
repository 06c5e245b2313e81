package com.payu.payuanalytics.analytics;

import android.content.Context;

/** Stand-in for the checkout maker's analytics library: device details, cached the same way. */
public class PayUDeviceAnalytics extends PayUAnalytics {

    public PayUDeviceAnalytics(Context context, String cacheName) {
        super(context, cacheName);
    }
}
