/*
 * Binds a SavedCardOption from LiveData into the activity's current bottomSheetView.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

import com.payu.base.models.SavedCardOption;

public final class SavedCardSelectedObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        SavedCardOption savedCardOption = (SavedCardOption) obj;
        // Null values are ignored. The target view is read from the activity on each change, so
        // the card goes into whichever sheet view is current.
        if (savedCardOption != null) {
            CheckoutActivity checkoutActivity = this.activity;
            checkoutActivity.bindSavedCard(savedCardOption, checkoutActivity.bottomSheetView);
        }
    }

    public SavedCardSelectedObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
