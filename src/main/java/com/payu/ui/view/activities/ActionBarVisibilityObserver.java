package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

public final class ActionBarVisibilityObserver<T> implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        // The flag is passed inverted: true calls u(false) and false calls u(true). A missing
        // action bar is skipped, and null values throw.
        if (((Boolean) obj).booleanValue()) {
            androidx.appcompat.app.a_2 actionBar = this.activity.Y();
            if (actionBar != null) {
                actionBar.u(false);
            }
        } else {
            androidx.appcompat.app.a_2 actionBar2 = this.activity.Y();
            if (actionBar2 != null) {
                actionBar2.u(true);
            }
        }
    }

    public ActionBarVisibilityObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
