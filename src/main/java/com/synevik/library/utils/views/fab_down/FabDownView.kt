/*
 * Builds a floating button view from an inflated layout, an image button plus a count badge, and
 * starts it hidden. show and hide slide the whole view along Y by its own height over 175 ms. The
 * shared animating flag makes both return early while any slide runs. attachToRecyclerView feeds
 * ScrollThresholdListener's decisions into updateVisibility, so scrolling drives visibility.
 * Color, background and click handling go to the inner button, not to this layout.
 */
package com.synevik.library.utils.views.fab_down

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.helpers.dpToPx
import com.synevik.library.ui.helpers.dpToPxInt
import com.synevik.library.ui.helpers.setGone
import com.synevik.library.ui.helpers.isVisible
import com.synevik.library.ui.helpers.setVisibleOrGone
import com.synevik.library.ui.helpers.show as showView
import top.defaults.drawabletoolbox.DrawableBuilder

internal class FabDownView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Each assignment looks up the badge by id again and writes the count as text, so the layout
     * from init must already be inflated.
     */
    var number = 0
        set(value) {
            field = value
            findViewById<AppCompatTextView>(R.id.fab_batch).apply {
                // Zero or negative counts hide the badge.
                setVisibleOrGone(value > 0)
                text = value.toString()
            }
        }

    fun setIconColor(@ColorInt color: Int) {
        findViewById<AppCompatImageButton>(R.id.fab_button).setColorFilter(color)
    }

    /**
     * Set when either slide starts and cleared when it ends or is cancelled; show and hide return
     * early while it is true, so a request made mid-slide is dropped rather than queued.
     */
    private var animating = false

    init {
        // Inflation must come first, because number, setIconColor and the other setters look up
        // children of this layout.
        inflate(context, R.layout.layout_fab_down, this)
        setGone()
    }

    /**
     * Overridden so clicks land on the inner image button; no listener is set on the LinearLayout
     * itself.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<AppCompatImageButton>(R.id.fab_button).setOnClickListener(listener)
    }

    private fun animateShow(view: View, callback: (() -> Unit)?) {
        // Slides in from one view height below the resting place: for a 56 px tall view,
        // translationY runs from 56 to 0.
        val animation = ObjectAnimator.ofFloat(
            view,
            "translationY",
            view.height.toFloat(),
            0f
        ).setDuration(175)
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {
                animating = false
            }

            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                // The callback runs before the flag clears, so a show or hide called from inside
                // the callback is still ignored.
                callback?.invoke()
                animating = false
            }
        })
        animation.start()
    }

    private fun animateHide(view: View, callback: (() -> Unit)?) {
        val animation = ObjectAnimator.ofFloat(
            view,
            "translationY",
            0f,
            view.height.toFloat()
        ).setDuration(175)
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {
                animating = false
            }

            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                callback?.invoke()
                animating = false
            }
        })
        animation.start()
    }

    /**
     * Returns with no effect when already visible or mid-slide; otherwise the showView helper runs
     * before the slide starts.
     */
    fun show() {
        if (isVisible() || animating)
            return
        showView()
        animateShow(this) {
            setVisible(true)
        }
    }

    fun hide() {
        if (!isVisible() || animating)
            return
        // The view stays in place while it slides down and is set gone only in the end callback.
        animateHide(this) {
            setGone()
            setVisible(false)
        }
    }

    fun setVisible(visible: Boolean) {}

    fun updateVisibility(requestShow: Boolean) {
        if (requestShow) {
            show()
        } else {
            hide()
        }
    }

    /**
     * callback runs after every listener firing, including each repeated false while the first
     * item is visible.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView, callback: (() -> Unit)? = null) {
        // Shows after 100 dp of downward scrolling and hides after 100 dp upward, or while the first
        // item is visible.
        recyclerView.addOnScrollListener(
            ScrollThresholdListener(context.dpToPx(100f)) { show ->
                updateVisibility(show)
                callback?.invoke()
            }
        )
    }

    fun setButtonBackground(backgroundColor: Int, borderColor: Int) {
        // The stroke is 2 dp converted to whole pixels; each call builds and assigns a new oval
        // drawable with a ripple in the border color.
        val borderWidth = context.dpToPxInt(2)
        findViewById<AppCompatImageButton>(R.id.fab_button).background =
            DrawableBuilder().oval().solidColor(backgroundColor)
                .strokeColor(borderColor)
                .ripple(true)
                .rippleColor(borderColor)
                .strokeWidth(borderWidth)
                .build()
    }
}
