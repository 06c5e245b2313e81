/*
 * Coil image target for an ImageView that resizes the view before showing each drawable and runs
 * animated drawables only while a lifecycle owner is started. Coil calls onStart, onSuccess,
 * onError and onClear with a drawable or null, and all of them go through applyDrawable. The
 * lifecycle callbacks flip the started flag and re-apply it to whatever drawable is currently
 * shown. The started flag is the only state shared between the image callbacks and the lifecycle
 * callbacks.
 */
package com.synevik.library.utils.image.coil.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import coil.api.ImageViews;
import coil.drawable.CrossfadeDrawable;
import coil.target.PoolableViewTarget;
import coil.transition.TransitionTarget;

import com.synevik.library.R;
import com.synevik.library.ui.helpers.ImageUtils;
import com.synevik.library.ui.helpers.ResourceUtils;

public final class ResizeTarget implements PoolableViewTarget<ImageView>, TransitionTarget<ImageView>, DefaultLifecycleObserver
{
    /**
     * False until the lifecycle onStart runs, so an animated drawable set before then stays
     * stopped.
     */
    private boolean started;
    private final ImageView view;
    
    public ResizeTarget(final ImageView view) {
        this.view = view;
    }
    
    // Resizes the view to the max message width, keeping the drawable's aspect ratio, then shows it
    private final void applyDrawable(final Drawable drawable) {
        // A null drawable skips resizing but still goes on to clear the view and stop any previous
        // animation.
        if (drawable != null) {
            final int maxWidth = ResourceUtils.getDimensionSize(this.getView().getContext(), R.dimen.hc_max_message_elements_wight);
            final float defaultSize = 1.0f;
            float width;
            float height;
            // Size is taken from the crossfade's end drawable, with 1 used for each side when that
            // is null.
            if (drawable instanceof CrossfadeDrawable) {
                final Drawable inner = ((CrossfadeDrawable)drawable).getEnd();
                if (inner == null) {
                    width = defaultSize;
                }
                else {
                    width = inner.getIntrinsicWidth();
                }
                final Drawable innerForHeight = ((CrossfadeDrawable)drawable).getEnd();
                height = defaultSize;
                if (innerForHeight != null) {
                    height = innerForHeight.getIntrinsicHeight();
                }
            }
            else if (drawable instanceof BitmapDrawable) {
                width = ((BitmapDrawable)drawable).getIntrinsicWidth();
                height = ((BitmapDrawable)drawable).getIntrinsicHeight();
            }
            else if (drawable instanceof ColorDrawable) {
                width = ((ColorDrawable)drawable).getBounds().right;
                height = ((ColorDrawable)drawable).getBounds().bottom;
            }
            else {
                height = drawable.getIntrinsicHeight();
                width = drawable.getIntrinsicWidth();
            }
            // The view is given the full max width, and the height is computed from the drawable's
            // width and height and that max width.
            final int scaledHeight = ImageUtils.computeScaledSize(width, height, maxWidth);
            final ImageView view = this.getView();
            ViewGroup.LayoutParams layoutParams = this.getView().getLayoutParams();
            // If the view has no layout params yet, the size is not changed and only the drawable
            // is set.
            if (layoutParams != null) {
                layoutParams.height = scaledHeight;
                layoutParams.width = maxWidth;
            }
            else {
                layoutParams = null;
            }
            if (layoutParams != null) {
                view.setLayoutParams(layoutParams);
            }
        }
        // The outgoing drawable is stopped before it is replaced so that it does not keep
        // animating after it leaves the view.
        final Drawable previous = this.getView().getDrawable();
        final Animatable animatable = previous instanceof Animatable ? (Animatable)previous : null;
        if (animatable != null) {
            animatable.stop();
        }
        this.getView().setImageDrawable(drawable);
        this.updateAnimation();
    }
    
    /**
     * Starts or stops the drawable currently in the view to match the started flag; a drawable
     * that is not Animatable is left alone.
     */
    private final void updateAnimation() {
        final Drawable drawable = this.getView().getDrawable();
        final Animatable animatable = drawable instanceof Animatable ? (Animatable)drawable : null;
        if (animatable != null) {
            if (this.started) {
                animatable.start();
            }
            else {
                animatable.stop();
            }
        }
    }
    
    @Override
    public void onStart(final Drawable drawable) {
        this.applyDrawable(drawable);
    }
    
    @Override
    public void onError(final Drawable drawable) {
        this.applyDrawable(drawable);
    }
    
    @Override
    public void onSuccess(final Drawable drawable) {
        this.applyDrawable(drawable);
    }
    
    @Override
    public void onClear() {
        this.applyDrawable(null);
    }
    
    @Override
    public ImageView getView() {
        return this.view;
    }

    @Override
    public Drawable getDrawable() {
        return this.view.getDrawable();
    }
    
    /**
     * Cancels Coil's request on the view before clearing it, so a late result cannot put a
     * drawable back after destruction.
     */
    @Override
    public void onDestroy(final LifecycleOwner owner) {
        ImageViews.clear(this.getView());
        this.applyDrawable(null);
    }
    
    /**
     * Setting the flag first lets updateAnimation start a drawable that is already showing.
     */
    @Override
    public void onStart(final LifecycleOwner owner) {
        this.started = true;
        this.updateAnimation();
    }
    
    @Override
    public void onStop(final LifecycleOwner owner) {
        this.started = false;
        this.updateAnimation();
    }

    @Override
    public void onCreate(final LifecycleOwner owner) {}

    @Override
    public void onPause(final LifecycleOwner owner) {}

    @Override
    public void onResume(final LifecycleOwner owner) {}
}
