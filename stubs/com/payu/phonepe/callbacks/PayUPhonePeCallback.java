package com.payu.phonepe.callbacks;

/** Stand-in for the checkout maker's PhonePe library (not served by any registry). */
public class PayUPhonePeCallback {

    public void onBackApprove() {
    }

    public void onPaymentOptionFailure(String payuResponse, String merchantResponse) {
    }

    public void onPaymentOptionSuccess(String payuResponse, String merchantResponse) {
    }
}
