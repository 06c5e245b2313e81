/*
 * Feeds both intercepted and direct touch events to a ViewDragHelper. DragCallback limits movement
 * to the axis picked by dragDirectMode and reports progress on each move. On release it either
 * reports which way the content left or starts a settle back to the origin. computeScroll keeps
 * that settle going frame by frame until it ends. The axis is read again in every callback, so
 * changing dragDirectMode takes effect on the next callback.
 */
package com.synevik.library.utils.views.swipe_back

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Lets its content be dragged away in [dragDirectMode]. Released past a quarter of the layout it
 * reports [SwipeBackListener.onSwipeBack]; otherwise it settles back. While dragging it reports
 * how far the content has gone.
 */
class SwipeBackLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    enum class DragDirection { VERTICAL, HORIZONTAL }

    /** The way the content left. */
    enum class SwipeState { TOP, BOTTOM, LEFT, RIGHT }

    interface SwipeBackListener {
        /** [percent] is the share of the layout dragged (0 to 1), [pixels] the distance. */
        fun onSwipeProgress(percent: Float, pixels: Float)
        fun onSwipeBack(state: SwipeState)
    }

    var dragDirectMode = DragDirection.VERTICAL

    private var listener: SwipeBackListener? = null

    private val vertical get() = dragDirectMode == DragDirection.VERTICAL

    /**
     * Created on first use rather than during construction.
     */
    private val dragHelper: ViewDragHelper by lazy { ViewDragHelper.create(this, DragCallback()) }

    private inner class DragCallback : ViewDragHelper.Callback() {
        /**
         * Any child can be captured; nothing here restricts which view is dragged.
         */
        override fun tryCaptureView(child: View, pointerId: Int) = true

        /**
         * A range of zero on the unused axis keeps the helper from starting a drag along it.
         */
        override fun getViewVerticalDragRange(child: View) = if (vertical) height else 0

        override fun getViewHorizontalDragRange(child: View) = if (vertical) 0 else width

        /**
         * Returning 0 pins the child on the unused axis. On the active axis the position is not
         * limited, so the content can go either way.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = if (vertical) top else 0

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = if (vertical) 0 else left

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // The sign is dropped, so a drag of -300 or +300 both give 300 pixels.
            val pixels = abs(if (vertical) top else left).toFloat()
            val range = if (vertical) height else width
            // Guards the division while the size is 0. For example, 300 px of a 1200 px height
            // gives 0.25, and a drag past the full range is capped at 1.
            listener?.onSwipeProgress(if (range > 0) (pixels / range).coerceAtMost(1f) else 0f, pixels)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val offset = if (vertical) releasedChild.top else releasedChild.left
            val range = if (vertical) height else width
            // Integer quarter: with a height of 1000 the content must be more than 250 px from the
            // origin, and exactly 250 settles back.
            if (abs(offset) > range / 4) {
                listener?.onSwipeBack(
                    when {
                        // A negative offset means the content moved up (or left on the horizontal
                        // axis).
                        vertical && offset < 0 -> SwipeState.TOP
                        vertical -> SwipeState.BOTTOM
                        offset < 0 -> SwipeState.LEFT
                        else -> SwipeState.RIGHT
                    }
                )
            } else if (dragHelper.settleCapturedViewAt(0, 0)) {
                // settleCapturedViewAt returns true while motion remains, and this invalidate
                // starts the computeScroll loop that drives it.
                postInvalidateOnAnimation()
            }
        }
    }

    fun setOnSwipeBackListener(listener: SwipeBackListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps this view receiving the rest of the gesture, so the helper sees the
        // moves and the up that follow the down.
        return true
    }

    override fun computeScroll() {
        // True means the settle is not finished, so another frame is requested.
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }
}
