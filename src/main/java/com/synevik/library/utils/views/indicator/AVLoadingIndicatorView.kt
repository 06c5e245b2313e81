/*
 * Draws an animated IndicatorDrawable picked by an index from styled attributes, sized between min
 * and max bounds and kept at its intrinsic aspect inside the padding. Visibility changes drive the
 * drawable: hiding stops it, while becoming visible sets startPending so drawIndicator starts it
 * right after the next draw. show and hide work through a delayed pair of posted runnables. show
 * appears only after 500 ms, and hide keeps a view that has appeared visible for at least 500 ms.
 * These are coordinated through the scheduled flags, hideRequested and startTimeMillis. The fade
 * methods avoid restarting a running fade through flags set by weakly held animation listeners.
 */
package com.synevik.library.utils.views.indicator

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import com.synevik.library.R
import com.synevik.library.utils.views.indicator.style.ScalingCircleIndicator
import com.synevik.library.utils.views.indicator.style.StrokeCircleIndicator
import com.synevik.library.utils.views.indicator.style.TripleDotIndicator
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * A View to show indeterminate progress of an operation when actual progress cannot be calculated.
 *
 * The view can be used in two different ways:
 * 1. As an activity indicator, using the [.show] and [.hide] methods.
 * 2. As a progress indicator in a layout, using standard View visibility.
 */
class AVLoadingIndicatorView : View {
    /**
     * @return the minimum width the indicator will respect
     */
    var minWidth = 0
    /**
     * @return the maximum width the indicator will respect
     */
    var maxWidth = 0
    /**
     * @return the minimum height the indicator will respect
     */
    var minHeight = 0
    /**
     * @return the maximum height the indicator will respect
     */
    var maxHeight = 0

    /**
     * Set by the fade listeners while a fade runs; hideAnimated and showAnimated check them so a
     * fade in progress is not restarted.
     */
    private var animatingHide = false
    private var animatingShow = false

    /**
     * True while the matching runnable is posted, so repeated show or hide calls do not post it
     * twice; cancelCallbacks clears both.
     */
    private var hideScheduled = false
    private var showScheduled = false
    /**
     * @return whether [.hide] has been called
     */
    private var hideRequested = false

    private var startPending = false
    /**
     * -1 means the view has not appeared through showRunnable since the last show(); otherwise it
     * holds the time showRunnable made it visible, which hide uses for the 500 ms minimum.
     */
    private var startTimeMillis: Long = -1
    /**
     * Goes through the overridden setVisibility, which also stops the drawable's animation.
     */
    private val hideRunnable = Runnable {
        startTimeMillis = -1
        setVisibility(GONE)
        hideScheduled = false
    }
    private val showRunnable = Runnable {
        showScheduled = false
        if (!hideRequested) {
            startTimeMillis = System.currentTimeMillis()
            visibility = VISIBLE
        }
    }
    /**
     * @param indicator the new backing indicator drawable
     */
    var indicator: IndicatorDrawable? = null
        set(indicator) {
            // Only a different instance triggers the swap: the old drawable is detached and
            // unscheduled so it stops reaching this view, then the new one gets the stored color,
            // this view as callback, bounds for the current size and a pending start.
            if (field !== indicator) {
                if (field != null) {
                    field!!.callback = null
                    unscheduleDrawable(field)
                }
                field = indicator
                setIndicatorColor(indicatorColor)
                field?.callback = this@AVLoadingIndicatorView
                updateIndicatorBounds(width, height)
                requestStart()
                postInvalidate()
            }
        }
    /**
     * @return the color of the drawable
     */
    private var indicatorColor = 0
    /**
     * Loaded during property initialization; their listeners are attached in init.
     */
    private val fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
    private val fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)

    /**
     * Creates the view from XML.
     *
     * @param context The context the view is running in, through which it can
     * access the current theme, resources,
     * etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @see View View(Context, AttributeSet)
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // A defStyleAttr of 0 leaves the LoadingIndicatorView style as the only source of defaults
        // for attributes missing from XML.
        init(context, attrs, 0, R.style.LoadingIndicatorView)
    }

    private fun dpToPx(dp: Float): Float {
        if (dp != 0f) {
            // Scaled by the display density: densityDpi 420 gives 2.625, so 4 dp becomes 10.5 px.
            val checkDensity = context.resources.displayMetrics.density
            return (dp * checkDensity)
        }
        return 0f
    }

    /**
     * Takes the full view size, removes padding, then centers the largest box with the drawable's
     * intrinsic aspect: for a 100x50 inner area and a 48x48 drawable, aspect 1 is narrower than 2,
     * so the width becomes 50 and the bounds are (25, 0, 75, 50). Bounds are relative to the
     * padded origin because drawIndicator translates by the left and top padding.
     */
    private fun updateIndicatorBounds(w: Int, h: Int) {
        var w = w
        var h = h
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        w -= paddingRight + paddingLeft
        h -= paddingTop + paddingBottom
        var left = 0
        var top = 0
        var right = w
        var bottom = h
        if (indicator != null) {
            val intrinsicWidth = indicator!!.intrinsicWidth.toFloat()
            val intrinsicHeight = indicator!!.intrinsicHeight.toFloat()
            val intrinsicAspect = intrinsicWidth / intrinsicHeight
            val boundAspect = w.toFloat() / h
            if (intrinsicAspect != boundAspect) {
                if (boundAspect > intrinsicAspect) {
                    val width = (h.toFloat() * intrinsicAspect).toInt()
                    left = (w - width) / 2
                    right = left + width
                } else {
                    val height = (w * (1 / intrinsicAspect)).toInt()
                    top = (h - height) / 2
                    bottom = top + height
                }
            }
            indicator!!.setBounds(left, top, right, bottom)
        }
    }

    /**
     * Initialize this view.
     */
    private fun init(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int,
        defStyleRef: Int
    ) {
        // Runs in the constructor body after every property initializer, so the listeners declared
        // near the end of the class already exist here.
        fadeInAnimation.setAnimationListener(fadeInListener)
        fadeOutAnimation.setAnimationListener(fadeOutListener)
        // These values are passed to getDimensionPixelSize as fallbacks, so they are pixels, not
        // dp.
        minHeight = 24
        minWidth = minHeight
        maxHeight = 48
        maxWidth = maxHeight
        val a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView, defStyleAttr, defStyleRef)
        minWidth = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_minWidth, minWidth)
        maxWidth = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_maxWidth, maxWidth)
        minHeight = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_minHeight, minHeight)
        maxHeight = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_maxHeight, maxHeight)
        // The default 1 selects ScalingCircleIndicator; an index outside 0 to 2 leaves indicator
        // null and triggers the warning below.
        val index = a.getInt(R.styleable.AVLoadingIndicatorView_indicatorType, 1)
        indicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, Color.WHITE)
        // indicatorColor is read first, so the indicator setter applies it to the new drawable.
        setIndicator(index)
        if (indicator == null) {
            Log.w("LoadingIndicator", "no indicator selected")
        }
        a.recycle()
    }

    /**
     * Acts only on an actual change; the visibility assignments elsewhere in this class route here
     * and start or stop the drawable.
     */
    override fun setVisibility(v: Int) {
        if (visibility != v) {
            super.setVisibility(v)
            if (v == GONE || v == INVISIBLE) {
                stopAnimation()
            } else {
                requestStart()
            }
        }
    }

    /**
     * Set the indicators color
     *
     * @param color color of the indicator
     */
    fun setIndicatorColor(color: Int) {
        // Stored even without a drawable, so a later indicator assignment picks it up.
        indicatorColor = color
        if (indicator != null) {
            indicator?.setColor(color)
        }
    }

    /**
     * Also called when an ancestor's visibility changes; requestStart still returns early unless
     * this view itself is VISIBLE.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimation()
        } else {
            requestStart()
        }
    }

    /**
     * Shifts the drawable's dirty bounds by scroll and padding, matching the translate in
     * drawIndicator, so only the drawn area is redrawn.
     */
    override fun invalidateDrawable(dr: Drawable) {
        if (verifyDrawable(dr)) {
            val dirty = dr.bounds
            val scrollX = scrollX + paddingLeft
            val scrollY = scrollY + paddingTop
            postInvalidate(dirty.left + scrollX, dirty.top + scrollY,
                dirty.right + scrollX, dirty.bottom + scrollY)
        } else {
            super.invalidateDrawable(dr)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateDrawableState()
    }

    /**
     * Forwards the view's drawable state so a stateful drawable can follow pressed and similar
     * states.
     */
    private fun updateDrawableState() {
        val state = drawableState
        val indicator = indicator
        if (indicator != null && indicator.isStateful) {
            indicator.setState(state)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        indicator?.setHotspot(x, y)
    }

    /**
     * Recognizing the indicator lets its invalidation and scheduling requests reach this view.
     */
    protected override fun verifyDrawable(who: Drawable): Boolean {
        return who === indicator || super.verifyDrawable(who)
    }

    /**
     * Marks the indicator animation to be started on the next draw, but only if the view is visible.
     */
    fun requestStart() {
        if (visibility != VISIBLE) {
            return
        }
        if (indicator != null) {
            startPending = true
        }
        postInvalidate()
    }

    /**
     * Stops the animation in the AVLoadingIndicatorView.
     */
    fun stopAnimation() {
        // Unlike requestStart, this ignores visibility and stops at once.
        if (indicator != null) {
            indicator!!.stop()
            startPending = false
        }
        postInvalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestStart()
        // Removes any pending show or hide runnable and clears both scheduled flags, here and
        // again on detach.
        cancelCallbacks()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
        cancelCallbacks()
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawIndicator(canvas)
    }

    /**
     * Draws inside the padding by translating the canvas and restoring it afterwards; a pending
     * start is launched only after the drawable has been drawn once with its current bounds.
     */
    fun drawIndicator(canvas: Canvas) {
        val d = indicator
        if (d != null) {
            val saveCount = canvas.save()
            canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
            d.draw(canvas)
            canvas.restoreToCount(saveCount)
            if (startPending) {
                d.start()
                startPending = false
            }
        }
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = indicator
        var dw = 0
        var dh = 0
        if (d != null) {
            // Clamps each intrinsic dimension into its range: a 100 px wide drawable with maxWidth
            // 48 measures 48, and a 10 px one with minWidth 24 measures 24; with no drawable, the
            // size is the padding alone.
            dw = min(maxWidth, d.intrinsicWidth)
            dw = max(minWidth, dw)
            dh = min(maxHeight, d.intrinsicHeight)
            dh = max(minHeight, dh)
        }
        updateDrawableState()
        dw += paddingLeft + paddingRight
        dh += paddingTop + paddingBottom
        // resolveSizeAndState lets an exact or at-most spec from the parent override the desired
        // size.
        val measureWidth = resolveSizeAndState(dw, widthMeasureSpec, 0)
        val measureHeight = resolveSizeAndState(dh, heightMeasureSpec, 0)
        setMeasuredDimension(measureWidth, measureHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Bounds are recomputed from the new full size; updateIndicatorBounds subtracts the
        // padding itself.
        updateIndicatorBounds(w, h)
    }

    /**
     * Show the view until [.hide] is called.
     */
    fun show() {
        // Resetting startTimeMillis means a hide right after this call, before showRunnable runs,
        // takes effect at once instead of waiting.
        startTimeMillis = -1
        hideRequested = false
        removeCallbacks(hideRunnable)
        hideScheduled = false
        if (!showScheduled) {
            // A hide() within these 500 ms removes the runnable, so the view does not appear at
            // all.
            postDelayed(showRunnable, 500L)
            showScheduled = true
        }
    }

    /**
     * Hide the view, delayed until it has been shown for at least 500 ms.
     */
    fun hide() {
        // For example, a view shown at 1000 and hidden at 1200 has elapsed 200, so hideRunnable is
        // posted for 300 ms; if the view was never shown, or was shown 500 ms or more ago, it goes
        // GONE now.
        hideRequested = true
        removeCallbacks(showRunnable)
        showScheduled = false
        val elapsed = System.currentTimeMillis() - startTimeMillis
        if (elapsed < 500L && startTimeMillis != -1L) {
            if (!hideScheduled) {
                postDelayed(hideRunnable, 500L - elapsed)
                hideScheduled = true
            }
        } else {
            visibility = GONE
        }
    }

    private fun cancelCallbacks() {
        removeCallbacks(hideRunnable)
        removeCallbacks(showRunnable)
        hideScheduled = false
        showScheduled = false
    }

    /**
     * The fade-out starts and visibility goes GONE in the same call; animatingHide, set by the
     * listener, keeps repeated calls from restarting the fade.
     */
    fun hideAnimated() {
        if (!animatingHide && visibility != GONE) {
            startAnimation(fadeOutAnimation)
            visibility = GONE
        }
    }

    /**
     * Mirrors hideAnimated, guarded by animatingShow and skipped when the view is already VISIBLE.
     */
    fun showAnimated() {
        if (!animatingShow && visibility != VISIBLE) {
            startAnimation(fadeInAnimation)
            visibility = VISIBLE
        }
    }

    fun setAnimatingShow(show: Boolean) {
        animatingShow = show
    }

    fun setAnimatingHide(hide: Boolean) {
        animatingHide = hide
    }

    /**
     * Kept as fields so both listeners exist before init attaches them.
     */
    private val fadeOutListener: AnimationListener = HideAnimationListener(this)

    private val fadeInListener:AnimationListener = ShowAnimationListener(this)

    /**
     * Holds the view through its WeakReference base; once the view is collected, get() returns
     * null and the callbacks do nothing.
     */
    class HideAnimationListener(view: AVLoadingIndicatorView) : AnimationListener, WeakReference<AVLoadingIndicatorView>(view) {
        override fun onAnimationStart(animation: Animation) {
            get()?.setAnimatingHide(true)
        }

        override fun onAnimationEnd(animation: Animation) {
            get()?.setAnimatingHide(false)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    class ShowAnimationListener(view: AVLoadingIndicatorView) : AnimationListener, WeakReference<AVLoadingIndicatorView>(view) {
        override fun onAnimationStart(animation: Animation) {
            val view = get()
            // Sets VISIBLE when the fade starts, routed through the overridden setVisibility.
            view?.visibility = View.VISIBLE
            view?.setAnimatingShow(true)
        }

        override fun onAnimationEnd(animation: Animation) {
            get()?.setAnimatingShow(false)
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * The scheduling state, for HideRunnable and ShowRunnable.
     */
    companion object {
        /**
         * Each setter only writes one private field for code outside this class; none posts or
         * removes a runnable.
         */
        @JvmStatic
        fun setHideScheduled(view: AVLoadingIndicatorView, scheduled: Boolean) {
            view.hideScheduled = scheduled
        }

        @JvmStatic
        fun setShowScheduled(view: AVLoadingIndicatorView, scheduled: Boolean) {
            view.showScheduled = scheduled
        }

        @JvmStatic
        fun setStartTimeMillis(view: AVLoadingIndicatorView, millis: Long) {
            view.startTimeMillis = millis
        }

        @JvmStatic
        fun isHideRequested(view: AVLoadingIndicatorView) = view.hideRequested
    }

    /**
     * Maps 0, 1 and 2 to the three styles, giving the stroke style 1 dp and the others 4 dp; any
     * other index returns early and keeps the current indicator.
     */
    fun setIndicator(index: Int) {
        indicator = when (index) {
            0 -> TripleDotIndicator(dpToPx(4f))
            1 -> ScalingCircleIndicator(dpToPx(4f))
            2 -> StrokeCircleIndicator(dpToPx(1f))
            else -> return
        }
    }
}
