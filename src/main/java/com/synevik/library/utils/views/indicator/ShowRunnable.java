/*
 * Performs a delayed show on the indicator view. The pending-show flag is cleared first in every
 * case; the view is made visible and its start time recorded only if no hide has been requested.
 */
package com.synevik.library.utils.views.indicator;

import android.view.View;

final class ShowRunnable implements Runnable {
    final AVLoadingIndicatorView indicatorView;

    @Override
    public final void run() {
        AVLoadingIndicatorView.setShowScheduled(indicatorView, false);
        // A hide requested in the meantime wins over the pending show
        if (!AVLoadingIndicatorView.isHideRequested(indicatorView)) {
            AVLoadingIndicatorView.setStartTimeMillis(indicatorView, System.currentTimeMillis());
            indicatorView.setVisibility(View.VISIBLE);
        }

    }

    ShowRunnable(AVLoadingIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }
}
