package com.payu.upisdk.upi;

/** Checks a VPA that the payer typed on the payment page. */
public interface IValidityCheck {

    void verifyVpa(String vpa);
}
