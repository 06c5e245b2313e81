/*
 * Expands or collapses the checkout activity's app bar from a boolean LiveData value. True expands
 * it and false collapses it. The bar is reached through a static accessor on CheckoutActivity.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarExpandObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        // A null value throws when unboxed. If the activity has no app bar, the method returns
        // without doing anything.
        if (((Boolean) obj).booleanValue()) {
            AppBarLayout appBarLayout = CheckoutActivity.getAppBarLayout(this.activity);
            if (appBarLayout == null) {
                return;
            }
            appBarLayout.setExpanded(true);
            return;
        }
        AppBarLayout appBarLayout = CheckoutActivity.getAppBarLayout(this.activity);
        if (appBarLayout == null) {
            return;
        }
        appBarLayout.setExpanded(false);
    }

    public AppBarExpandObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
