package com.payu.custombrowser;

import android.app.AlertDialog;
import android.webkit.WebView;

/**
 * Stand-in for the checkout maker's payment-page library (not served by any registry): what the
 * payment page reports to the checkout.
 */
public interface PayUCustomBrowserCallback {

    void onPaymentSuccess(String payuResponse, String merchantResponse);

    void onPaymentFailure(String payuResponse, String merchantResponse);

    void onPaymentTerminate();

    void onBackApprove();

    /** Gets the cancel prompt to change before it shows, or null when the prompt is off. */
    void onBackButton(AlertDialog.Builder builder);

    void setCBProperties(WebView webView, Bank bank);

    void onCBErrorReceived(int code, String errorMessage);
}
