package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

public final class ActionBarVisibilityObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        // The flag is passed inverted: true calls setDisplayHomeAsUpEnabled(false) and false calls
        // setDisplayHomeAsUpEnabled(true). A missing action bar is skipped, and null values throw.
        if (((Boolean) obj).booleanValue()) {
            androidx.appcompat.app.ActionBar actionBar = this.activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            androidx.appcompat.app.ActionBar actionBar = this.activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public ActionBarVisibilityObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
