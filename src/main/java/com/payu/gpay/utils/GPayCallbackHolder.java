/*
 * One process-wide holder that carries the current Google Pay payment's state between classes.
 * PaymentRequest.makePayment writes the callback, the custom dialog view and the post URL before
 * it starts GPayResponseActivity. GPayIntentHandler and GPayJsBridge read the callback back to
 * report results. Each new payment overwrites the values of the previous one.
 */
package com.payu.gpay.utils;

import android.view.View;

import com.payu.gpay.PaymentType2;
import com.payu.gpay.callbacks.PayUGPayCallback;

/** The current Google Pay payment's caller, flow and where its collect page posts. */
public enum GPayCallbackHolder {
    SINGLETON;

    /**
     * Stays null until makePayment sets it, which is why every reader checks for null first.
     */
    private PayUGPayCallback payUGPayCallback;
    private PaymentType2 currentPaymentType;
    /**
     * Defaults to both, so unless it is set, makePayment turns on both the card and the UPI in-app
     * flows.
     */
    private PaymentMode2 paymentTypeForMerchant = PaymentMode2.CARDS_UPI_BOTH;
    private View payUCustomDialogView;
    private String postUrl;

    public PayUGPayCallback getPayUGPayCallback() {
        return payUGPayCallback;
    }

    public void setPayUGPayCallback(PayUGPayCallback payUGPayCallback) {
        this.payUGPayCallback = payUGPayCallback;
    }

    public PaymentType2 getCurrentPaymentType() {
        return currentPaymentType;
    }

    public void setCurrentPaymentType(PaymentType2 currentPaymentType) {
        this.currentPaymentType = currentPaymentType;
    }

    public PaymentMode2 getPaymentTypeForMerchant() {
        return paymentTypeForMerchant;
    }

    public void setPaymentTypeForMerchant(PaymentMode2 paymentTypeForMerchant) {
        this.paymentTypeForMerchant = paymentTypeForMerchant;
    }

    public View getPayUCustomDialogView() {
        return payUCustomDialogView;
    }

    public void setPayUCustomDialogView(View payUCustomDialogView) {
        this.payUCustomDialogView = payUCustomDialogView;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }
}
