/*
 * Handles one socket event on the UI thread, branching on the event type held by its
 * SocketEventListener and acting on the fields of the shared UpiSocketVerifier singleton. On
 * connect it subscribes to the two UPI result events and schedules the periodic verification ping
 * and the HTTP finish fallback. On connection errors it counts failures, then either moves toward
 * long polling or cancels when the device has no network; on disconnect it closes the socket and
 * resets state. For result events it reads the "result" key, ignores pending statuses and passes
 * any other result, Base64-decoded, to notifyResult.
 */
package com.payu.socketverification.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.payu.socketverification.bean.PayUSdkConfig;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socket.UpiSocketVerifier.EventType;
import com.payu.socketverification.util.PayULog;
import com.payu.socketverification.util.PayUNetworkConstant;
import com.payu.socketverification.util.PayUUtils;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs the listener, which supplies both the verifier and the event type, with the raw arguments
 * the socket library delivered, so the event can be handled later on the UI thread.
 */
final class EventRunnable implements Runnable {
    final Object[] args;
    final SocketEventListener listener;

    EventRunnable(SocketEventListener eventListener, Object[] args) {
        this.listener = eventListener;
        this.args = args;
    }

    @Override
    public void run() {
        UpiSocketVerifier upiSocketVerifier = listener.socketListener;
        int type = listener.eventType;

        // Event types are the int constants in UpiSocketVerifier.EventType, so this chain of
        // comparisons acts as a switch; a type with no branch, such as verifyResponse, does
        // nothing here.
        if (type == EventType.connect) {
            if (upiSocketVerifier.socket != null) {
                if (upiSocketVerifier.activity != null && !upiSocketVerifier.activity.isFinishing() && !upiSocketVerifier.activity.isDestroyed()) {
                    upiSocketVerifier.analytics.log(PayUUtils.buildEventJson(upiSocketVerifier.activity.getApplicationContext(), "upi_socket", "socket_connected", upiSocketVerifier.merchantId, upiSocketVerifier.transactionId));
                }

                // Result listeners are registered only after the connection succeeds; each wraps a
                // fresh SocketEventListener that posts back into this runnable with the matching
                // type.
                upiSocketVerifier.socket.on("upi-update", upiSocketVerifier.createListener(EventType.upiUpdate));
                upiSocketVerifier.socket.on("upi-verification-response", upiSocketVerifier.createListener(EventType.upiVerification));

                if (upiSocketVerifier.finishHandler != null && upiSocketVerifier.verificationHandler != null && upiSocketVerifier.finishRunnable != null && upiSocketVerifier.verificationRunnable != null) {
                    // Both delays are seconds scaled to milliseconds: with the defaults the finish
                    // fallback fires after 20000 ms and the first verification emit after 5000 ms,
                    // after which verificationRunnable reposts itself every 5000 ms. If any
                    // handler or runnable is null, neither is scheduled, so there is no ping and
                    // no fallback.
                    upiSocketVerifier.finishHandler.postDelayed(upiSocketVerifier.finishRunnable, UpiSocketVerifier.Timeouts.finishTimeout * 1000);
                    upiSocketVerifier.verificationHandler.postDelayed(upiSocketVerifier.verificationRunnable, UpiSocketVerifier.Timeouts.pingInterval * 1000);
                    PayULog.logVerboseWithTag("PAYU", "Socket connected...");
                } else {
                    PayULog.logVerboseWithTag("PAYU", EventRunnable.class.getCanonicalName() + " Null Handler...");
                }
            } else {
                PayULog.logVerboseWithTag("PAYU", EventRunnable.class.getCanonicalName() + " Socket is Null...");
            }
        } else if (type == EventType.connectError) {
            // errorCount is static and is incremented before the check in
            // startLongPollingIfNeeded, which acts only when it equals exactly 4, so the fourth
            // failure starts polling and later failures do not start another task.
            UpiSocketVerifier.errorCount++;

            // An UnknownHostException is checked against the device's connectivity to tell an
            // offline device apart from an unreachable server; any other error goes straight to
            // the polling check.
            if (args[0] instanceof UnknownHostException) {
                PayULog.logVerboseWithTag("PAYU", "Ex cause socket " + ((Exception) args[0]).getCause());
                //Check if the network problem is due to No Network Connections or some other reason

                ConnectivityManager connectivityManager = (ConnectivityManager) upiSocketVerifier.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // The device counts as online only when an active network exists and is both
                // available and connected. Otherwise a null result is reported as a connection
                // error, which notifyResult handles as a cancellation that finishes the activity.
                boolean isConnected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
                if (isConnected) { //If connected to network but server still unreachable.
                    upiSocketVerifier.startLongPollingIfNeeded();
                } else { //If Not connected to network the transaction is cancelled.
                    upiSocketVerifier.notifyResult(null, UpiSocketVerifier.EventType.connectError);
                }
            } else {
                upiSocketVerifier.startLongPollingIfNeeded();
            }
        } else if (type == EventType.disconnect) {
            PayULog.logVerboseWithTag("PAYU", "Verify Handler Socket disconnected...");
            // Closing the socket and resetting state brings the error counter back to zero and
            // hides the progress dialog.
            upiSocketVerifier.socket.close();
            upiSocketVerifier.resetState();
        } else if (type == EventType.upiUpdate) {
            try {
                // The first argument is cast to JSONObject; any other payload type throws
                // ClassCastException, which the outer catch reports like the other failures.
                JSONObject response = (JSONObject) args[0];
                PayULog.logVerboseWithTag("PAYU", "onUpiUpdateEvent " + response);
                if (response != null) {
                    if (response.has("result")) {
                        try {
                            String status = response.getString("result").toLowerCase();
                            // The status is lowercased only for the pending-list lookup. A pending
                            // status is dropped so the socket keeps waiting, while any other
                            // status is decoded from the original, unlowercased value and passed
                            // on as the final result.
                            if (!PayUNetworkConstant.PENDING_STATUS_LIST.contains(status)) {
                                upiSocketVerifier.notifyResult(PayUUtils.decodeBase64(response.get("result").toString()), EventType.upiUpdate);
                            }
                        } catch (JSONException e) {
                            // A malformed result is reported to the globally configured listener,
                            // if one is set, and printed, while the verification keeps running.
                            PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
                            if (listener != null) {
                                listener.errorReceived(1003, "Parsing " + e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    } else {
                        PayULog.logVerboseWithTag("PAYU", "Result key not found in socket response...");
                    }
                } else {
                    upiSocketVerifier.notifyResult(null, 0);
                }
            } catch (Exception e) {
                PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
                if (listener != null) {
                    listener.errorReceived(1003, "OnUpiUpdate " + e.getMessage());
                }
                PayULog.logVerboseWithTag("PAYU", "Exception onUpiUpdate " + e.getMessage() + EventRunnable.class.getCanonicalName());
            }
        } else if (type == EventType.upiVerification) {
            // Mirrors the update branch but tags completions as upiVerification, so analytics
            // records which event finished the payment.
            PayULog.logVerboseWithTag("PAYU", "On Upi verification Response " + args[0]);
            try {
                JSONObject response = (JSONObject) args[0];
                PayULog.logVerboseWithTag("PAYU", "onUpiVerificationResponseEvent " + response);
                if (response != null) {
                    if (response.has("result")) {
                        try {
                            String status = response.getString("result").toLowerCase();
                            if (!PayUNetworkConstant.PENDING_STATUS_LIST.contains(status)) {
                                upiSocketVerifier.notifyResult(PayUUtils.decodeBase64(response.get("result").toString()), EventType.upiVerification);
                            }
                        } catch (JSONException e) {
                            PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
                            if (listener != null) {
                                listener.errorReceived(1003, "Parsing " + e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    } else {
                        PayULog.logVerboseWithTag("PAYU", "Result key not found in socket response...");
                    }
                } else {
                    upiSocketVerifier.notifyResult(null, 0);
                }
            } catch (Exception e) {
                PayULog.logVerboseWithTag("PAYU", "Exception onUpiVerification response  " + e.getMessage() + EventRunnable.class.getCanonicalName());
                PayUSocketEventListener listener = PayUSdkConfig.SINGLETON.socketEventListener;
                if (listener != null) {
                    listener.errorReceived(1003, "onUpiVerificationResponseEvent " + e.getMessage());
                }
            }
        }
    }
}
