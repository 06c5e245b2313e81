/*
 * A touch listener that consumes every event it receives, so the view's own onTouchEvent is not
 * called.
 */
package com.payu.ui.view.activities;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {

    /**
     * The listener is stateless, so one shared instance serves every view.
     */
    public static final NoOpTouchListener INSTANCE = new NoOpTouchListener();

    // Consumes every touch event
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
