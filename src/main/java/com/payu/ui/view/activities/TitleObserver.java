/*
 * Sets the collapsing toolbar title from LiveData and saves it as pendingName, which
 * AppBarOffsetListener uses to rebuild the title while the bar scrolls.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class TitleObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        String str = (String) obj;
        CollapsingToolbarLayout collapsingToolbarLayout = this.activity.collapsingToolbar;
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(str);
        }
        // The name is saved even when the toolbar is null, so later offset changes still have it.
        this.activity.pendingName = str;
    }

    public TitleObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
