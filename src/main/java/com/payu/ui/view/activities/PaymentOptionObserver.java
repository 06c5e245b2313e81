/*
 * Takes a PaymentOption from LiveData, stores it on the activity, and binds it into the activity's
 * current bottomSheetView.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

import com.payu.base.models.PaymentOption;

public final class PaymentOptionObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        PaymentOption paymentOption = (PaymentOption) obj;
        // Null values are ignored, which leaves the previously stored option and its binding in
        // place.
        if (paymentOption != null) {
            CheckoutActivity checkoutActivity = this.activity;
            checkoutActivity.paymentOption = paymentOption;
            checkoutActivity.bindPaymentOption(paymentOption, checkoutActivity.bottomSheetView);
        }
    }

    public PaymentOptionObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
