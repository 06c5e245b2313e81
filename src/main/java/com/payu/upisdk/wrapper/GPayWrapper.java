package com.payu.upisdk.wrapper;

import com.payu.upisdk.PaymentOption;

/** The Google Pay module, available when the Google Pay app is installed. */
public class GPayWrapper extends PaymentWrapper {

    @Override
    PaymentOption paymentOption() {
        return PaymentOption.TEZ;
    }

    @Override
    String appPackage() {
        return "com.google.android.apps.nbu.paisa.user";
    }
}
