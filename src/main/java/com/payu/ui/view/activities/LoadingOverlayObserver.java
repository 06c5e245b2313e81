package com.payu.ui.view.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

public final class LoadingOverlayObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        // True hides the bottom bar as View.GONE, freeing its space, and false restores
        // View.VISIBLE. A null value throws when unboxed.
        if (((Boolean) obj).booleanValue()) {
            RelativeLayout bottomBar = CheckoutActivity.getBottomBar(this.activity);
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            RelativeLayout bottomBar = CheckoutActivity.getBottomBar(this.activity);
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public LoadingOverlayObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
