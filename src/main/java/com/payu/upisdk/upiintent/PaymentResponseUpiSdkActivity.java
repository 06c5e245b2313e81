package com.payu.upisdk.upiintent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.core.PayUNetworkAsyncTask;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socket.SocketHandler;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.socketverification.widgets.PayUProgressDialog;
import com.payu.upisdk.PackageListDialog;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.R;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiSession;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.upi.UpiJsInterface;
import com.payu.upisdk.upiinterface.UpiResultListener;
import com.payu.upisdk.util.PayuLogger;
import com.payu.upisdk.util.UpiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The same instance is passed to SocketHandler as both the activity and the socket listener, so
 * socket callbacks land back here.
 */
public class PaymentResponseUpiSdkActivity extends FragmentActivity implements UpiResultListener,
        PayUSocketEventListener
{

    public ArrayList<UpiAppInfo> appList;
    /**
     * Set by onIntentResult and kept across recreation; its intentPackage rebuilds the processor
     * and its socketResponse decides how the result is verified.
     */
    public IntentResult paymentResponse;
    /**
     * Ordered list handed to the package picker: server-suggested installed apps first, then the
     * rest.
     */
    public ArrayList<UpiAppInfo> selectedApps;
    public UpiConfig upiConfig;
    public String postData;
    public String paymentType;
    /**
     * Becomes true once the package list is shown and is persisted, so a recreated activity
     * neither queries apps nor sends the initiate request again.
     */
    public Boolean upiAppAlreadyOpened = false;
    /**
     * Static, so it is shared by every instance; the upi_generic branch sets it from an extra, and
     * onIntentResult sets it before showing the list.
     */
    public static String returnUrl;
    public WebView webView;
    /**
     * Back-press confirmation dialog, kept so onDestroy can dismiss it.
     */
    public AlertDialog alertDialog;
    public PayUAnalytics analytics;
    public PaymentOption paymentOption;
    /**
     * Intent-flow processor; it is null for collect types, yet onError, onStatus and
     * onActivityResult call it directly.
     */
    public UpiIntentProcessor paymentHandler;
    /**
     * Activity-level progress dialog for the collect flows; it is nulled after dismissal so that
     * showProgressDialog creates a new one.
     */
    public PayUProgressDialog progressDialog;
    public SocketPaymentResponse socketPaymentResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras there is no config, so the activity returns with no content view and
        // starts no flow.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        upiConfig = getIntent().getExtras().getParcelable("upiConfig");
        SocketHandler.getInstance().onActivityCreated(this, this);

        // Values saved before recreation override the intent's config, and they must be restored
        // before the switch below reads paymentResponse and upiAppAlreadyOpened.
        if(savedInstanceState != null) {
            if (savedInstanceState.get("is_upi_app_already_opened") != null)
                upiAppAlreadyOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
            if (savedInstanceState.get("upiConfig") != null)
                upiConfig = savedInstanceState.getParcelable("upiConfig");
            if (savedInstanceState.get("payment_response") != null)
                paymentResponse = savedInstanceState.getParcelable("payment_response");
        }

        if (upiConfig != null) {
            postData = upiConfig.getPayuPostData();
            String merchantKey = upiConfig.getMerchantKey();
            String merchantResponseTimeoutInMillis = upiConfig.getMerchantResponseTimeout() + "";

            paymentType = upiConfig.getPaymentType();

            // Copies the session's custom progress view into the config, so onSocketCreated can
            // later pass it to the socket handler.
            upiConfig.setProgressDialogCustomView(UpiSession.SINGLETON.progressDialogCustomView);
            // setTheme has to run before setContentView so that the opaque style applies to the
            // inflated layout.
            if ("upi".equalsIgnoreCase(paymentType) || "upi_generic".equalsIgnoreCase(paymentType)) {
                setTheme(R.style.upi_sdk_opaque_screen);
            }
            setContentView(R.layout.activity_payment_response);
            // analytics must be assigned before setupWebView, because the JavaScript interface is
            // built with it.
            analytics = PayUAnalytics.getInstance(getApplicationContext(), "local_cache_analytics");
            webView = findViewById(R.id.wvCollect);


            analytics.log(UpiUtils.buildEventJson(getApplicationContext(),
                    "payment_option", paymentType.toLowerCase(), upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            // The type is matched in lower case; an unknown type leaves paymentOption null, so no
            // launch event is logged at the end.
            switch (paymentType.toLowerCase()) {
                case "upitpv":
                case "upi":
                case "teztpv":
                    // The WebView is configured and hidden first; postToWebView then makes it
                    // visible and loads the page, and onPageFinished dismisses the progress dialog
                    // shown here.
                    setupWebView();
                    if (paymentType.equalsIgnoreCase("upitpv")) {
                        this.paymentOption = PaymentOption.UPI_COLLECT_TPV;
                    } else if (paymentType.equalsIgnoreCase("teztpv")) {
                        this.paymentOption = PaymentOption.TEZ_TPV;
                    } else {
                        this.paymentOption = PaymentOption.UPI_COLLECT;
                    }
                    PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Payment Started for UpiCollect >>> " + this.paymentOption.getPackageName());
                    PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "PostDataUpiSdk " + postData);
                    showProgressDialog();
                    postToWebView(upiConfig.getPostUrl(), postData);
                    break;
                case "upi_generic":
                    // Each true value makes exactly one later onDestroy skip onPaymentTerminate
                    // and reset the flag.
                    Upi.isRecreating = true;
                    setupWebView();
                    showProgressDialog();
                    this.paymentOption = PaymentOption.UPI_COLLECT_GENERIC;
                    PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Payment Started for UpiCollect >>> " + this.paymentOption.getPackageName());
                    // The WebView is posted only when both extras exist; otherwise the progress
                    // dialog stays up and the WebView stays hidden.
                    if (getIntent() != null && getIntent().getExtras() != null && !(getIntent().getStringExtra("postdata_collect") == null || getIntent().getStringExtra("returnUrl") == null)) {
                        String upiPostData = getIntent().getExtras().getString("postdata_collect");
                        returnUrl = getIntent().getStringExtra("returnUrl");
                        postToWebView(returnUrl, upiPostData);
                    }
                    break;
                case "intent":
                case "inttpv":
                    if (paymentType.equalsIgnoreCase("inttpv")) {

                        this.paymentOption = PaymentOption.UPI_INTENT_TPV;
                    } else {

                        this.paymentOption = PaymentOption.UPI_INTENT;
                    }
                    if (!isFinishing() && !isDestroyed()) {
                        // After recreation, a restored response with an intentPackage rebuilds the
                        // processor bound to that package; if the app list was never shown, the
                        // next block replaces it.
                        if ((paymentResponse != null && paymentResponse.intentPackage != null)) {
                            this.paymentHandler = new UpiIntentProcessor(this, postData, paymentResponse.intentPackage);
                        }
                        // Runs only on a fresh start, or on a restore from before the picker was
                        // shown.
                        if (!upiAppAlreadyOpened) {
                            this.paymentHandler = new UpiIntentProcessor(this, postData);
                            appList = new ArrayList<>();
                            Intent forUPIntent = new Intent();
                            forUPIntent.setData(Uri.parse("upi://pay?"));
                            List<ResolveInfo> list = getPackageManager().queryIntentActivities(forUPIntent, PackageManager.MATCH_DEFAULT_ONLY);

                            // Packages whose info lookup fails are logged and left out of appList.
                            for (ResolveInfo app : list) {
                                try {
                                    PayuLogger.log("UPI Installed App....... " + app.activityInfo.packageName);
                                    PackageInfo pkgInfo = getPackageManager().getPackageInfo(app.activityInfo.packageName, 0);
                                    CharSequence appName = getPackageManager().getApplicationLabel(pkgInfo.applicationInfo);
                                    appList.add(new UpiAppInfo(appName.toString(), pkgInfo.packageName));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // prepare() is called before the processor's postData is read for the
                            // request body.
                            paymentHandler.prepare();
                            // Initiates the server-to-server intent flow
                            PayUNetworkAsyncTaskData taskData = new PayUNetworkAsyncTaskData();
                            taskData.setHttpMethod("POST");
                            // Adds the server-to-server flag to the body, for example "a=1"
                            // becomes "a=1&txn_s2s_flow=2".
                            taskData.setPostData(paymentHandler.postData.concat("&txn_s2s_flow=2"));
                            UpiSession session = UpiSession.SINGLETON;
                            // The URL comes from the session's config, not this activity's copy;
                            // without it, error 1022 goes to the callback, no request is sent and
                            // the activity stays open.
                            if (session.upiConfig != null) {
                                taskData.setUrl(session.upiConfig.getPostUrl());
                                // THREAD_POOL_EXECUTOR lets this task run in parallel instead of
                                // queuing behind other AsyncTasks on the serial default executor.
                                new PayUNetworkAsyncTask(paymentHandler, "initiate")
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PayUNetworkAsyncTaskData[]{taskData});
                            } else {
                                PayUUPICallback upicallback = session.callback;
                                if (upicallback != null) {
                                    upicallback.onUpiErrorReceived(1022, "UpiConfig must not be null! " + UpiIntentProcessor.class.getSimpleName());
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            Objects.requireNonNull(UpiSession.SINGLETON);
            // The launch event uses the option's analytics key in lower case; a key of "Abc" is
            // logged as "abc" with the value "abc_launched".
            if (paymentOption != null)
                analytics.log(UpiUtils.buildEventJson(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase(),
                        paymentOption.getAnalyticsKey().toLowerCase() + "_launched",
                        upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
        }
    }

    /**
     * Does nothing when there is no WebView; otherwise it grows the window to full size and shows
     * the view before posting the body as bytes in the platform default charset.
     */
    public final void postToWebView(String postUrl, String postData) {
        PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "URL web " + postUrl);
        PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Postdata web " + postData);
        if (webView != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            webView.setVisibility(View.VISIBLE);
            webView.postUrl(postUrl, postData.getBytes());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "OnDestroy ");
        SocketHandler.getInstance().onActivityDestroyed(this);
        // Dismisses the processor's dialog only while it is showing, and clears the processor's
        // activity reference so it no longer points at this destroyed instance.
        if (paymentHandler != null) {
            Dialog handlerDialog = paymentHandler.progressDialog;
            if (handlerDialog != null && handlerDialog.isShowing()) {
                paymentHandler.progressDialog.dismiss();
                paymentHandler.progressDialog = null;
            }
            paymentHandler.activity = null;
        }
        if (alertDialog != null)
            alertDialog.dismiss();

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Is recreating " + Upi.isRecreating);

        // With the flag false the session callback gets onPaymentTerminate; with it true the flag
        // is consumed and termination is not reported.
        if (!Upi.isRecreating) {
            PayUUPICallback upicallback = UpiSession.SINGLETON.callback;
            if (upicallback != null) {
                upicallback.onPaymentTerminate();
            }
        } else {
            Upi.isRecreating = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets SocketHandler react to this activity leaving the foreground.
        SocketHandler.getInstance().onActivityPaused(this);
    }

    //-------- Webview ---------

    public final void setupWebView() {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new UpiJsInterface(this, analytics, upiConfig), "PayU");
            webView.setVisibility(View.GONE);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Dismisses the dialog on the first finished page and nulls it, so later page
                    // loads do nothing here.
                    if (progressDialog != null && progressDialog.isShowing()
                            && !isDestroyed() && !isFinishing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Reuses any existing dialog and makes it non-cancelable, but shows it only when the session
     * has no custom progress view; with a custom view it is created and left hidden.
     */
    public final void showProgressDialog() {
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = new PayUProgressDialog(this, UpiSession.SINGLETON.progressDialogCustomView);
            }
            progressDialog.setCancelable(false);
            if (UpiSession.SINGLETON.progressDialogCustomView == null) {
                if (!isFinishing() && !isDestroyed()) {
                    progressDialog.setPayUDialogSettings(this);
                    progressDialog.show();
                }
            }
        }
    }

    /**
     * super is never called, so Back does not close the activity by itself; the confirmation
     * appears only when a session callback exists, and both buttons share one
     * CancelDialogListener.
     */
    @Override
    public void onBackPressed() {
        CancelDialogListener neutralCb = new CancelDialogListener(this);
        if (!isFinishing() && !isDestroyed()) {
            String customMessageString = getString(R.string.do_you_really_want_to_cancel_the_transaction);
            AlertDialog.Builder cancelDialog = new AlertDialog.Builder(this, R.style.upi_sdk_dialog);
            if (customMessageString != null) {
                cancelDialog.setMessage(customMessageString);
            }
            cancelDialog.setPositiveButton("Ok", neutralCb);
            cancelDialog.setNegativeButton("Cancel", neutralCb);
            PayUUPICallback upicallback = UpiSession.SINGLETON.callback;
            if (upicallback != null) {
                // The callback receives the builder before create(), so it can change the message
                // or buttons first.
                upicallback.onBackButton(cancelDialog);
                alertDialog = cancelDialog.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Handles the chosen app: it logs "<key>_payment_app" with a value such as
     * "com.example.pay_3.1", then has the processor select that package; it needs paymentOption
     * and paymentHandler, which only the intent flow sets.
     */
    @Override
    public void onError(String packageName, String version) {
        if (upiConfig != null) {
             analytics.log(UpiUtils.buildEventJson(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase() + "_payment_app",
                    packageName + "_" + version, upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
        }
        paymentHandler.selectPackage(packageName);
    }


    @Override
    public void errorReceived(int code, String message) {
        PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Error Received " + message);
        // Code 1003 completes the payment as a cancel with "Technical Error" when a processor
        // exists; every other code is passed straight to the session callback.
        if (code == 1003) {
            if (this.paymentHandler != null) {
                this.paymentHandler.complete("cancel", "Technical Error");
            }
        } else {
            PayUUPICallback upicallback = UpiSession.SINGLETON.callback;
            if (upicallback != null) {
                upicallback.onUpiErrorReceived(code, message);
            } else {
                PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Upi callback class should not be null onPaymentSuccess");
            }
        }
    }

    @Override
    public void getSocketResult(String min_version_support, String payment_response, String status, boolean isServerUrl) {
        // Only the exact lowercase "success" counts as success; any other status, including
        // "SUCCESS", is reported as a failure, and the activity then finishes in both cases.
        if (status.equals("success")) {
            if (UpiSession.SINGLETON.callback != null) {
                analytics.log(UpiUtils.buildEventJson(getApplicationContext(), "trxn_status_upi_sdk", "success_transaction", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
                UpiSession.SINGLETON.callback.onPaymentSuccess(payment_response, null);
            } else {
                PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Upi callback class should not be null onPaymentSuccess");
            }
        } else {
            if (UpiSession.SINGLETON.callback != null) {
                analytics.log(UpiUtils.buildEventJson(getApplicationContext(), "trxn_status_upi_sdk", "failure_transaction", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
                UpiSession.SINGLETON.callback.onPaymentFailure(payment_response, null);
            } else {
                PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Upi callback class should not be null onPaymentFailure");
            }
        }
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 is handled; results for other codes are ignored.
        if (requestCode == 101) {
            PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Result code " + resultCode + " Dataa  " + data);
            PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Is UpiDisabled ... " + (paymentResponse != null && paymentResponse.socketResponse != null ? paymentResponse.socketResponse.getUpiPushDisabled() : null));
            if (resultCode == RESULT_OK && data != null) {
                String status = null;
                // The status is taken from a "Status" extra, or else parsed from the "response"
                // query string, so "txnId=1&Status=SUCCESS" gives "SUCCESS".
                if (data.hasExtra("Status")) {
                    status = data.getStringExtra("Status");
                } else if (data.hasExtra("response")) {
                    String response = data.getStringExtra("response");
                    status = (String) UpiUtils.parseQueryParams(response).get("Status");
                }

                analytics.log(UpiUtils.buildEventJson(getApplicationContext(),
                        paymentOption.getAnalyticsKey().toLowerCase() + "_payment_app_response",
                        status, upiConfig.getMerchantKey(), upiConfig.getTransactionID()));

                // A status of SUCCESS in any case, or a missing status, leaves error empty; any
                // other status gets "response_from_psp". A missing status then becomes "FAILURE"
                // with an empty error.
                String error = "";
                if (status != null && !status.equalsIgnoreCase("SUCCESS")) {
                    error = "response_from_psp";
                }
                if (status == null) {
                    status = "FAILURE";
                }

                analytics.log(UpiUtils.buildEventJson(getApplicationContext(),
                        "upi_socket", "push_enabled", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));

                // Socket verification is used only when upiPushDisabled is exactly "0"; a missing
                // or different value sends the status to the processor for HTTP completion.
                if (paymentResponse != null
                        && paymentResponse.socketResponse != null
                        && paymentResponse.socketResponse.getUpiPushDisabled() != null
                        && paymentResponse.socketResponse.getUpiPushDisabled().equals("0")) {

                    analytics.log(UpiUtils.buildEventJson(getApplicationContext(),
                            "verify_type", "socket", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));

                    socketPaymentResponse = new SocketPaymentResponse();
                    if (paymentResponse != null) {
                        socketPaymentResponse.setReferenceId(paymentResponse.referenceId);
                        if (upiConfig != null && upiConfig.getTransactionID() != null) {
                            socketPaymentResponse.setTxnId(upiConfig.getTransactionID());
                        }
                        socketPaymentResponse.setUpiPushDisabled(paymentResponse.socketResponse.getUpiPushDisabled());
                        socketPaymentResponse.setUpiServicePollInterval(paymentResponse.socketResponse.getUpiServicePollInterval());
                        socketPaymentResponse.setSdkUpiPushExpiry(paymentResponse.socketResponse.getSdkUpiPushExpiry());
                        socketPaymentResponse.setSdkUpiVerificationInterval(paymentResponse.socketResponse.getSdkUpiVerificationInterval());
                        socketPaymentResponse.setPushServiceUrl(paymentResponse.socketResponse.getPushServiceUrl());
                    }

                    // The socket is created only when the config supplied a transaction ID;
                    // otherwise this branch ends without completing the payment.
                    if (socketPaymentResponse != null && socketPaymentResponse.getTxnId() != null) {
                        SocketHandler.getInstance().createSocket(socketPaymentResponse, this, this);
                    }
                } else {
                    analytics.log(UpiUtils.buildEventJson(getApplicationContext(),
                            "long_polling_from", "verify_using_http", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
                    paymentHandler.complete(status, error);
                }
                PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Return " + status);
            } else {
                PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + "Cancel return");
                // A result other than RESULT_OK, or one with no data, is treated as a cancel on
                // the PSP app.
                paymentHandler.complete("cancel", "Customer cancelled on PSP App");
            }

        }
    }

    @Override
    public void onSocketCreated() {
        // Starts socket events with the config's progress view, which onCreate copied from the
        // session.
        SocketHandler.getInstance().startSocketEvents(upiConfig.getMerchantKey(), upiConfig.getTransactionID(), this, upiConfig.getProgressDialogCustomView());
    }

    @Override
    public void onStatus(boolean status, String message) {
        // true completes as a cancel carrying the given message; false completes as a failure with
        // a fixed message about no UPI apps and collect being disabled.
        if (status) {
            if (upiConfig != null) {
                analytics.log(UpiUtils.buildEventJson(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase(),
                        "back_button_cancel", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            }
            paymentHandler.complete("cancel", message);
        } else {
            if (upiConfig != null) {
                analytics.log(UpiUtils.buildEventJson(getApplicationContext(), paymentOption.getAnalyticsKey().toLowerCase(),
                        "No Upi apps present and collect disabled.", upiConfig.getMerchantKey(), upiConfig.getTransactionID()));
            }
            paymentHandler.complete("fail", "No Upi apps present and collect disabled.");
        }
    }

    @Override
    public void transactionCancelled() {
        // Routes a socket-side cancel through the same path as a cancel status.
        onStatus(true, "Customer cancelled on PSP App");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so it reads the same saved keys again and overwrites the
        // values onCreate restored.
        this.upiConfig = savedInstanceState.getParcelable("upiConfig");
        this.paymentResponse = savedInstanceState.getParcelable("payment_response");
        this.upiAppAlreadyOpened = savedInstanceState.getBoolean("is_upi_app_already_opened");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate and onRestoreInstanceState.
        outState.putParcelable("upiConfig", upiConfig);
        outState.putParcelable("payment_response", paymentResponse);
        outState.putBoolean("is_upi_app_already_opened", upiAppAlreadyOpened);
    }

    @Override
    public void onIntentResult(IntentResult intentResult) {
        this.paymentResponse = intentResult;
        if (paymentResponse == null) {
            showMerchantInfoError();
            return;
        }
        // Continuing with the payment needs a non-empty returnUrl, merchantInfo and referenceId.
        boolean verificationPayloadExists = !TextUtils.isEmpty(intentResult.returnUrl)
                && !TextUtils.isEmpty(paymentResponse.merchantInfo)
                && !TextUtils.isEmpty(paymentResponse.referenceId);

        if (!(verificationPayloadExists)) {
            // Without merchant info, report the server's Base64 encoded error if one came back
            if (paymentResponse.errorCode != 0 || TextUtils.isEmpty(paymentResponse.encodedError)) {
                showMerchantInfoError();
                return;
            }
            String errorString = intentResult.encodedError;
            String error;
            try {
                // Decodes with flag 0 (Base64.DEFAULT); invalid input throws
                // IllegalArgumentException and falls back to the 1002 error. Decoded text goes to
                // onPaymentFailure, and the activity is not finished on that path.
                byte[] bytes = Base64.decode(errorString, 0);
                error = new String(bytes);
            } catch (IllegalArgumentException e) {
                error = null;
            }
            if (error == null) {
                showMerchantInfoError();
            } else {
                PayUUPICallback upicallback = UpiSession.SINGLETON.callback;
                if (upicallback != null) {
                    upicallback.onPaymentFailure(error, null);
                }
            }
            return;
        }
        // The TEZ option points the processor at one fixed package without showing a list.
        if (paymentOption == PaymentOption.TEZ) {
            paymentHandler.selectPackage("com.google.android.apps.nbu.paisa.user");

        } else if (paymentOption == PaymentOption.UPI_INTENT || paymentOption == PaymentOption.UPI_INTENT_TPV) {
            // The picker or the configured app is offered only while the activity is alive and the
            // list has not been shown yet.
            if (!isFinishing() && !isDestroyed() && !upiAppAlreadyOpened) {
                // When a specific app is configured, its version is looked up; an uninstalled
                // package keeps version "", so onError logs "com.example.pay_" and still selects
                // it.
                if (upiConfig.getPackageNameForSpecificApp() != null && upiConfig.getPackageNameForSpecificApp().length() > 0) {
                    String packageName = upiConfig.getPackageNameForSpecificApp();
                    String version = "";
                    PackageManager manager = getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(packageName, 0);
                        PayuLogger.log("PackageName: " + packageName + " App version: " + info.versionName);
                        version = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    onError(packageName, version);
                } else {
                    PaymentResponseUpiSdkActivity.returnUrl = paymentResponse.returnUrl;
                    selectedApps = new ArrayList<>();
                    // Apps suggested by the server come first, in their order, then the remaining installed apps
                    if (intentResult.appInfoList != null && intentResult.appInfoList.size() > 0) {
                        for (UpiAppInfo infoToMatch : intentResult.appInfoList) {
                            Iterator<UpiAppInfo> iterator = appList.iterator();
                            while(iterator.hasNext())
                            {
                                UpiAppInfo infoMatched = iterator.next();
                                if (infoMatched.equals(infoToMatch))
                                {
                                    infoMatched.appLabel = infoToMatch.appLabel;
                                    selectedApps.add(infoMatched);
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    if (selectedApps != null && appList != null) {
                        selectedApps.addAll(appList);
                    }

                    ArrayList<UpiAppInfo> list = selectedApps;
                    UpiConfig config = upiConfig;

                    // The dialog gets the ordered list, the config and the intent result under the
                    // keys "list", "cb_config" and "paymentResponse". setRetainInstance keeps the
                    // fragment instance across configuration changes.
                    PackageListDialog packageListDialog = new PackageListDialog();
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("list", list);
                    args.putParcelable("cb_config", config);
                    args.putParcelable("paymentResponse", intentResult);

                    packageListDialog.setArguments(args);
                    packageListDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.UpiSdkFullScreenDialogStyle);
                    packageListDialog.setRetainInstance(true);
                    packageListDialog.show(getSupportFragmentManager(), "packageList");
                    // Set after show() so that a recreation does not rebuild the list or send the
                    // initiate request again.
                    upiAppAlreadyOpened = true;
                }
            }
        }
    }

    /**
     * Reports error 1002 MERCHANT_INFO_NOT_PRESENT to the session callback when one exists, then
     * finishes the activity if it is still alive.
     */
    public final void showMerchantInfoError() {
        PayuLogger.log("Class Name: " + PaymentResponseUpiSdkActivity.class.getCanonicalName() + " Err 1002");
        PayUUPICallback upicallback = UpiSession.SINGLETON.callback;
        if (upicallback != null) {
            upicallback.onUpiErrorReceived(1002, "MERCHANT_INFO_NOT_PRESENT");
        }
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }
}
