/*
 * Polls the push service for a payment's result. sendRequest posts the reference ID to the finish
 * URL, and each answer comes back to onPayuNetworkAsyncTaskResponse. A pending or unreadable
 * answer schedules another request on pollingHandler while the count allows. A settled result is
 * Base64-decoded and passed to verifyListener. expiryRunnable, which the caller posts on
 * expiryHandler, and running out of polls both end the polling with false. stopPolling ends
 * everything and cannot be undone.
 */
package com.payu.socketverification.polling;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.util.PayUNetworkConstant;
import com.payu.socketverification.util.PayUUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the push service for the payment's result when the socket can't be used: every
 * upiServicePollInterval seconds, at most maxPollCount times, until a settled result comes or the
 * expiry runs out; the decoded result goes to verifyListener.
 */
public class LongPollingTask implements PayuNetworkAsyncTaskInterface {

    /**
     * Static and shared by every instance; sendRequest does nothing while it is null.
     */
    public static SocketPaymentResponse paymentResponse;
    public PayUAnalytics analytics;
    public IVerifyResponse verifyListener;
    public Activity activity;
    public String merchantId;
    public String transactionId;
    public Handler expiryHandler;
    public Handler pollingHandler;
    public int maxPollCount;
    public PayuNetworkAsyncTaskInterface networkTaskListener;
    /**
     * Counts the requests sent, the first one included.
     */
    private int pollCount;
    /**
     * Once set, no more requests are sent and late answers are ignored; nothing clears it again.
     */
    private boolean stopped;

    /**
     * Reports the expiry only if polling is still running, so it cannot follow a result that was
     * already delivered.
     */
    public final Runnable expiryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                stopPolling();
                if (verifyListener != null) verifyListener.getVerifyResponse(false, "Verification expired");
            }
        }
    };

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            sendRequest("VERIFY");
        }
    };

    public void sendRequest(String type) {
        if (stopped || paymentResponse == null) return;
        pollCount++;
        PayUNetworkAsyncTaskData request = new PayUNetworkAsyncTaskData();
        request.setUrl(paymentResponse.getPushServiceUrl() + "/upi/finish");
        request.setContentType("application/json");
        try {
            // The body is {"payuId": <referenceId>}, sent as JSON.
            request.setPostData(new JSONObject().put("payuId", paymentResponse.getReferenceId()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // When networkTaskListener is set, answers go to it instead of this task, and polling
        // continues only if that listener passes them on to this method.
        new PayUNetworkAsyncTask(networkTaskListener != null ? networkTaskListener : this, type)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String tag) {
        if (stopped) return;
        String result = null;
        try {
            // A null answer, text that is not JSON, or JSON without "result" all leave result
            // null, which is treated as not settled.
            result = response == null ? null : new JSONObject(response).optString("result", null);
        } catch (JSONException ignored) {
            // Not an answer yet: poll again.
        }
        // The check ignores case: "Pending" lower-cases to "pending", which is in the pending
        // list, so polling continues. Any other result counts as settled and is decoded from
        // Base64.
        if (result != null && !PayUNetworkConstant.PENDING_STATUS_LIST.contains(result.toLowerCase())) {
            stopPolling();
            if (verifyListener != null) verifyListener.getVerifyResponse(true, PayUUtils.decodeBase64(result));
        } else if (pollCount < maxPollCount && pollingHandler != null) {
            // The interval is given in seconds: "5" waits 5000 ms. With maxPollCount 3, the third
            // pending answer finds 3 < 3 false and stops the polling.
            pollingHandler.postDelayed(pollRunnable, Long.parseLong(paymentResponse.getUpiServicePollInterval()) * 1000L);
        } else {
            stopPolling();
            // After the last allowed poll, the raw last answer, which may be null, is reported
            // with false.
            if (verifyListener != null) verifyListener.getVerifyResponse(false, response);
        }
    }

    /**
     * Can be called more than once; it removes any scheduled poll and expiry.
     */
    public void stopPolling() {
        stopped = true;
        if (pollingHandler != null) pollingHandler.removeCallbacks(pollRunnable);
        if (expiryHandler != null) expiryHandler.removeCallbacks(expiryRunnable);
    }
}
