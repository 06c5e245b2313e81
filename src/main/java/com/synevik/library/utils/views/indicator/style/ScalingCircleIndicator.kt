/*
 * Draws a filled circle that grows from the centre while it fades out, repeating every second. Two
 * infinite linear animators each write one field through a listener and invalidate: scale runs
 * from 0 to 1 and alpha from 255 to 0. They share a duration and start together, so they stay in
 * step.
 */
package com.synevik.library.utils.views.indicator.style

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import com.synevik.library.utils.views.indicator.IndicatorDrawable

open class ScalingCircleIndicator(private val radius: Float) : IndicatorDrawable() {
    private var scale = 1.0f
    private var circleAlpha = 0XFF

    override fun drawIndicator(canvas: Canvas, paint: Paint) {
        // The constructor radius is an inset, not the circle radius: with a width of 100 and a
        // radius of 10 the circle radius is 40, drawn at 20 when scale is 0.5.
        val x = radius
        paint.alpha = circleAlpha
        // Scales about the centre of the bounds so the circle grows outward from the middle.
        canvas.scale(
            scale, scale, getWidth().toFloat() / 2,
            getHeight() / 2.toFloat()
        )
        paint.alpha = circleAlpha
        canvas.drawCircle(
            getWidth() / 2.toFloat(), getHeight() / 2.toFloat(),
            getWidth() / 2 - x, paint
        )
    }

    override fun createAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()
        var scaleAnim =
            ValueAnimator.ofFloat(0.0f, 1.0f)
        scaleAnim.interpolator = LinearInterpolator()
        scaleAnim.duration = 1000
        scaleAnim.repeatCount = ValueAnimator.INFINITE
        setUpdateListener(
            scaleAnim,
            AnimatorUpdateListener { animation ->
                setScale((animation.animatedValue as Float))
                invalidate()
            })

        var alphaAnim = ValueAnimator.ofInt(255, 0)
        alphaAnim.interpolator = LinearInterpolator()
        alphaAnim.duration = 1000
        alphaAnim.repeatCount = ValueAnimator.INFINITE
        setUpdateListener(
            alphaAnim,
            AnimatorUpdateListener { animation ->
                setCircleAlpha((animation.animatedValue as Int))
                invalidate()
            })

        animators.add(scaleAnim)
        animators.add(alphaAnim)

        return animators
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setCircleAlpha(alpha: Int) {
        circleAlpha = alpha
    }

    protected fun getRadius(): Float {
        return radius
    }

}
