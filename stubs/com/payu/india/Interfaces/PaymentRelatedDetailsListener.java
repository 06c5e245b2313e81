package com.payu.india.Interfaces;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: gets the answer to payment_related_details_for_mobile_sdk. */
public interface PaymentRelatedDetailsListener {

    void onPaymentRelatedDetailsResponse(k response);
}
