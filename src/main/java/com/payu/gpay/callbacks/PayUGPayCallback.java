package com.payu.gpay.callbacks;

import android.app.AlertDialog;

/** What the Google Pay module reports to its caller; every method does nothing unless overridden. */
public abstract class PayUGPayCallback {

    public void onPaymentInitialisationSuccess() {
    }

    public void onPaymentInitialisationFailure(int errorCode, String errorMessage) {
    }

    public void onGpayErrorReceived(int errorCode, String errorMessage) {
    }

    public void onPaymentSuccess(String payuResponse, String merchantResponse) {
    }

    public void onPaymentFailure(String payuResponse, String merchantResponse) {
    }

    public void onPaymentTerminate() {
    }

    public void onBackApprove() {
    }

    public void onBackDismiss() {
    }

    public void onBackButton(AlertDialog.Builder builder) {
    }
}
