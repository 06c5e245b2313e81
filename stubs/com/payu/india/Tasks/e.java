package com.payu.india.Tasks;

import com.payu.india.Model.k;

/** Stand-in for the checkout maker's core library: sends payment_related_details_for_mobile_sdk and hands on the answer. */
public class e extends CommandTask {

    private final com.payu.india.Interfaces.PaymentRelatedDetailsListener listener;

    public e(com.payu.india.Interfaces.PaymentRelatedDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(k response) {
        listener.onPaymentRelatedDetailsResponse(response);
    }
}
