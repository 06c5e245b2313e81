package com.payu.gpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.payu.gpay.callbacks.PayUGPayCallback;
import com.payu.gpay.utils.GPayCallbackHolder;
import com.payu.gpay.utils.GPayUtils;
import com.payu.upisdk.util.UpiUtils;

/**
 * One Google Pay request: whether Google Pay can pay here, and the payment, which opens
 * GPayResponseActivity with the post data.
 */
class PaymentRequest {

    static final String GOOGLE_PAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";

    void checkForPaymentAvailability(Activity activity, PayUGPayCallback callback, String txnId, String merchantName, String paymentId) {
        try {
            activity.getPackageManager().getPackageInfo(GOOGLE_PAY_PACKAGE, 0);
            callback.onPaymentInitialisationSuccess();
        } catch (PackageManager.NameNotFoundException e) {
            callback.onPaymentInitialisationFailure(1, "Google Pay is not installed");
        }
    }

    /**
     * @param postData the payment's post data
     * @param paymentPlanDetails how to pay: "intent", "embedded" or "collect"
     */
    void makePayment(Activity activity, String postData, PayUGPayCallback callback, String paymentPlanDetails, View view) {
        GPayCallbackHolder.SINGLETON.setPayUGPayCallback(callback);
        GPayCallbackHolder.SINGLETON.setPayUCustomDialogView(view);
        UpiUtils.configureServiceUrls(activity);
        GPayCallbackHolder.SINGLETON.setPostUrl(com.payu.upisdk.UpiSession.SINGLETON.upiConfig.getPostUrl());
        Intent intent = new Intent(activity, GPayResponseActivity.class);
        intent.putExtra("postdata", postData);
        intent.putExtra("merchantKey", (String) GPayUtils.parsePostParams(postData).get("key"));
        intent.putExtra("paymentway", paymentPlanDetails == null ? "intent" : paymentPlanDetails);
        activity.startActivity(intent);
    }
}
