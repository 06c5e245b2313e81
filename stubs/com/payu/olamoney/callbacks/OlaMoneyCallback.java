package com.payu.olamoney.callbacks;

/** Stand-in for the checkout maker's Ola Money library (not served by any registry). */
public interface OlaMoneyCallback {

    void onPaymentInitialisationSuccess();

    void onPaymentInitialisationFailure(int code, String errorString);
}
