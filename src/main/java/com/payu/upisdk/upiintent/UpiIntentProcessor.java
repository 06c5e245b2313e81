package com.payu.upisdk.upiintent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.upisdk.UpiSession;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upiinterface.UpiResultListener;
import com.payu.upisdk.util.UpiConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries one UPI intent payment and the SDK's commands: hands the server's answers on (an
 * intent payment's start to the activity, a command's answer to the caller), opens the chosen UPI
 * app (request 101) and, at the end, has the server settle the payment at its return URL.
 */
public class UpiIntentProcessor implements PayuNetworkAsyncTaskInterface {

    public Activity activity;
    public String command;
    public String postData;
    public String intentPackage;
    public Dialog progressDialog;

    public UpiIntentProcessor(Activity activity) {
        this.activity = activity;
    }

    public UpiIntentProcessor(Activity activity, String postData) {
        this(activity);
        this.postData = postData;
    }

    public UpiIntentProcessor(Activity activity, String postData, String intentPackage) {
        this(activity, postData);
        this.intentPackage = intentPackage;
    }

    /** Takes the payment's post data from the session when none was given. */
    public void prepare() {
        if (postData == null && UpiSession.SINGLETON.upiConfig != null) postData = UpiSession.SINGLETON.upiConfig.getPayuPostData();
    }

    /** Opens the UPI app for the payment; its answer comes back to the activity as request 101. */
    public void selectPackage(String packageName) {
        IntentResult result = activity instanceof PaymentResponseUpiSdkActivity ? ((PaymentResponseUpiSdkActivity) activity).paymentResponse : null;
        Uri.Builder uri = Uri.parse(UpiConstant.UPI_INTENT_DATA + (result == null ? "" : Uri.encode(result.merchantVpa, "@"))).buildUpon();
        if (result != null) uri.appendQueryParameter("pn", result.merchantInfo).appendQueryParameter("tr", result.referenceId)
                .appendQueryParameter("am", result.amount).appendQueryParameter("cu", "INR");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(packageName);
        activity.startActivityForResult(intent, 101);
    }

    /** Tells the server how the UPI app ended ("SUCCESS", "FAILURE", "cancel" or "fail") and reports its answer. */
    public void complete(String status, String reason) {
        IntentResult result = activity instanceof PaymentResponseUpiSdkActivity ? ((PaymentResponseUpiSdkActivity) activity).paymentResponse : null;
        if (result == null || result.returnUrl == null) {
            report(null, status);
            return;
        }
        PayUNetworkAsyncTaskData request = new PayUNetworkAsyncTaskData();
        request.setUrl(result.returnUrl);
        request.setPostData("token=" + result.referenceId + "&status=" + status + (reason == null ? "" : "&reason=" + Uri.encode(reason)));
        new PayUNetworkAsyncTask(this, "complete").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String tag) {
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if ("command_request".equals(tag)) {
            if (callback != null) callback.onCommandResponse(response, command);
        } else if ("initiate".equals(tag)) {
            try {
                ((UpiResultListener) activity).onIntentResult(IntentResult.fromJson(new JSONObject(response)));
            } catch (JSONException | NullPointerException e) {
                ((UpiResultListener) activity).onStatus(false, "Could not start the payment");
            }
        } else {
            String status = "failure";
            try {
                status = new JSONObject(response).optString("status", "failure");
            } catch (JSONException | NullPointerException ignored) {
                // No readable answer: a failure.
            }
            report(response, status);
        }
    }

    private void report(String response, String status) {
        PayUUPICallback callback = UpiSession.SINGLETON.callback;
        if (callback != null) {
            if ("success".equalsIgnoreCase(status)) callback.onPaymentSuccess(response, null);
            else if ("cancel".equalsIgnoreCase(status)) callback.onPaymentTerminate();
            else callback.onPaymentFailure(response, null);
        }
        if (activity != null && !activity.isFinishing()) activity.finish();
    }
}
