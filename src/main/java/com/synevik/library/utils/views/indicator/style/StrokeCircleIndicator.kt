/*
 * Variant of the scaling circle that draws a ring instead of a disc and fades it in rather than
 * out as it grows, because alpha runs from 0 to 255 alongside the 0 to 1 scale.
 */
package com.synevik.library.utils.views.indicator.style

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator

class StrokeCircleIndicator(radius: Float) : ScalingCircleIndicator(radius) {
    override fun drawIndicator(canvas: Canvas, paint: Paint) {
        // The paint is shared with the base drawable, so the style is set on every draw. The
        // stroke width equals the inset, so with a width of 100 and a radius of 10 the ring spans
        // 35 to 45 from the centre at full scale.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = getRadius()
        super.drawIndicator(canvas, paint)
    }

    override fun createAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()
        val scaleAnim =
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
        val alphaAnim = ValueAnimator.ofInt(0, 255)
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

}
