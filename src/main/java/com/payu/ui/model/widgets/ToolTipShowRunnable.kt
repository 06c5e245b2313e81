/*
 * Measures the tooltip within content's size and centres it on the target view's middle, held
 * inside content's width. It is placed vertically against relativeView if one is set, or else
 * against the target. Trace records it so that later calls can take it off.
 */
package com.payu.ui.model.widgets

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Puts the tooltip into content, above (or below) its target view and inside content's width,
 * after taking off the one shown before.
 */
class ToolTipShowRunnable(private val builder: ToolTip, private val content: ViewGroup) : Runnable {

    override fun run() {
        // Trace holds one tooltip at a time, so the earlier one goes before this one is added.
        Trace.instance.dismiss()
        val view = builder.tooltipView
        val target = builder.relativeView ?: builder.targetView
        view.measure(
            View.MeasureSpec.makeMeasureSpec(content.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(content.height, View.MeasureSpec.AT_MOST)
        )
        val contentAt = IntArray(2).also { content.getLocationInWindow(it) }
        val targetAt = IntArray(2).also { builder.targetView.getLocationInWindow(it) }
        val placedAt = IntArray(2).also { target.getLocationInWindow(it) }
        // This is the target's middle in content's coordinates. A target at window x 300 and 80
        // wide, with content at x 20, gives 320.
        val centre = targetAt[0] - contentAt[0] + builder.targetView.width / 2f
        // With content 400 wide and a 200-wide tooltip, 320 - 100 = 220 is clamped to 200. A
        // tooltip wider than content stays at 0.
        val left = (centre - view.measuredWidth / 2f).coerceIn(0f, (content.width - view.measuredWidth).coerceAtLeast(0).toFloat())
        val top = if (view.side == ToolTip.Position.TOP)
            placedAt[1] - contentAt[1] - view.measuredHeight - view.distance
        else placedAt[1] - contentAt[1] + target.height + view.distance
        // The arrow still points at the target after clamping: 320 - 200 puts it 120 from the
        // tooltip's left.
        view.arrowX = centre - left
        view.translationX = left
        view.translationY = top.toFloat()
        content.addView(view, FrameLayout.LayoutParams(view.measuredWidth, view.measuredHeight))
        builder.container = content
        Trace.instance.shown = builder
        // The check stops an older timer from removing a tooltip shown after it.
        if (view.hides) view.postDelayed({ if (Trace.instance.shown === builder) Trace.instance.dismiss() }, view.showFor)
    }
}
