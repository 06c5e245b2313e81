package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.synevik.library.R

/**
 * A message card: its content is clipped to a rectangle whose chosen corners are rounded, so the
 * bubbles of one group join on their square corners.
 */
class HCRoundCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val radius = resources.getDimension(R.dimen.hc_large_text_space)
    // Pairs of x/y radii, clockwise from the top left corner.
    private val radii = FloatArray(8) { radius }
    private val path = Path()
    private val rect = RectF()

    fun setRoundedCorners(topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean) {
        listOf(topLeft, topRight, bottomRight, bottomLeft).forEachIndexed { index, rounded ->
            radii[2 * index] = if (rounded) radius else 0f
            radii[2 * index + 1] = radii[2 * index]
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
