package com.payu.gpay.intent;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.payu.gpay.utils.GPayCallbackHolder;
import com.payu.payuanalytics.analytics.PayUAnalytics;

/**
 * The collect page's "PayU" bridge: the page ends the payment by calling onPaymentSuccess or
 * onPaymentFailure with the server's result, which goes to the caller under the same name.
 */
public class GPayJsBridge {

    private final Activity activity;
    private final PayUAnalytics analytics;

    public GPayJsBridge(Activity activity, PayUAnalytics analytics) {
        this.activity = activity;
        this.analytics = analytics;
    }

    @JavascriptInterface
    public void onPaymentSuccess(String result) {
        activity.runOnUiThread(() -> {
            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentSuccess(result, null);
            activity.finish();
        });
    }

    @JavascriptInterface
    public void onPaymentFailure(String result) {
        activity.runOnUiThread(() -> {
            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentFailure(result, null);
            activity.finish();
        });
    }
}
