/*
 * Dismisses the activity's bottom sheet when a boolean LiveData value is true. False does nothing,
 * and null throws when unboxed.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

public final class CheckoutResetObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            CheckoutActivity.dismissBottomSheet(this.activity);
        }
    }

    public CheckoutResetObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
