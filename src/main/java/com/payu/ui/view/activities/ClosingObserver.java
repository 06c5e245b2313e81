/*
 * Closes the checkout activity when a boolean LiveData value is true, dismissing its progress
 * indicator before calling finish. False does nothing, and null throws when unboxed.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

public final class ClosingObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            CheckoutActivity.dismissProgress(this.activity);
            this.activity.finish();
        }
    }

    public ClosingObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
