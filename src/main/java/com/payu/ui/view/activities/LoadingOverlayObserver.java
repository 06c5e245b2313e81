package com.payu.ui.view.activities;

import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

public final class LoadingOverlayObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        // True hides the bottom bar as View.GONE (8), freeing its space, and false restores
        // View.VISIBLE (0). A null value throws when unboxed.
        if (((Boolean) obj).booleanValue()) {
            RelativeLayout bottomBar = CheckoutActivity.getBottomBar(this.activity);
            if (bottomBar != null) {
                bottomBar.setVisibility(8);
            }
        } else {
            RelativeLayout bottomBar = CheckoutActivity.getBottomBar(this.activity);
            if (bottomBar != null) {
                bottomBar.setVisibility(0);
            }
        }
    }

    public LoadingOverlayObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
