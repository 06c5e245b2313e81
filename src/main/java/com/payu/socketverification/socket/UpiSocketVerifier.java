package com.payu.socketverification.socket;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.bean.PayUSdkConfig;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.IVerifyResponse;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.polling.LongPollingTask;
import com.payu.socketverification.util.PayULog;
import com.payu.socketverification.util.PayUNetworkConstant;
import com.payu.socketverification.util.PayUUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared verifier for one UPI payment at a time. Its state sits in package-visible fields
 * that SocketEventListener and EventRunnable read and write directly.
 */
public class UpiSocketVerifier extends ProgressDialogBase implements IVerifyResponse, PayuNetworkAsyncTaskInterface {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private volatile static UpiSocketVerifier instance;
    /**
     * Static, so every instance shares one count of failed connection attempts. resetState sets it
     * back to 0 and startLongPollingIfNeeded acts on it.
     */
    static int errorCount = 0;
    io.socket.client.Socket socket;
    LongPollingTask longPollingTask;
    Activity activity;
    Handler verificationHandler, finishHandler;
    /**
     * Ping loop: every pingInterval seconds (5 → 5000 ms) it emits the reference ID and reposts
     * itself. It stops once cancelCallbacks removes it and nulls verificationHandler, or once the
     * activity is finishing or destroyed.
     */
    Runnable verificationRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (socket != null) {
                            socket.emit("upi-verification", paymentResponse.getReferenceId());
                        }
                        if (verificationHandler != null && verificationRunnable != null) {
                            verificationHandler.postDelayed(verificationRunnable, Timeouts.pingInterval * 1000);
                        }
                    }
                });
            }
        }
    };
    IVerifyResponse verifyListener;
    SocketPaymentResponse paymentResponse;
    /**
     * Fires finishTimeout seconds (20 → 20000 ms) after connect. It stops the pings, then POSTs
     * the reference ID to pushServiceUrl + "/upi/finish". The reply comes back through
     * onPayuNetworkAsyncTaskResponse.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            cancelCallbacks();

            PayUNetworkAsyncTaskData requestDataObject = new PayUNetworkAsyncTaskData();
            requestDataObject.setHttpMethod("POST");
            JSONObject object = new JSONObject();
            try {
                object.put("payuId", paymentResponse.getReferenceId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(PayUUtils.buildEventJson(activity.getApplicationContext(), "upi_socket", "finish_using_http", merchantId, transactionId));
            }

            requestDataObject.setPostData(String.valueOf(object));
            requestDataObject.setContentType("application/json");
            requestDataObject.setUrl(paymentResponse.getPushServiceUrl() + "/upi/finish");
            // Tagged "FINISH", with this instance as the callback.
            PayUNetworkAsyncTask networkTask = new PayUNetworkAsyncTask(UpiSocketVerifier.this, "FINISH");
            networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestDataObject);
        }
    };
    PayUAnalytics analytics;
    String merchantId, transactionId;

    /**
     * Private constructor to prevent instantiation.
     */
    private UpiSocketVerifier() {
    }

    /**
     * Get the instance of this class.
     *
     * @return - The instance of this class.
     */
    public static UpiSocketVerifier getInstance() {
        // Double check locking pattern
        if (instance == null) { //Check for the first time

            synchronized (UpiSocketVerifier.class) {   //Check for the second time.
                //if there is no instance available... create new one
                if (instance == null) {
                    instance = new UpiSocketVerifier();
                }
            }
        }

        return instance;
    }

    /**
     * Log the outcome and report it to the socket event listener. An empty result cancels the transaction,
     * hides the progress dialog and finishes the activity.
     *
     * @param result - Response Received from server.
     */
    final void notifyResult(String result, int eventType) {
        //Log the Analytics Event. The lookup throws for event types outside the known range.
        int mappedType = EventType.eventValues[eventType - 1];
        // eventValues is in declaration order, so eventType n maps to itself, e.g. 6 → index 5 →
        // verifyResponse. connect, disconnect and networkResponse have no branch, so the logged
        // event name stays null for them.
        String event = null;
        if (mappedType == EventType.connectError) {
            event = "socket_connection_error";
        } else if (mappedType == EventType.upiUpdate) {
            event = "completed_via_update_event";
        } else if (mappedType == EventType.upiVerification) {
            event = "completed_via_verification_response";
        } else if (mappedType == EventType.verifyResponse) {
            event = "completed_via_long_polling";
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            analytics.log(PayUUtils.buildEventJson(activity.getApplicationContext(), "upi_socket", event, merchantId, transactionId));
        }

        // Null and "" both count as empty and take the cancel path.
        if (!TextUtils.isEmpty(result)) {
            // Only a status equal to "failure", ignoring case, is reported as failure. Any other
            // status is reported as success.
            if (PayUUtils.getPaymentStatus(result).equalsIgnoreCase("failure")) {
                if (activity != null && activity!= null && !activity.isFinishing() && !activity.isDestroyed()) {
                    analytics.log(PayUUtils.buildEventJson(activity.getApplicationContext(), "trxn_status", "failure_transaction", merchantId, transactionId));
                }

                PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
                if (listener != null) {
                    listener.getSocketResult(null, result, "failure", false);
                }
            } else {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    analytics.log(PayUUtils.buildEventJson(activity.getApplicationContext(), "trxn_status", "success_transaction", merchantId, transactionId));
                }

                PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
                if (listener != null) {
                    listener.getSocketResult(null, result, "success", false);
                }
            }
        } else {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(PayUUtils.buildEventJson(activity.getApplicationContext(), "trxn_status", "failure_transaction", merchantId, transactionId));
            }

            PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
            if (listener != null) {
                listener.getSocketResult(null, result, "cancel", false);
            }
            // Only the cancel path resets state and finishes the activity here. Success and
            // failure leave the dialog and activity as they are.
            resetState();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    private void cancelCallbacks() {
        if (verificationHandler != null && verificationRunnable != null) {
            verificationHandler.removeCallbacks(verificationRunnable);
        }

        if (finishHandler != null && finishRunnable != null) {
            finishHandler.removeCallbacks(finishRunnable);
        }

        // Nulling the handlers also stops a ping already queued on the UI thread from reposting
        // itself. It also makes a later connect event skip scheduling.
        finishHandler = null;
        verificationHandler = null;


    }

    private void disconnectSocket() {
        if (socket != null) {
            createListener(EventType.connect);
            createListener(EventType.connectError);
            createListener(EventType.disconnect);
            createListener(EventType.upiUpdate);
            createListener(EventType.upiVerification);

            //removing the event listeners and disconnecting the socket
            socket.off("connect", createListener(EventType.connect));
            socket.off("disconnect", createListener(EventType.disconnect));
            socket.off("connect_error", createListener(EventType.connectError));
            socket.off("connect_timeout", createListener(EventType.connectError));
            socket.off("upi-update", createListener(EventType.upiUpdate));
            socket.off("upi-verification-response", createListener(EventType.upiVerification));
            socket.disconnect();
        } else {
            PayULog.logVerboseWithTag("PAYU", "Disconnect socket. Some fields are null");
        }
        // Runs whether or not a socket existed.
        resetState(); //Reset the error count and hide the progress dialog.
    }

    /**
     * Reset the connection error count and hide the progress dialog.
     */
    final void resetState() {
        errorCount = 0;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            hideProgressDialog(activity);
        }

    }

    private void cleanUp() {
        disconnectSocket();
        cancelCallbacks();
        if (longPollingTask != null) {
            longPollingTask.stopPolling();
        }
    }

    /**
     * Fall back to long polling once the socket has failed to connect four times.
     */
    final void startLongPollingIfNeeded() {
        PayULog.logVerboseWithTag("PAYU", "1 error counter " + errorCount);
        // Exactly 4, not at least 4, so polling starts once per count. Further errors only
        // increment until resetState sets the count back to 0.
        if (errorCount == 4) {
            // Stored before the activity check, so cleanUp can stop it even if it never started.
            longPollingTask = new LongPollingTask();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                LongPollingTask pollingTask = longPollingTask;
                PayULog.logVerboseWithTag("PayU", "Start Long polling....");
                pollingTask.analytics = analytics;
                pollingTask.verifyListener = verifyListener;
                pollingTask.activity = activity;
                LongPollingTask.paymentResponse = paymentResponse;
                pollingTask.merchantId = merchantId;
                pollingTask.transactionId = transactionId;
                pollingTask.expiryHandler = new Handler();
                // Integer division of two values in seconds, e.g. "180" / "5" → 36 polls.
                // Non-numeric strings throw NumberFormatException.
                pollingTask.maxPollCount = Integer.parseInt(paymentResponse.getSdkUpiVerificationInterval())
                        / Integer.parseInt(paymentResponse.getUpiServicePollInterval());
                pollingTask.pollingHandler = new Handler();
                pollingTask.networkTaskListener = pollingTask;
                // Expiry is given in seconds, e.g. "300" → 300000 ms.
                pollingTask.expiryHandler.postDelayed(pollingTask.expiryRunnable, Long.valueOf(paymentResponse.getSdkUpiPushExpiry()).longValue() * 1000L);
                if (pollingTask.activity != null && !pollingTask.activity.isFinishing() && !pollingTask.activity.isDestroyed()) {
                    pollingTask.analytics.log(PayUUtils.buildEventJson(pollingTask.activity.getApplicationContext(), "upi_socket", "socket_disconnected", merchantId, transactionId));
                }
                pollingTask.sendRequest("VERIFY");
            }
        }
    }

    final io.socket.emitter.Emitter.Listener createListener(int eventType) {
        return new SocketEventListener(this, eventType);
    }

    @Override
    public void getVerifyResponse(boolean isSuccessResponse, String result) {
        PayULog.logVerboseWithTag("PAYU", "getVerifyResponse   " + result);
        notifyResult(result, EventType.verifyResponse);
    }

    @Override
    public void onPayuNetworkAsyncTaskResponse(String response, String message) {
        try {
            // Nulled first so cleanUp leaves a running long poll going, to answer if this reply is
            // pending. A final result stops it below.
            LongPollingTask pollingTask = longPollingTask;
            longPollingTask = null;
            // Cleanup runs before parsing, so the socket and timers stop even when the reply is
            // pending or malformed.
            cleanUp();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                // The pending check runs on the raw value. Only the reported value is
                // Base64-decoded.
                String status = jsonObject.getString("result").toLowerCase();

                //Pending results are not reported to the client.
                if (!PayUNetworkConstant.PENDING_STATUS_LIST.contains(status)) {
                    if (pollingTask != null) {
                        pollingTask.stopPolling();
                    }
                    notifyResult(PayUUtils.decodeBase64(jsonObject.getString("result")), EventType.networkResponse);
                }
            }
        } catch (JSONException e) {
            PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
            if (listener != null) {
                // Uses the same error code 1003 that the socket event handlers report for their
                // failures.
                listener.errorReceived(1003, e.getMessage());
            }
            disconnectSocket();
            e.printStackTrace();
        }
    }

    @Override
    public void onTranscationCancelled() {
        cleanUp();
        PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
        if (listener != null) {
            listener.transactionCancelled();
        }
        // Clearing the singleton makes the next getInstance build a fresh verifier. Nulling
        // activity makes every pending runnable's activity check fail.
        instance = null;
        activity = null;
    }

    final static class EventType {
        public static final int connect = 0x1;
        public static final int connectError = 0x2;
        public static final int disconnect = 0x3;
        public static final int upiUpdate = 0x4;
        public static final int upiVerification = 0x5;
        public static final int verifyResponse = 0x6;
        public static final int networkResponse = 0x7;

        private static final int[] eventValues = {connect, connectError, disconnect, upiUpdate, upiVerification, verifyResponse, networkResponse};
    }

    static final class Timeouts {
        /**
         * Values are in seconds; callers multiply by 1000 for Handler delays.
         */
        static long finishTimeout = 20;
        static long pingInterval = 5;
        static long retryInterval = 5;

    }

}
