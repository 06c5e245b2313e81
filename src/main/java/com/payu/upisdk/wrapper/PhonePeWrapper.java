package com.payu.upisdk.wrapper;

import com.payu.upisdk.PaymentOption;

/** The PhonePe module, available when the PhonePe app is installed. */
public class PhonePeWrapper extends PaymentWrapper {

    @Override
    PaymentOption paymentOption() {
        return PaymentOption.PHONEPE;
    }

    @Override
    String appPackage() {
        return "com.phonepe.app";
    }
}
