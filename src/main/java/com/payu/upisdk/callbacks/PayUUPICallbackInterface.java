package com.payu.upisdk.callbacks;

import android.app.AlertDialog;

import com.payu.upisdk.upi.IValidityCheck;

/** The UPI SDK's events as an interface, for a caller that handles them through a proxy. */
public interface PayUUPICallbackInterface {

    void onPaymentSuccess(String payuResult, String merchantResponse);

    void onPaymentFailure(String payuResult, String merchantResponse);

    void onPaymentTerminate();

    void onVpaEntered(String vpa, IValidityCheck validityCheck);

    void onUpiErrorReceived(int errorCode, String errorMessage);

    void isPaymentOptionAvailable(boolean isAvailable, String paymentType);

    void onBackApprove();

    void onBackDismiss();

    void onBackButton(AlertDialog.Builder builder);
}
