/*
 * Binds the confirm buttons into the activity's bottomSheetView when a boolean LiveData value is
 * true. False does nothing, and null throws when unboxed.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

public final class SavedCardVisibilityObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            CheckoutActivity checkoutActivity = this.activity;
            checkoutActivity.bindConfirmButtons(checkoutActivity.bottomSheetView);
        }
    }

    public SavedCardVisibilityObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
