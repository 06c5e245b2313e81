package com.payu.upisdk.callbacks;

import android.app.AlertDialog;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.upi.IValidityCheck;

/**
 * What the UPI SDK reports to its caller. Every method does nothing here, so a caller overrides
 * only those it needs.
 */
public abstract class PayUUPICallback {

    public void onPaymentSuccess(String payuResult, String merchantResponse) {
    }

    public void onPaymentFailure(String payuResult, String merchantResponse) {
    }

    public void onPaymentTerminate() {
    }

    public void onVpaEntered(String vpa, IValidityCheck validityCheck) {
    }

    public void onUpiErrorReceived(int errorCode, String errorMessage) {
    }

    public void isPaymentOptionAvailable(boolean isAvailable, String paymentType) {
    }

    public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
    }

    public void onBackApprove() {
    }

    public void onBackDismiss() {
    }

    public void onBackButton(AlertDialog.Builder builder) {
    }

    /** The server's answer to a command such as validateVPA. */
    public void onCommandResponse(String response, String command) {
    }
}
