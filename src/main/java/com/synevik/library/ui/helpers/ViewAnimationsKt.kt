/*
 * Animates a view open or shut by changing layoutParams.height on each frame and requesting
 * layout. Each duration is one millisecond per dp of height, capped at time. expand measures the
 * target height, then starts from zero. collapse shrinks from the last measured height and sets
 * GONE at the end.
 */
package com.synevik.library.ui.helpers

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Animates visibility of the view to [View.VISIBLE]
 *
 * @param time maximum animation duration
 * */
internal fun View.expand(time: Long = 200, wrapContent: Boolean = false): Animation {
    // With wrapContent the final height is the view's current height; otherwise it is
    // WRAP_CONTENT.
    val targetHeight: Int = if (wrapContent) height else ViewGroup.LayoutParams.WRAP_CONTENT

    // Measures at the parent's exact width with an unspecified height to get the full content
    // height. The parent must be a View.
    measure(
        View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY),
        if (wrapContent) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )

    val initialHeight = measuredHeight

    // The height is set to zero before VISIBLE so the view does not appear at full size before the
    // first frame.
    layoutParams.height = 0
    visibility = View.VISIBLE

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            layoutParams.height =
                if (interpolatedTime == 1f) {
                    targetHeight
                } else {
                    (initialHeight * interpolatedTime).toInt()
                }
            requestLayout()
        }

        override fun willChangeBounds(): Boolean = true
    }

    // For example, 300 px at density 2.0 gives 150 ms. 600 px gives 300 ms, which the cap cuts to
    // 200 ms.
    val targetTime = (initialHeight / context.resources.displayMetrics.density).toLong()

    animation.duration = if (targetTime > time) time else targetTime

    startAnimation(animation)

    return animation
}

/**
 * Animates visibility of the view to [View.GONE] with a callback [onEndCallback] at the end
 *
 * @param time maximum animation duration
 * @param onEndCallback callback that called when animation is finished
 * */
internal fun View.collapse(time: Long = 200, onEndCallback: () -> Unit = {}) {
    // The view must already have been measured, or this is zero.
    val initialHeight = measuredHeight

    val animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // The last frame sets GONE and leaves layoutParams.height at the previous frame's
            // value.
            if (interpolatedTime == 1f) {
                visibility = View.GONE
            } else {
                // For example, with 400 px at time 0.25 the height is 400 - 100 = 300 px.
                layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean = true
    }

    val targetTime = (initialHeight / context.resources.displayMetrics.density).toLong()

    animation.duration = if (targetTime > time) time else targetTime
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            onEndCallback()
        }

        override fun onAnimationRepeat(animation: Animation?) = Unit
        override fun onAnimationStart(animation: Animation?) = Unit
    })

    startAnimation(animation)
}
