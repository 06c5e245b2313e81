package com.payu.gpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.payu.gpay.callbacks.PayUGPayCallback;
import com.payu.gpay.utils.GPayCallbackHolder;
import com.payu.gpay.utils.GPayUtils;
import com.payu.gpay.utils.PaymentMode2;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.upisdk.util.UpiUtils;

/**
 * One Google Pay request: whether Google Pay can pay here, and the payment, which opens
 * GPayResponseActivity with the post data (and, but for collect, the server's start of it).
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
     * @param paymentPlanDetails how to pay: "intent", "embedded" (Google Pay's in-app sheet, the
     *                           default) or "collect"
     */
    void makePayment(final Activity activity, String postData, PayUGPayCallback callback, String paymentPlanDetails, View view) {
        GPayCallbackHolder.SINGLETON.setPayUGPayCallback(callback);
        GPayCallbackHolder.SINGLETON.setPayUCustomDialogView(view);
        UpiUtils.configureServiceUrls(activity);
        GPayCallbackHolder.SINGLETON.setPostUrl(com.payu.upisdk.UpiSession.SINGLETON.upiConfig.getPostUrl());
        final Intent intent = new Intent(activity, GPayResponseActivity.class);
        intent.putExtra("postdata", postData);
        intent.putExtra("merchantKey", (String) GPayUtils.parsePostParams(postData).get("key"));
        String paymentWay = paymentPlanDetails == null ? "embedded" : paymentPlanDetails;
        intent.putExtra("paymentway", paymentWay);
        // What the merchant takes in the in-app sheet.
        PaymentMode2 mode = GPayCallbackHolder.SINGLETON.getPaymentTypeForMerchant();
        intent.putExtra("isCardInAppFlow", mode == PaymentMode2.UPI ? 0 : 1);
        intent.putExtra("isUpiInAppFlow", mode == PaymentMode2.CARDS ? 0 : 1);
        if ("collect".equalsIgnoreCase(paymentWay)) {
            activity.startActivity(intent);
            return;
        }
        // Intent and in-app payments are started on the server first, which answers the payee,
        // the reference, the return URL and how to verify the payment.
        PayUNetworkAsyncTaskData request = new PayUNetworkAsyncTaskData();
        request.setUrl(GPayCallbackHolder.SINGLETON.getPostUrl());
        request.setPostData(postData + "&txn_s2s_flow=2");
        new PayUNetworkAsyncTask((response, tag) -> {
            intent.putExtra("_payment_response", response);
            if (!activity.isFinishing() && !activity.isDestroyed()) activity.startActivity(intent);
        }, "initiate").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }
}
