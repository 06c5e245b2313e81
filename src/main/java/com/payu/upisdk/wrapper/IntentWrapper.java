package com.payu.upisdk.wrapper;

import android.app.Activity;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.UpiSession;
import com.payu.upisdk.callbacks.PayUUPICallback;

/** The Samsung Pay module, available when the Samsung Pay app is installed. */
public class IntentWrapper extends PaymentWrapper {

    @Override
    PaymentOption paymentOption() {
        return PaymentOption.SAMSUNGPAY;
    }

    @Override
    String appPackage() {
        return "com.samsung.android.spay";
    }

    /** Pays through the Samsung Pay module, which this app does not carry: the caller hears so. */
    public void makePayment(Activity activity, Object paymentParams) {
        PayUUPICallback listener = callback != null ? callback : UpiSession.SINGLETON.callback;
        if (listener != null) listener.onUpiErrorReceived(1025, "Please import " + PaymentOption.SAMSUNGPAY.getPackageName());
    }
}
