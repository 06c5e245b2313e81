package com.payu.upisdk.upi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.upisdk.UpiSession;
import com.payu.upisdk.bean.UpiConfig;

/** The collect page's "PayU" bridge: the page tells the payment's end, which goes to the caller. */
public class UpiJsInterface {

    private final Activity activity;
    private final PayUAnalytics analytics;
    private final UpiConfig upiConfig;

    public UpiJsInterface(Activity activity, PayUAnalytics analytics, UpiConfig upiConfig) {
        this.activity = activity;
        this.analytics = analytics;
        this.upiConfig = upiConfig;
    }

    @JavascriptInterface
    public void onPayuSuccess(String result) {
        activity.runOnUiThread(() -> {
            if (UpiSession.SINGLETON.callback != null) UpiSession.SINGLETON.callback.onPaymentSuccess(result, null);
            activity.finish();
        });
    }

    @JavascriptInterface
    public void onPayuFailure(String result) {
        activity.runOnUiThread(() -> {
            if (UpiSession.SINGLETON.callback != null) UpiSession.SINGLETON.callback.onPaymentFailure(result, null);
            activity.finish();
        });
    }
}
