/*
 * Tracks the hide animation on the indicator view by toggling its animating flags: while the
 * animation runs only the hiding flag is set, and once it ends both flags are cleared.
 */
package com.synevik.library.utils.views.indicator;

import android.view.animation.Animation;

public final class HideAnimationListener implements Animation.AnimationListener {
    final AVLoadingIndicatorView indicatorView;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.indicatorView.setAnimatingHide(false);
        this.indicatorView.setAnimatingShow(false);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.indicatorView.setAnimatingHide(true);
        this.indicatorView.setAnimatingShow(false);
    }

    HideAnimationListener(AVLoadingIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }
}
