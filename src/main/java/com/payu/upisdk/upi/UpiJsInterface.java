package com.payu.upisdk.upi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.upisdk.UpiSession;
import com.payu.upisdk.bean.UpiConfig;

/**
 * The collect page's "PayU" bridge: the page ends the payment by calling onPaymentSuccess or
 * onPaymentFailure with the server's result, which goes to the caller under the same name.
 */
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
    public void onPaymentSuccess(String result) {
        activity.runOnUiThread(() -> {
            if (UpiSession.SINGLETON.callback != null) UpiSession.SINGLETON.callback.onPaymentSuccess(result, null);
            activity.finish();
        });
    }

    @JavascriptInterface
    public void onPaymentFailure(String result) {
        activity.runOnUiThread(() -> {
            if (UpiSession.SINGLETON.callback != null) UpiSession.SINGLETON.callback.onPaymentFailure(result, null);
            activity.finish();
        });
    }
}
