/*
 * Finishes a scheduled hide: it clears the pending-hide flag, resets the recorded start time to -1
 * and sets the indicator view to GONE, in that order.
 */
package com.synevik.library.utils.views.indicator;

import android.view.View;

final class HideRunnable implements Runnable {
    final AVLoadingIndicatorView indicatorView;

    @Override
    public final void run() {
        AVLoadingIndicatorView.setHideScheduled(indicatorView, false);
        AVLoadingIndicatorView.setStartTimeMillis(indicatorView, -1L);
        indicatorView.setVisibility(View.GONE);
    }

    HideRunnable(AVLoadingIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }
}
