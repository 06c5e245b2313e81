package com.payu.olamoney.utils;

import com.payu.paymentparamhelper.a_2;
import com.payu.paymentparamhelper.b;
import com.payu.paymentparamhelper.d;

/**
 * Stand-in for the checkout maker's Ola Money library: the post data of a wallet payment with
 * Ola Money, which carries the wallet's phone number.
 */
public class PayUOlaMoneyPaymentParams {

    public d getPaymentPostData(a_2 params) {
        if (params.getPhone() == null || params.getPhone().isEmpty()) return new d(5, "Mandatory param phone is missing");
        return new b(params, "CASH").getPaymentPostParams();
    }
}
