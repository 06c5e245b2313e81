/*
 * Draws three concentric circles at the centre, each growing from nothing and fading out over one
 * second, with their cycles offset by 200 ms so they ripple outward one after another. Each circle
 * has a scale slot and an alpha slot, written by its own pair of animators. drawIndicator reads
 * both arrays on every frame.
 */
package com.synevik.library.utils.views.indicator.style

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import com.synevik.library.utils.views.indicator.IndicatorDrawable

class TripleDotIndicator(private val radius: Float) : IndicatorDrawable() {
    /**
     * Start at full size and full opacity, so before the animators run the three circles overlap
     * as one solid circle.
     */
    private val scales = floatArrayOf(1.0f, 1.0f, 1.0f)
    private val alphas = intArrayOf(0XFF, 0XFF, 0XFF)

    override fun drawIndicator(canvas: Canvas, paint: Paint) {
        // Each dot is drawn at the view centre with its own scale and alpha; the canvas is saved and
        // restored around each dot.
        for (i in 0..2) {
            paint.alpha = alphas[i]
            canvas.save()
            canvas.scale(
                scales[i], scales[i], getWidth()
                    .toFloat() / 2, getHeight() / 2.toFloat()
            )
            canvas.drawCircle(
                getWidth() / 2.toFloat(), getHeight() / 2.toFloat(),
                getWidth() / 2 - radius, paint
            )
            canvas.restore()
        }
    }

    override fun createAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()

        // Start delays apply only before the first cycle; after that the infinite animators keep
        // the 0, 200 and 400 ms offset because they share the same duration.
        val delays = longArrayOf(0, 200, 400)
        for (i in 0..2) {
            var scaleAnim =
                ValueAnimator.ofFloat(0.0f, 1.0f)
            scaleAnim.interpolator = LinearInterpolator()
            scaleAnim.duration = 1000
            scaleAnim.repeatCount = ValueAnimator.INFINITE
            val index = i
            setUpdateListener(
                scaleAnim,
                AnimatorUpdateListener { animation ->
                    scales[index] = ((animation.animatedValue as Float))
                    invalidate()
                })
            scaleAnim.startDelay = delays[i]

            var alphaAnim = ValueAnimator.ofInt(255, 0)
            alphaAnim.interpolator = LinearInterpolator()
            alphaAnim.duration = 1000
            alphaAnim.repeatCount = ValueAnimator.INFINITE
            setUpdateListener(
                alphaAnim,
                AnimatorUpdateListener { animation ->
                    alphas[index] = ((animation.animatedValue as Int))
                    invalidate()
                })
            alphaAnim.startDelay = delays[i]

            animators.add(scaleAnim)
            animators.add(alphaAnim)
        }
        return animators
    }

}
