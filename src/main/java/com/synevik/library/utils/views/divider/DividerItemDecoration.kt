/*
 * Draws a divider drawable between neighbouring items of a RecyclerView laid out by a
 * LinearLayoutManager. getItemOffsets reserves the drawable's intrinsic width or height before
 * every item except adapter position 0. It also records the manager's orientation in a field that
 * onDraw reads to pick the line direction. Lines span the list's cross axis inside its padding,
 * shortened by insetStart and insetEnd, and are tinted when tintColor is set.
 */
package com.synevik.library.utils.views.divider

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(
    private val divider: Drawable,
    private val insetStart: Int,
    private val insetEnd: Int,
    private val tintColor: Int?
) : RecyclerView.ItemDecoration() {

    /**
     * Overwritten whenever getItemOffsets runs, and by setOrientation.
     */
    private var orientation = RecyclerView.HORIZONTAL

    /**
     * Horizontal lists get vertical lines: with height 200, padding 8 on both sides and insets of
     * 16, a line runs from y 24 to y 176.
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop + insetStart
        val bottom = parent.height - parent.paddingBottom - insetEnd
        val childCount = parent.childCount
        // Stops before the last attached child, so no line follows it.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Each line sits to the right of a child. With child.right 100 and margin 4, the line
            // starts at x=104.
            val left = child.right + params.rightMargin
            val right = left + divider.intrinsicWidth
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft + insetStart
        val right = parent.width - parent.paddingRight - insetEnd
        val childCount = parent.childCount
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

    override fun getItemOffsets(
        rect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(rect, view, parent, state)
        val currentItemPosition = parent.getChildAdapterPosition(view)
        if (currentItemPosition == 0) return

        // Requires a LinearLayoutManager; the cast fails for any other manager.
        val manager = parent.layoutManager as LinearLayoutManager
        val orientationCurrent = manager.orientation
        orientation = orientationCurrent
        when (orientationCurrent) {
            RecyclerView.HORIZONTAL -> {
                rect.left = divider.intrinsicWidth
            }
            RecyclerView.VERTICAL -> {
                rect.top = divider.intrinsicHeight
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        tintColor?.let {
            // SRC_IN keeps the drawable's shape and alpha but replaces its color with tintColor.
            divider.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        }
        // Relies on getItemOffsets having set orientation; until then the field holds its initial
        // HORIZONTAL.
        when (orientation) {
            RecyclerView.HORIZONTAL -> {
                drawVertical(canvas, parent)
            }
            RecyclerView.VERTICAL -> {
                drawHorizontal(canvas, parent)
            }
        }
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

}
