package com.payu.phonepe;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.payu.custombrowser.PaymentPage;
import com.payu.phonepe.callbacks.PayUPhonePeCallback;
import com.payu.upisdk.UpiSession;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the checkout maker's PhonePe library. The PhonePe app is not here, so a payment
 * goes straight to the payment server's _payment (the URL in the manifest meta-data
 * "payu_post_url") and the page it answers decides success or failure.
 */
public class PhonePe {

    private static final PhonePe INSTANCE = new PhonePe();

    /** Written by the UPI SDK by reflection. */
    public static String cb_version_name;
    public static String upi_sdk_version;

    public static PhonePe getInstance() {
        return INSTANCE;
    }

    /** The UPI SDK's call (by reflection, for bank code PPINTENT): the result goes to the UPI payment's callback. */
    public void makePayment(Activity activity, String postData, Boolean userCacheEnabled, View progressView) {
        makePayment(new PayUPhonePeCallback() {
            @Override
            public void onPaymentOptionSuccess(String payuResponse, String merchantResponse) {
                if (UpiSession.SINGLETON.callback != null) UpiSession.SINGLETON.callback.onPaymentSuccess(payuResponse, merchantResponse);
            }

            @Override
            public void onPaymentOptionFailure(String payuResponse, String merchantResponse) {
                if (UpiSession.SINGLETON.callback != null) UpiSession.SINGLETON.callback.onPaymentFailure(payuResponse, merchantResponse);
            }
        }, activity, postData, userCacheEnabled, progressView);
    }

    public void makePayment(final PayUPhonePeCallback callback, Activity activity, final String postData, Boolean userCacheEnabled, View progressView) {
        final String postUrl = com.payu.india.Payu.a_2.getPostUrl(activity);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Map<String, String> result = PaymentPage.resultOf(PaymentPage.post(postUrl, postData));
                result.remove("action");
                String response = new JSONObject(result).toString();
                main.post(() -> {
                    if ("success".equalsIgnoreCase(result.get("status"))) callback.onPaymentOptionSuccess(response, null);
                    else callback.onPaymentOptionFailure(response, null);
                });
            } catch (IOException e) {
                main.post(() -> callback.onPaymentOptionFailure(null, e.toString()));
            }
        }, "phonepe-payment").start();
    }
}
