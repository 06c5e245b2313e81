package com.payu.gpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.payu.gpay.GPayRequestData;
import com.payu.gpay.utils.GPayCallbackHolder;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google Pay intent flow: opens Google Pay with the payment (request 103) and has the
 * payment server verify the outcome at the payment's return URL; the server's answer goes to the
 * caller.
 */
public class GPayIntentHandler implements PayuNetworkAsyncTaskInterface {

    private final Activity activity;
    private final String postData;

    public GPayIntentHandler(Activity activity, String postData) {
        this.activity = activity;
        this.postData = postData;
    }

    /**
     * optString yields "" for a missing key, so absent fields become empty query parameters rather
     * than errors; only text that is not JSON reaches the catch.
     */
    public void launchIntentPayment(String paymentResponse, String postData, Activity activity) {
        try {
            JSONObject response = new JSONObject(paymentResponse);
            Uri uri = new Uri.Builder().scheme("upi").authority("pay")
                    .appendQueryParameter("pa", response.optString("merchantVpa"))
                    .appendQueryParameter("pn", response.optString("merchantName"))
                    .appendQueryParameter("tr", response.optString("referenceId"))
                    .appendQueryParameter("am", response.optString("amount"))
                    .appendQueryParameter("cu", "INR").build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage("com.google.android.apps.nbu.paisa.user");
            // Google Pay's result returns to the activity's onActivityResult under request code
            // 103.
            activity.startActivityForResult(intent, 103);
        } catch (JSONException e) {
            // Error code 2 marks an unreadable server answer; nothing is reported when no callback
            // is set.
            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, e.getMessage());
        }
    }

    /** Posts the status Google Pay gave to the return URL; the server answers the payment's result. */
    public void verifyPayment(String status, String reason, Activity activity, GPayRequestData requestData, String paymentType) {
        PayUNetworkAsyncTaskData request = new PayUNetworkAsyncTaskData();
        request.setUrl(requestData.getReturnUrl());
        // With status "SUCCESS" and no reason, the body is "token=" followed by the reference ID
        // and then "&status=SUCCESS"; the reason field is added only when one is given.
        request.setPostData("token=" + requestData.getReferenceId() + "&status=" + status + (reason == null ? "" : "&reason=" + reason));
        // Passing this as the listener routes the server's answer to
        // onPayuNetworkAsyncTaskResponse on the main thread.
        new PayUNetworkAsyncTask(this, "VERIFY").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public void onStatusReceived(String status, GPayRequestData requestData) {
        verifyPayment(status, null, activity, requestData, null);
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String tag) {
        // A null answer from a failed request, text that is not JSON, or JSON without a status all
        // leave this as "failure".
        String status = "failure";
        try {
            status = new JSONObject(response).optString("status", "failure");
        } catch (JSONException | NullPointerException ignored) {
            // No readable answer: a failure.
        }
        if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
            // Only "success", in any case, counts as success; "pending" or any other value is
            // reported as a failure, and the server's raw text goes along either way.
            if ("success".equalsIgnoreCase(status)) GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentSuccess(response, null);
            else GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentFailure(response, null);
        }
        // Finishes the activity given to the constructor, which is not necessarily the one passed
        // to launchIntentPayment.
        if (!activity.isFinishing()) activity.finish();
    }
}
