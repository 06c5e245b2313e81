/*
 * Draws a faint full ring as the track and a solid arc over it whose sweep follows progress.
 * Setting progress clamps the value and asks for a redraw. Each onDraw works out the ring's bounds
 * again from the current size and padding.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.synevik.library.R

/**
 * A ring that fills clockwise from the top as [progress] goes from 0 to 100 (an upload's progress).
 */
class HCCircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var progress: Float = 0f
        set(value) {
            // Out-of-range values are clamped, so 150 is stored as 100 and -5 as 0, which keeps
            // the arc within one turn.
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    private val trackPaint = ringPaint(R.color.hc_color_white_op40)
    private val progressPaint = ringPaint(R.color.hc_color_white)
    private val oval = RectF()

    private fun ringPaint(colorRes: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.hc_default_border_width)
        color = ContextCompat.getColor(context, colorRes)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centred on its path, so insetting by half its width keeps the ring inside
        // the padding; with a 4px stroke the oval starts 2px in.
        val inset = trackPaint.strokeWidth / 2
        oval.set(paddingLeft + inset, paddingTop + inset,
            width - paddingRight - inset, height - paddingBottom - inset)
        canvas.drawOval(oval, trackPaint)
        // Start angle -90 is twelve o'clock, so progress 25 sweeps 90 degrees clockwise to three
        // o'clock. With useCenter false only the arc is drawn, not a wedge.
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
