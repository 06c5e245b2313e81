/*
 * Reacts to app bar scrolling by switching the collapsing toolbar between two titles: the pending
 * name alone, or the pending name plus the text of amountText. The checkout menu item is shown
 * only when the bar is collapsed and the cart is not empty. The listener also passes a collapse
 * fraction back to the activity. Each offset change posts its work to the app bar's queue, so the
 * scroll range and the activity's fields are read on a later pass of the UI thread.
 */
package com.payu.ui.view.activities;

import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Collection;

public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final CheckoutActivity activity;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, final int verticalOffset) {
        // A null layout skips all work, including the progress update.
        if (appBarLayout != null) {
            appBarLayout.post(new Runnable() {
                @Override
                public final void run() {
                    // verticalOffset is zero when the bar is fully expanded and negative as it
                    // collapses, so its absolute value is the distance scrolled.
                    double offset = Math.abs(verticalOffset);
                    // The bar counts as collapsed past 90% of its scroll range
                    double collapseThreshold = appBarLayout.getTotalScrollRange() * 0.9;
                    // With a scroll range of 200 the threshold is 180, so an offset of -190 counts
                    // as collapsed and -150 does not.
                    if (offset > collapseThreshold) {
                        TextView suffixView = activity.amountText;
                        CharSequence suffix = suffixView != null ? suffixView.getText() : null;
                        CollapsingToolbarLayout collapsingToolbarLayout = activity.collapsingToolbar;
                        if (collapsingToolbarLayout != null) {
                            collapsingToolbarLayout.setTitle(new StringBuilder().append(activity.pendingName).append(' ').append(suffix).toString());
                        }
                        MenuItem menuItem = activity.checkoutMenuItem;
                        if (menuItem != null) {
                            Collection<?> options = activity.cartDetails;
                            // A null or empty cart hides the item even when the bar is collapsed.
                            menuItem.setVisible(options != null && !options.isEmpty());
                        }
                    } else {
                        CollapsingToolbarLayout collapsingToolbarLayout = activity.collapsingToolbar;
                        if (collapsingToolbarLayout != null) {
                            collapsingToolbarLayout.setTitle(activity.pendingName);
                        }
                        MenuItem menuItem = activity.checkoutMenuItem;
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                    }
                    int scrollRange = appBarLayout.getTotalScrollRange();
                    // A zero range gives 0 instead of the NaN that 0f/0 would produce. Otherwise,
                    // an offset of -50 over a range of 200 gives 0.25.
                    CheckoutActivity.setCollapseProgress(activity, scrollRange == 0 ? 0f : Math.abs((float) verticalOffset / scrollRange));
                }
            });
        }
    }

    public AppBarOffsetListener(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
