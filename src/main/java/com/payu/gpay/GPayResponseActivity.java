/*
 * Runs one payment attempt in the mode named by the "paymentway" extra. "intent" hands the request
 * to GPayIntentHandler. "embedded" builds a JSON payment-data request and passes it to the in-app
 * client under request code 101. "collect" posts the form data into a WebView. onCreate first
 * loads postData, merchantKey and the "_payment_response" JSON into fields that the request
 * builders, verification and socket setup read later. Results arrive through onActivityResult
 * (codes 101 and 103) or the socket listener methods, and end in verifyPayment on the handler or
 * in a success, failure or error call on the callback held by GPayCallbackHolder.
 */
package com.payu.gpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.apps.nbu.paisa.inapp.client.api.d;
import com.payu.gpay.intent.GPayIntentHandler;
import com.payu.gpay.intent.GPayJsBridge;
import com.payu.gpay.utils.AppLogger;
import com.payu.gpay.utils.GPayCallbackHolder;
import com.payu.gpay.utils.GPayUtils;
import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.socketverification.interfaces.PayUSocketEventListener;
import com.payu.socketverification.socket.SocketHandler;
import com.payu.socketverification.socket.SocketPaymentResponse;
import com.payu.upisdk.util.UpiConstant;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPayResponseActivity extends Activity implements PayUSocketEventListener {
    /**
     * Created only by initIntentHandler in onCreate, and only while the activity is not finishing;
     * the intent launch and every verifyPayment call go through it.
     */
    private GPayIntentHandler paymentHandler;
    /**
     * Stays null when the "_payment_response" extra is absent, is not valid JSON, or lacks
     * returnUrl, merchantVpa or referenceId.
     */
    private GPayRequestData requestData;
    /**
     * Assigned only in the embedded flow.
     */
    private com.google.android.apps.nbu.paisa.inapp.client.api.b inAppClient;
    /**
     * txnId comes from the "txnid" entry of postData and merchantKey from the intent extras; both
     * are attached to every analytics event.
     */
    private String txnId, merchantKey, postData;
    /**
     * True only after postToWebView has actually posted; onBackPressed uses it to choose between a
     * confirmation dialog and an immediate failure callback.
     */
    private boolean webViewShown;
    private WebView collectWebView;
    /**
     * Kept so onDestroy can dismiss the dialog if it is still open.
     */
    private AlertDialog cancelDialog;
    private PayUAnalytics analytics;
    /**
     * Kept apart from the copy nested in requestData; startSocketVerification replaces it on each
     * call.
     */
    private SocketPaymentResponse socketResponse;
    /**
     * Read from the extras only in the embedded case; a value of 1 enables that payment method,
     * and any other value leaves it out.
     */
    private int cardInAppFlag, upiInAppFlag;
    private String paymentWay;

    private GPayRequestData parseRequestData(JSONObject jsonObject) {
        AppLogger.debug("Json  " + jsonObject);
        // optString gives an empty string for a missing key, so an absent key and an empty value
        // are rejected the same way, with error code 3.
        if (TextUtils.isEmpty(jsonObject.optString("returnUrl"))
                || TextUtils.isEmpty(jsonObject.optString("merchantVpa"))
                || TextUtils.isEmpty(jsonObject.optString("referenceId"))) {
            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(3, "Merchant Info Not present.");
            }
            return null;
        }
        GPayRequestData requestData = new GPayRequestData();
        requestData.setMerchantName(jsonObject.optString("merchantName"));
        requestData.setMerchantVpa(jsonObject.optString("merchantVpa"));
        requestData.setReferenceId(jsonObject.optString("referenceId"));
        requestData.setReturnUrl(jsonObject.optString("returnUrl"));
        requestData.setAmount(jsonObject.optString("amount"));
        // The transaction id is taken from postData rather than the JSON, so postData must be set
        // first; onCreate reads it before calling this method.
        requestData.setTxnId((String) GPayUtils.parsePostParams(postData).get("txnid"));
        requestData.setVpaRegex(jsonObject.optString("vpaRegex"));
        requestData.setMcc(jsonObject.optString("mcc"));
        requestData.setCardSupported(jsonObject.optBoolean("cardSupported"));
        requestData.setAllowedCardNetworks(jsonObject.optString("allowedCardNetworks"));

        // The socket settings are kept as raw strings; verifyTransaction reads upiPushDisabled,
        // and fillSocketResponse copies all five values later.
        SocketPaymentResponse socketResponse = new SocketPaymentResponse();
        socketResponse.setUpiPushDisabled(jsonObject.optString("upiPushDisabled"));
        socketResponse.setPushServiceUrl(jsonObject.optString("pushServiceUrl"));
        socketResponse.setUpiServicePollInterval(jsonObject.optString("upiServicePollInterval"));
        socketResponse.setSdkUpiPushExpiry(jsonObject.optString("sdkUpiPushExpiry"));
        socketResponse.setSdkUpiVerificationInterval(jsonObject.optString("sdkUpiVerificationInterval"));

        requestData.setSocketPaymentResponse(socketResponse);
        return requestData;
    }

    private JSONObject buildPaymentDataRequest(GPayRequestData requestData) {
        JSONObject paymentDataRequest = new JSONObject();
        // Yields an object with apiVersion 2.0, a list of allowed payment methods and the
        // transaction info. On a JSONException it returns whatever was filled in before the
        // failure.
        if (requestData != null) {
            try {
                JSONArray allowedPaymentMethods = new JSONArray();
                AppLogger.debug("Current FLow " + GPayCallbackHolder.SINGLETON.getCurrentPaymentType());
                // Neither method is added unless its flag is 1, so the list can be empty when both
                // flags are 0.
                if (upiInAppFlag == 1) {
                    allowedPaymentMethods.put(buildPaymentMethod("UPI"));
                }
                // A card entry needs both the card in-app flag and GPayUtils.isCardSupported to
                // agree.
                if (cardInAppFlag == 1 && GPayUtils.isCardSupported(requestData)) {
                    allowedPaymentMethods.put(buildPaymentMethod("CARD"));

                }
                JSONObject totalPriceDetails = new JSONObject();
                totalPriceDetails.put("totalPriceStatus", "FINAL");
                totalPriceDetails.put("totalPrice", requestData.getAmount());
                totalPriceDetails.put("currencyCode", "INR");
                if (requestData.getMerchantName() != null) {
                    // For example, a merchant name "Shop" and txnId "T1" give the note "Shop Order
                    // Id T1".
                    totalPriceDetails.put("transactionNote", requestData.getMerchantName() + " Order Id " + requestData.getTxnId());
                }

                paymentDataRequest.put("apiVersion", 2);
                paymentDataRequest.put("apiVersionMinor", 0);
                paymentDataRequest.put("allowedPaymentMethods", allowedPaymentMethods);
                paymentDataRequest.put("transactionInfo", totalPriceDetails);
            } catch (JSONException e) {
                if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                    GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, "Please check input data.");

                }
                e.printStackTrace();
            }
        } else {
            // With no request data, it reports error code 2, finishes the activity and still
            // returns the empty object.
            GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, "Payment Response Getting Null...");
            this.finish();
        }
        return paymentDataRequest;
    }

    private JSONObject buildPaymentMethod(String type) {
        // Reads the requestData field, not a parameter, so requestData must already be set.
        // Returns null if building the JSON fails.
        JSONObject method = new JSONObject();

        try {
            method.put("type", type);
            JSONObject parameters = new JSONObject();

            JSONObject tokenizationSpecification = new JSONObject();
            if (type.equals("UPI")) {
                // The UPI entry carries the payee details from the parsed JSON.
                // transactionReferenceId is the server's referenceId, while transactionId is the
                // txnId taken from postData.
                tokenizationSpecification.put("type", "DIRECT");
                parameters.put("payeeVpa", requestData.getMerchantVpa());
                parameters.put("payeeName", requestData.getMerchantName());
                parameters.put("referenceUrl", requestData.getReturnUrl());
                parameters.put("mcc", requestData.getMcc());
                parameters.put("transactionReferenceId", requestData.getReferenceId());
                parameters.put("transactionId", txnId);
            } else if (type.equals("CARD")) {
                // The card entry names the gateway "payuindia", uses the merchant key as the
                // gateway merchant id, and uses referenceId as the gateway transaction id.
                tokenizationSpecification.put("type", "PAYMENT_GATEWAY");
                JSONObject paymentGatewayTokenizationSpecification = new JSONObject();
                paymentGatewayTokenizationSpecification.put("gateway", "payuindia");
                paymentGatewayTokenizationSpecification.put("gatewayMerchantId", merchantKey);
                paymentGatewayTokenizationSpecification.put("gatewayTransactionId", requestData.getReferenceId());
                tokenizationSpecification.put("parameters", paymentGatewayTokenizationSpecification);

                JSONArray arrtype = new JSONArray();
                ArrayList<String> allowedNetworks = GPayUtils.parseCardNetworks(requestData.getAllowedCardNetworks());

                // The code "CC" expands to VISA and MASTERCARD. Without it, "MAST" is renamed to
                // MASTERCARD and other codes pass through unchanged, so the list ["MAST","VISA"]
                // becomes ["MASTERCARD","VISA"].
                if (allowedNetworks.contains("CC")) {
                    arrtype.put("VISA");
                    arrtype.put("MASTERCARD");
                } else {
                    for (int i = 0; i < allowedNetworks.size(); i++) {
                        if (allowedNetworks.get(i).equals("MAST")) {
                            arrtype.put("MASTERCARD");
                        } else {
                            arrtype.put(allowedNetworks.get(i));
                        }
                    }
                }
                parameters.put("allowedCardNetworks", arrtype);
            }
            method.put("parameters", parameters);
            method.put("tokenizationSpecification", tokenizationSpecification);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return method;
    }

    private void startCollectFlow() {
        AppLogger.debug("oncreate class name:" + GPayResponseActivity.class.getCanonicalName());
        // The WebView is set up before posting, so its JavaScript bridge and clients are in place
        // for the first page. The progress dialog shown here is dismissed in onPageFinished.
        setupWebView();
        if (!isFinishing() && !isDestroyed()) {
            GPayUtils.showProgressDialog(this, GPayCallbackHolder.SINGLETON.getPayUCustomDialogView());
        }
        AppLogger.debug("Postdata:-------------> " + postData);
        analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "gpay_payment_option", "gpay_collect", merchantKey, txnId));
        // If the layout gave no WebView, nothing is posted and webViewShown stays false.
        postToWebView(GPayCallbackHolder.SINGLETON.getPostUrl(), postData);
    }

    private void startInAppFlow(Bundle extras) {
        // Cleared so that a back press reports failure directly instead of asking for
        // confirmation.
        webViewShown = false;
        analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "gpay_payment_option", "gpay_inapp", merchantKey, txnId));
        String paymentDataRequest = getPaymentDataString();

        AppLogger.debug("Response GPay Embedded flow" + paymentDataRequest);

        try {
            // The request string goes out with request code 101, the code that the first case of
            // onActivityResult handles.
            inAppClient = com.google.android.apps.nbu.paisa.inapp.client.api.c.a();
            inAppClient.c(this, paymentDataRequest, 101);

        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            // On NoSuchAlgorithmException it logs a fallback event and switches to the intent flow
            // with the same extras.
            analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "gpay_payment_option", "embed_fail_intent_fallback", merchantKey, (String) GPayUtils.parsePostParams(postData).get("txnid")));

            startIntentFlow(extras);
        }
    }

    private void verifyTransaction(String message, String paymentType) {
        // Only the exact string "0" selects socket verification; null, empty or any other value
        // selects HTTP verification. The socket path does not use the message or the payment type.
        if (requestData.getSocketPaymentResponse().getUpiPushDisabled() != null && requestData.getSocketPaymentResponse().getUpiPushDisabled().equals("0")) {
            analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "upi_socket", "push_enabled", merchantKey, txnId));
            startSocketVerification();
        } else {
            analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "long_polling_from", "verify_using_http", merchantKey, txnId));
            if (!isFinishing() && !isDestroyed()) {
                paymentHandler.verifyPayment(message, null, GPayResponseActivity.this, requestData, paymentType);
            }
        }
    }

    private void showBackConfirmation() {
        DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button posts the cancel in the background, notifies onBackApprove,
                // logs the event and finishes. The negative button only closes the dialog and
                // notifies onBackDismiss.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    postCancelToPaytxn();
                    if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                        GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onBackApprove();
                    }
                    analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "tez_payment_app_response", "cancel_back_button", merchantKey, txnId));
                    if (!isFinishing() && !isDestroyed()) {
                        finish();
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                        GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onBackDismiss();
                    }
                }
            }
        };

        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder alertDialog = GPayUtils.getAlertDialogBuilder(GPayResponseActivity.this, dialogInterface, getString(R.string.payu_gpay_ok), getString(R.string.payu_gpay_cancel), null, getString(R.string.payu_gpay_do_you_really_want_to_cancel_the_transaction));
            // The callback is handed the builder before the dialog is created. When no callback is
            // registered, no dialog is shown and the back press has no effect.
            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onBackButton(alertDialog);
                cancelDialog = alertDialog.create();
                cancelDialog.show();
            }
        }
    }

    private void startIntentFlow(Bundle extras) {
        webViewShown = false;
        // Does nothing unless both the "_payment_response" extra and postData are present.
        if (extras.get("_payment_response") != null && postData != null) {
            analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "gpay_payment_option", "gpay_intent", merchantKey, txnId));
            if (!isFinishing() && !isDestroyed()) {
                // The JSON is read again from the activity's own intent, the same intent that
                // onCreate took its extras from.
                paymentHandler.launchIntentPayment(getIntent().getExtras().getString("_payment_response"), postData, GPayResponseActivity.this);
            }
        }
    }

    private void initIntentHandler(String postData) {
        if (!isFinishing() && !isDestroyed()) {
            paymentHandler = new GPayIntentHandler(GPayResponseActivity.this, postData);
        }
    }

    private void postToWebView(String postUrl, String strParams) {
        // The body is strParams encoded with the platform default charset. Setting webViewShown
        // here turns on the back confirmation.
        if (collectWebView != null) {
            webViewShown = true;
            collectWebView.setVisibility(View.VISIBLE);
            collectWebView.postUrl(postUrl, strParams.getBytes());
        }
    }

    private void fillSocketResponse() {
        // Expects socketResponse to have just been created; the ids come from requestData and
        // txnId, and the socket settings come from the nested copy made in parseRequestData.
        socketResponse.setReferenceId(requestData.getReferenceId());
        socketResponse.setTxnId(txnId);

        socketResponse.setUpiPushDisabled(requestData.getSocketPaymentResponse().getUpiPushDisabled());
        socketResponse.setUpiServicePollInterval(requestData.getSocketPaymentResponse().getUpiServicePollInterval());
        socketResponse.setSdkUpiPushExpiry(requestData.getSocketPaymentResponse().getSdkUpiPushExpiry());
        socketResponse.setSdkUpiVerificationInterval(requestData.getSocketPaymentResponse().getSdkUpiVerificationInterval());
        socketResponse.setPushServiceUrl(requestData.getSocketPaymentResponse().getPushServiceUrl());
    }

    private void notifyStatus(String status) {
        // Only a case-insensitive "success" is passed on; other statuses are left to the
        // verification that onActivityResult runs next.
        if ("success".equalsIgnoreCase(status)) {
            paymentHandler.onStatusReceived(status, requestData);
        }
    }

    private String getPaymentDataString() {
        // String.valueOf calls toString on the JSONObject and gives compact JSON text.
        return String.valueOf(buildPaymentDataRequest(requestData));
    }

    private void applyTheme() {
        // Must run before setContentView, because a theme set after the views are inflated does
        // not apply to them; onCreate keeps that order. The match against "collect" is
        // case-sensitive here.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("paymentway") != null && getIntent().getExtras().getString("paymentway").equals("collect")) {
            setTheme(R.style.gpay_opaque_screen);
        }
    }

    private void startSocketVerification() {
        analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "verify_type", "socket", merchantKey, txnId));
        // Each call replaces socketResponse. The activity is passed as both context and listener,
        // so onSocketCreated and getSocketResult come back here.
        socketResponse = new SocketPaymentResponse();
        fillSocketResponse();
        SocketHandler.getInstance().createSocket(socketResponse, this, this);
    }

    private void setupWebView() {
        if (collectWebView != null) {
            // JavaScript is enabled and a GPayJsBridge is exposed to page scripts under the name
            // "PayU". The view stays hidden until postToWebView shows it.
            collectWebView.getSettings().setJavaScriptEnabled(true);
            collectWebView.addJavascriptInterface(new GPayJsBridge(GPayResponseActivity.this, analytics), "PayU");
            collectWebView.setVisibility(View.GONE);
            collectWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Guarded so that a dialog is not dismissed for an activity that is already
                    // closing.
                    if (!isFinishing() && !isDestroyed()) {
                        GPayUtils.dismissProgressDialog(GPayResponseActivity.this);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });
            collectWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
                }
            });
        }
    }

    // Maps an in-app payment error code to an analytics label and logs it.
    String mapErrorCode(int paramInt) {
        String eventLabelError;
        // Codes 405 and 412 map to unsupported_api_version, 409 to buyer_account_error and 10 to
        // developer_error. Any other code, including the default 8 used in onActivityResult, maps
        // to internal_error.
        switch (paramInt) {
            case 405:
            case 412: {
                eventLabelError = "unsupported_api_version";
                break;
            }
            case 409: {
                eventLabelError = "buyer_account_error";
                break;
            }
            case 10: {
                eventLabelError = "developer_error";
                break;
            }
            default: {
                eventLabelError = "internal_error";
            }
        }
        analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "tez_payment_app_response", eventLabelError, merchantKey, txnId));
        return eventLabelError;
    }

    @Override
    public void errorReceived(int errorCode, String message) {
        AppLogger.debug("Error Received " + message);
        // Error 1003 is treated as success and checked through the handler. Every other code goes
        // to the failure callback, and the activity stays open.
        if (errorCode == 1003) {
            if (!isFinishing() && !isDestroyed()) {
                paymentHandler.verifyPayment("success", "success", GPayResponseActivity.this, requestData, null);
            }
        } else {
            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentFailure(message, null);
            }
        }
    }

    @Override
    public void getSocketResult(String result, String message, String status, boolean checkAgain) {
        // The comparison is case-sensitive, so "SUCCESS" counts as failure. Either way the
        // callback is notified and the activity finishes.
        if (status.equals("success")) {
            analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "trxn_status_gpay_sdk", "success_transaction", merchantKey, txnId));
            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentSuccess(message, null);
            }
        } else {
            analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "trxn_status_gpay_sdk", "failure_transaction", merchantKey, txnId));

            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentFailure(message, null);
            }
        }

        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101: {
                // Results under request code 101 are handled only while the current payment type
                // is IN_APP.
                if (GPayCallbackHolder.SINGLETON.getCurrentPaymentType() == PaymentType2.IN_APP)
                    switch (resultCode) {
                        case RESULT_OK:
                            // The returned string is parsed as JSON in the lines below.
                            String paymentDataString = d.a(data);
                            AppLogger.debug("Payment Data " + paymentDataString);
                            try {
                                JSONObject paymentDataObj = new JSONObject(paymentDataString);
                                // The response is nested three deep:
                                // paymentMethodData.tokenizationData.token is itself JSON text
                                // whose signedMessage field is more JSON text holding
                                // paymentMethodDetails.status. Each layer needs its own parse.
                                String paymentDateType = paymentDataObj.optJSONObject("paymentMethodData").getString("type");
                                String signedMessage = paymentDataObj.optJSONObject("paymentMethodData").optJSONObject("tokenizationData").optString("token");
                                JSONObject token = new JSONObject(signedMessage);
                                JSONObject response = new JSONObject(token.optString("signedMessage"));
                                AppLogger.debug("Status>>>>> " + response.optJSONObject("paymentMethodDetails").optString("status"));
                                // notifyStatus runs before verification, so the handler sees a
                                // success status before verifyPayment is called.
                                notifyStatus(response.optJSONObject("paymentMethodDetails").optString("status"));
                                // A UPI result goes through verifyTransaction, by socket or HTTP.
                                // Any other type, such as CARD, goes straight to verifyPayment
                                // with that type.
                                if (paymentDateType.equalsIgnoreCase("UPI")) {
                                    analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "tez_payment_app_response", paymentDataString, merchantKey, txnId));
                                    verifyTransaction(response.optJSONObject("paymentMethodDetails").optString("status"), paymentDateType);
                                } else {
                                    if (!isFinishing() && !isDestroyed()) {
                                        paymentHandler.verifyPayment(response.optJSONObject("paymentMethodDetails").optString("status"), null, GPayResponseActivity.this, requestData, paymentDateType);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed response reports error code 3 and starts no
                                // verification, so the activity stays open.
                                if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                                    GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(3, "Getting incorrect response from Google.");
                                }
                                e.printStackTrace();
                            }
                            break;

                        case RESULT_CANCELED:
                            AppLogger.debug("Payment Data Cancelled <> ");
                            analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "tez_payment_app_response", "cancel", merchantKey, txnId));
                            if (!isFinishing() && !isDestroyed()) {
                                // A cancel from the payment sheet is verified with the status
                                // "cancel" and the reason "cancelled".
                                paymentHandler.verifyPayment("cancel", "cancelled", GPayResponseActivity.this, requestData, null);
                            }
                            break;

                        case 1:
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                for (String key : bundle.keySet()) {
                                    Log.v("PAYGATE", key + " : " + ((bundle.get(key) != null) ? bundle.get(key) : "NULL"));
                                }
                            }
                            // When the errorCode extra is missing, 8 is used, which mapErrorCode
                            // turns into internal_error. That call logs a second analytics event
                            // after the "failure" event.
                            int errorCode = data.getIntExtra("errorCode", 8);
                            analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "tez_payment_app_response", "failure", merchantKey, txnId));
                            if (!isFinishing() && !isDestroyed()) {
                                paymentHandler.verifyPayment("fail", mapErrorCode(errorCode), GPayResponseActivity.this, requestData, null);
                            }
                            break;
                    }
            }
            break;

            case 103: {
                // Request code 103 is treated as the intent flow's result and verified with the
                // type "INTENT".
                if (resultCode == RESULT_OK && data != null) {
                    // Any Status value other than a case-insensitive "success", including a
                    // missing one, is verified as a failure.
                    if ("success".equalsIgnoreCase(data.getStringExtra("Status"))) {
                        analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "tez_payment_app_response", "success", merchantKey, txnId));

                        verifyTransaction("success", "INTENT");
                        AppLogger.debug("Is UpiDisabled ... " + requestData.getSocketPaymentResponse().getUpiPushDisabled());

                        AppLogger.debug("Success return");
                    } else {
                        AppLogger.debug("Failure return");
                        analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "tez_payment_app_response", "failure", merchantKey, txnId));
                        verifyTransaction("failure", "INTENT");
                    }
                } else {
                    // A result that is not RESULT_OK, or that has no data, is treated as a user
                    // cancel.
                    AppLogger.debug("Cancel return");
                    analytics.log(GPayUtils.getAnalyticsEvent(getApplicationContext(), "tez_payment_app_response", "cancel", merchantKey, txnId));
                    if (!isFinishing() && !isDestroyed()) {
                        paymentHandler.verifyPayment("cancel", "cancelled", GPayResponseActivity.this, requestData, null);
                    }
                }
            }
            break;

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity only closes through finish in this
        // method or in the dialog.
        if (webViewShown) {
            showBackConfirmation();
        } else {
            // Without a registered callback, no failure is reported and the activity does not
            // finish.
            if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentFailure(null, null);
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        // The theme is applied before the layout is inflated, and postData is read before the JSON
        // is parsed, because parseRequestData takes the txnid from postData.
        setContentView(R.layout.activity_tez_response);
        collectWebView = findViewById(R.id.wvCollect);
        analytics = PayUAnalytics.getInstance(getApplicationContext(), "local_cache_analytics");
        // The socket handler is told about creation here and about pause and destroy in onPause
        // and onDestroy.
        SocketHandler.getInstance().onActivityCreated(GPayResponseActivity.this, this);

        if (getIntent() != null && getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            postData = extras.getString("postdata");
            txnId = (String) GPayUtils.parsePostParams(postData).get("txnid");
            initIntentHandler(postData);
            merchantKey = extras.getString("merchantKey");

            if (extras.get("_payment_response") != null) {
                try {
                    requestData = (parseRequestData(new JSONObject(extras.getString("_payment_response"))));
                } catch (JSONException e) {
                    if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
                        GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onGpayErrorReceived(2, "Please check input data.");

                    }
                    e.printStackTrace();
                }
            }

            // A flow starts when paymentway is present and requestData was parsed, or when
            // paymentway is "collect", which does not need requestData. For example, "intent" with
            // invalid JSON starts nothing.
            if ((extras.get("paymentway") != null && requestData != null) || (extras.getString("paymentway") != null && "collect".equalsIgnoreCase(extras.getString("paymentway")))) {
                paymentWay = extras.getString("paymentway");
                AppLogger.debug("Payment Way final " + paymentWay);
                switch (paymentWay) {
                    case "intent":
                        GPayCallbackHolder.SINGLETON.setCurrentPaymentType(PaymentType2.INTENT);
                        startIntentFlow(extras);
                        break;
                    case "embedded":
                        // Both flags default to 0 when missing, which leaves that payment method
                        // out of the request.
                        cardInAppFlag = extras.getInt("isCardInAppFlow");
                        upiInAppFlag = extras.getInt("isUpiInAppFlow");
                        GPayCallbackHolder.SINGLETON.setCurrentPaymentType(PaymentType2.IN_APP);
                        startInAppFlow(extras);
                        break;
                    case "collect":
                        // On these API levels a warning is only logged, and the collect flow still
                        // starts.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            AppLogger.warn(getString(R.string.payu_gpay_please_enable_gms_provider));
                        }
                        startCollectFlow();
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.debug("Gpay Activity Destroy");
        // onPaymentTerminate fires on every destroy, whatever the result. The shared static
        // progress dialog is dismissed and cleared, so a later activity starts without it.
        SocketHandler.getInstance().onActivityDestroyed(GPayResponseActivity.this);

        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }

        if (GPayCallbackHolder.SINGLETON.getPayUGPayCallback() != null) {
            GPayCallbackHolder.SINGLETON.getPayUGPayCallback().onPaymentTerminate();
        }
        if (GPayUtils.progressDialog != null && GPayUtils.progressDialog.isShowing()) {
            GPayUtils.progressDialog.dismiss();
        }
        GPayUtils.progressDialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the socket handler react to the pause.
        SocketHandler.getInstance().onActivityPaused(GPayResponseActivity.this);
    }

    @Override
    public void onSocketCreated() {
        // Called after createSocket succeeds; socket events are started with the same merchant key
        // and txnId used for analytics.
        SocketHandler.getInstance().startSocketEvents(merchantKey, txnId, GPayResponseActivity.this, GPayCallbackHolder.SINGLETON.getPayUCustomDialogView());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Posts to the payment server in the background after the user cancels with the back button.
    protected void postCancelToPaytxn() {
        // The request runs on its own thread because Android forbids network calls on the main
        // thread. Only the response code is checked, and it is only logged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The payment server named by the payu_post_url setting (through the post URL).
                    String server = GPayCallbackHolder.SINGLETON.getPostUrl().replace(UpiConstant._PAYMENT, "");
                    // The request goes to the server base plus "/" and UpiConstant.PAYU_PAYTXN,
                    // with the cookies stored for that server. Any exception is printed and
                    // otherwise ignored.
                    if (new GPayUtils().getHttpsConnection(server + "/" + UpiConstant.PAYU_PAYTXN, null, -1, new GPayUtils().getCookies(getApplicationContext(), server)).getResponseCode() != 200) {
                        AppLogger.debug("BackButtonClick - UnSuccessful post to Paytxn");

                    } else {
                        AppLogger.debug("BackButtonClick - Successful post to Paytxn");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    @Override
    public void transactionCancelled() {
        // Verifies with the status "cancel" and a null reason, unlike the "cancelled" reason used
        // in onActivityResult.
        if (!isFinishing() && !isDestroyed()) {
            paymentHandler.verifyPayment("cancel", null, GPayResponseActivity.this, requestData, null);
        }
    }
}
