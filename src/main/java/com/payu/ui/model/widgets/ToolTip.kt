package com.payu.ui.model.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A popup with an arrow that points at a target view; ToolTipShowRunnable puts it on screen and
 * Trace takes it off.
 */
class ToolTip private constructor(activity: Activity, val targetView: View, val relativeView: View?) {

    enum class Position { TOP, BOTTOM }

    /** The window part the tooltip is shown in, once it is. */
    var container: ViewGroup? = null

    val tooltipView = TooltipView(activity)

    fun contentView(view: View?): ToolTip {
        tooltipView.removeAllViews()
        view?.let { tooltipView.addView(it) }
        return this
    }

    /** Makes a tooltip for a target view, or for one placed by another view, and makes it current. */
    object LoaderWidget {
        fun on(activity: Activity, view: View): ToolTip = ToolTip(activity, view, null).also { current = it }

        fun onRelative(activity: Activity, relativeView: View, anchorView: View): ToolTip =
            ToolTip(activity, anchorView, relativeView).also { current = it }
    }

    companion object {
        var current: ToolTip? = null
    }

    /** Draws its content on a rounded box of one colour with the arrow below or above it. */
    class TooltipView(context: Context) : FrameLayout(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var corner = 0
        var arrowSize = 0
        private var arrowWidth = 0
        var distance = 0
        var hides = true
        var showFor = 0L
        var side = Position.TOP
        /** Where the arrow tip sits, from this view's left edge. */
        var arrowX = 0f

        init {
            setWillNotDraw(false)
        }

        fun setColor(color: Int) { paint.color = color; invalidate() }
        fun setPaddings(left: Int, top: Int, right: Int, bottom: Int) = setPadding(left, top, right, bottom)
        fun setCorner(corner: Int) { this.corner = corner }
        fun setArrowHeight(height: Int) {
            arrowSize = height
            if (side == Position.TOP) setPadding(paddingLeft, paddingTop, paddingRight, height)
            else setPadding(paddingLeft, height, paddingRight, paddingBottom)
        }
        fun setArrowWidth(width: Int) { arrowWidth = width }
        fun setDistanceWithView(distance: Int) { this.distance = distance }
        fun setAutoHide(autoHide: Boolean) { hides = autoHide }
        fun setDuration(duration: Long) { showFor = duration }
        fun setPosition(position: Position) {
            if (position != side) setPadding(paddingLeft, paddingBottom, paddingRight, paddingTop)
            side = position; setArrowHeight(arrowSize)
        }

        override fun onDraw(canvas: Canvas) {
            val top = if (side == Position.TOP) 0f else arrowSize.toFloat()
            val bottom = if (side == Position.TOP) (height - arrowSize).toFloat() else height.toFloat()
            canvas.drawRoundRect(RectF(0f, top, width.toFloat(), bottom), corner.toFloat(), corner.toFloat(), paint)
            val tipY = if (side == Position.TOP) height.toFloat() else 0f
            val baseY = if (side == Position.TOP) bottom else top
            val arrow = Path()
            arrow.moveTo(arrowX - arrowWidth, baseY)
            arrow.lineTo(arrowX, tipY)
            arrow.lineTo(arrowX + arrowWidth, baseY)
            arrow.close()
            canvas.drawPath(arrow, paint)
            super.onDraw(canvas)
        }
    }
}
