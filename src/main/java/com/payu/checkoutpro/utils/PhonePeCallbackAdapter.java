/*
 * Adapts PhonePe SDK callbacks to the payment launcher. Each override forwards its event, together
 * with the listener given at construction, to the matching dispatcher method; the adapter keeps no
 * state beyond those two references.
 */
package com.payu.checkoutpro.utils;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.phonepe.callbacks.PayUPhonePeCallback;

public final class PhonePeCallbackAdapter extends PayUPhonePeCallback {

    public final PaymentBrowserLauncher dispatcher;
    public final BaseTransactionListener listener;

    public PhonePeCallbackAdapter(PaymentBrowserLauncher dispatcher, BaseTransactionListener listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    /**
     * This callback goes to cancelPayment, not notifyFailure, so it is reported as a cancellation.
     */
    @Override
    public void onBackApprove() {
        dispatcher.cancelPayment(listener);
    }

    @Override
    public void onPaymentOptionFailure(String paymentOption, String errorMessage) {
        dispatcher.notifyFailure(paymentOption, errorMessage, listener);
    }

    @Override
    public void onPaymentOptionSuccess(String payuResponse, String merchantResponse) {
        dispatcher.notifySuccess(payuResponse, merchantResponse, listener);
    }
}
