/*
 * Singleton that creates a socket.io connection for a UPI payment and hands it to the
 * UpiSocketVerifier singleton to run. createSocket must come first: it stores the activity and
 * payment response, reads logging settings from the app manifest, builds the socket and publishes
 * the listener through PayUSdkConfig. startSocketEvents then copies the socket, ids, response and
 * activity into the verifier, applies the response's timing values, registers the connection
 * listeners, connects and shows the progress dialog. The lifecycle callbacks dismiss the shared
 * dialog, and onActivityDestroyed also cancels the verifier and discards this singleton.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.R;
import com.payu.socketverification.bean.PayUSdkConfig;
import com.payu.socketverification.interfaces.ActivityCallbacks;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.util.PayULog;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class SocketHandler extends ProgressDialogBase implements ActivityCallbacks {

    private Socket socket;
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     * onActivityDestroyed resets it to null.
     */
    private static volatile SocketHandler sharedInstance;
    private SocketPaymentResponse paymentResponse;
    /**
     * Set by createSocket and cleared on destroy. startSocketEvents does nothing while it is null.
     */
    private Activity activity;

    private SocketHandler() {

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner check
     * stops two threads that both saw null from creating two instances.
     */
    public static SocketHandler getInstance() {
        if (sharedInstance == null) {
            synchronized (SocketHandler.class) {
                if (sharedInstance == null) {
                    sharedInstance = new SocketHandler();
                }
                return sharedInstance;
            }
        }
        return sharedInstance;
    }

    /**
     * Create a socket url with socket call back
     */

    public void createSocket(SocketPaymentResponse paymentResponse, Activity activity, PayUSocketEventListener listener) {

        try {

            IO.Options opts = new IO.Options();
            // Allows up to three reconnection attempts, over the websocket transport only.
            opts.reconnection = true;
            opts.reconnectionAttempts = 3;
            opts.transports = new String[]{"websocket"};

            // Socket URL
            String url = paymentResponse.getPushServiceUrl() + "/upi-response?payuId=" + paymentResponse.getReferenceId();

            // The URL above joins the push service URL and the reference id; for example, base U
            // and reference 123 give U/upi-response?payuId=123. The activity is stored for
            // startSocketEvents even if it is already finishing.
            this.activity = activity;

            if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                try {
                    // Logging settings come from the app's manifest meta-data, under keys named by
                    // string resources. A missing meta-data bundle is replaced by an empty one,
                    // which gives logging off and level Log.ASSERT.
                    ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
                    Bundle builder = ai.metaData != null ? ai.metaData : new Bundle();

                    boolean loggingEnabled = builder.getBoolean(activity.getString(R.string.payu_logging_enabled));
                    int logLevel = builder.getInt(activity.getString(R.string.payu_logs_level), Log.ASSERT);

                    Log.v("PAYU", "Logging Enabledd " + loggingEnabled);
                    Log.v("PAYU", "Logs Level " + logLevel);

                    PayUSdkConfig.SINGLETON.logLevel = logLevel;
                    PayUSdkConfig.SINGLETON.loggingEnabled = loggingEnabled;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.v("PAYU", "Exception metadata " + e.getMessage());
                    e.printStackTrace();
                }
            }

            PayULog.logVerboseWithTag("PAYU", "Socket URL > " + url);
            // Stored for startSocketEvents, which copies it into the verifier.
            this.paymentResponse = paymentResponse;
            socket = IO.socket(url, opts);
            // The listener becomes the process-wide event listener. onSocketCreated fires only
            // after IO.socket has returned without throwing.
            PayUSdkConfig.SINGLETON.socketEventListener = listener;
            if (listener != null) listener.onSocketCreated();
        } catch (URISyntaxException e) {
            // The error goes to the listener passed to this call.
            if (null != listener)
                listener.errorReceived(1003, "Socket is not created ");
            PayULog.logVerboseWithTag("PAYU", "Exception " + e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, PayUSocketEventListener listener) {
        // Only swaps the global listener held in PayUSdkConfig.
        PayUSdkConfig.SINGLETON.socketEventListener = listener;
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.v("PAYU", "Socket onActivityDestroyed");

        // progressDialog is the static dialog from ProgressDialogBase, so this closes it whichever
        // instance showed it.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Clears the global listener, cancels the verifier, then drops the activity and the
        // singleton. The next getInstance returns a new handler with no socket, so createSocket
        // must be called again.
        PayUSdkConfig.SINGLETON.socketEventListener = null;
        UpiSocketVerifier.getInstance().onTranscationCancelled();
        this.activity = null;
        sharedInstance = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.v("PAYU", "Socket onActivityPaused");

        // A dialog that exists but is not showing keeps its reference here.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.v("PAYU", "Socket onActivityStopped");

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Empty here. onActivityDestroyed passes the cancellation to the verifier instead.
     */
    @Override
    public void onTranscationCancelled() {
    }

    /**
     * Start socket connection
     */

    public void startSocketEvents(String merchantId, String transactionId, PayUSocketEventListener listener, View progressDialogCustomView) {

        PayULog.logVerboseWithTag("PAYU", "Start Socket Events ");
        // Without a live activity from createSocket, the call returns with no callback at all.
        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {

            PayUAnalytics mPayUAnalytics = PayUAnalytics.getInstance(activity, "local_cache_analytics");

            // Published before the socket check, so it replaces any listener from createSocket
            // even when the call fails.
            PayUSdkConfig.SINGLETON.socketEventListener = listener;
            // The activity checks repeat the outer guard, so in practice only a null socket leads
            // to error 1003.
            if (socket == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                if (listener != null)
                    listener.errorReceived(1003, "Socket is null, please create socket before calling startSocketEvents()");
            } else {
                UpiSocketVerifier verifier = UpiSocketVerifier.getInstance();
                verifier.analytics = mPayUAnalytics;
                verifier.socket = socket;
                verifier.merchantId = merchantId;
                verifier.transactionId = transactionId;
                verifier.paymentResponse = paymentResponse;
                verifier.activity = activity;
                // The verifier receives its own verify callbacks.
                verifier.verifyListener = verifier;
                verifier.setProgressDialogCustomView(progressDialogCustomView);
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, such as the main thread.
                verifier.verificationHandler = new Handler();
                verifier.finishHandler = new Handler();

                // Apply the intervals sent in the payment response
                SocketPaymentResponse response = verifier.paymentResponse;
                // Each timing value is applied only when present. The Timeouts fields are static,
                // so an absent value keeps whatever an earlier response set. A non-numeric string
                // makes Long.parseLong throw NumberFormatException, which is not caught here.
                if (response != null) {
                    if (response.getSdkUpiPushExpiry() != null) {
                        UpiSocketVerifier.Timeouts.finishTimeout = Long.parseLong(verifier.paymentResponse.getSdkUpiPushExpiry());
                    }
                    if (verifier.paymentResponse.getSdkUpiVerificationInterval() != null) {
                        UpiSocketVerifier.Timeouts.retryInterval = Long.parseLong(verifier.paymentResponse.getSdkUpiVerificationInterval());
                    }
                    if (verifier.paymentResponse.getUpiServicePollInterval() != null) {
                        UpiSocketVerifier.Timeouts.pingInterval = Long.parseLong(verifier.paymentResponse.getUpiServicePollInterval());
                    }
                }

                // Register the socket listeners, connect and show the progress dialog
                UpiSocketVerifier started = UpiSocketVerifier.getInstance();
                Emitter emitter = started.socket;
                if (emitter != null) {
                    // Listeners are attached before connect() so the first connect event is not
                    // missed. connect_error and connect_timeout share the connectError listener
                    // type.
                    emitter.on("connect", started.createListener(UpiSocketVerifier.EventType.connect));
                    started.socket.on("disconnect", started.createListener(UpiSocketVerifier.EventType.disconnect));
                    Emitter errorEmitter = started.socket;
                    int errorEvent = UpiSocketVerifier.EventType.connectError;
                    errorEmitter.on("connect_error", started.createListener(errorEvent));
                    started.socket.on("connect_timeout", started.createListener(errorEvent));
                    // The dialog is shown only after connect() is called, and only if the
                    // verifier's activity is still alive.
                    started.socket.connect();
                    Activity verifierActivity = started.activity;
                    if (verifierActivity != null && !verifierActivity.isFinishing() && !started.activity.isDestroyed()) {
                        started.showProgressDialog(started.activity);
                    }
                }
            }
        }
    }
}
