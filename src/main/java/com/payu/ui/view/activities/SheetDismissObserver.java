/*
 * Pops the top entry of the activity's fragment back stack when a boolean LiveData value is true.
 * popBackStack runs asynchronously and does nothing on an empty stack.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

public final class SheetDismissObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            this.activity.getSupportFragmentManager().popBackStack();
        }
    }

    public SheetDismissObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
