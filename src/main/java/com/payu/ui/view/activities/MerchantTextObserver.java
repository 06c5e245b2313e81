/*
 * Writes the string from LiveData into the amount text view, which is reached through a static
 * accessor on CheckoutActivity.
 */
package com.payu.ui.view.activities;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class MerchantTextObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        String str = (String) obj;
        TextView amountText = CheckoutActivity.getAmountText(this.activity);
        // Skipped while the view is null. A null string shows as empty text in TextView.
        if (amountText != null) {
            amountText.setText(str);
        }
    }

    public MerchantTextObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
