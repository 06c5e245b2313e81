/*
 * Enables or disables the activity's pay button from a boolean LiveData value. The enabled state
 * is paired with full opacity and the disabled state with half opacity, so a disabled button looks
 * dimmed.
 */
package com.payu.ui.view.activities;

import android.view.View;

import androidx.lifecycle.Observer;

public final class ButtonEnabledObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        // A null value throws when unboxed. If the button is missing, both its alpha and its
        // enabled state are left untouched.
        if (((Boolean) obj).booleanValue()) {
            View payButton = CheckoutActivity.getPayButton(this.activity);
            if (payButton != null) {
                payButton.setAlpha(1.0f);
            }
            if (payButton != null) {
                payButton.setEnabled(true);
                return;
            }
            return;
        }
        View payButton = CheckoutActivity.getPayButton(this.activity);
        if (payButton != null) {
            payButton.setAlpha(0.5f);
        }
        if (payButton != null) {
            payButton.setEnabled(false);
        }
    }

    public ButtonEnabledObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
