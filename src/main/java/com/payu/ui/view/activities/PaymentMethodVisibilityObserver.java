/*
 * Binds the order details into the activity's bottomSheetView when a boolean LiveData value is
 * true. False does nothing, and null throws when unboxed.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

public final class PaymentMethodVisibilityObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            CheckoutActivity checkoutActivity = this.activity;
            // The view is read from the activity at the moment of the change.
            checkoutActivity.bindOrderDetails(checkoutActivity.bottomSheetView);
        }
    }

    public PaymentMethodVisibilityObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
