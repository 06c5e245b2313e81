/*
 * Base for animated loading indicators: a subclass supplies the drawing and a list of value
 * animators, and this drawable keeps one shared fill paint, the current bounds and the animator
 * lifecycle. start() builds the animators once through createAnimators(), attaches the update
 * listeners that subclasses registered with setUpdateListener(), and starts them. Those listeners
 * change subclass state and call invalidate(), which leads to draw() and then drawIndicator().
 * stop() ends started animators and removes their listeners, so a later start() attaches them
 * again from the stored map.
 */
package com.synevik.library.utils.views.indicator

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

@Suppress("UNCHECKED_CAST")
abstract class IndicatorDrawable : Drawable(), Animatable {

    companion object {
        /**
         * Shared placeholder, so getWidth() and getHeight() return 0 until the first bounds
         * change.
         */
        private val EMPTY_BOUNDS = Rect()
    }

    private var bounds = EMPTY_BOUNDS
    private var alpha = 0xFF

    private val paint: Paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val updateListeners: MutableMap<ValueAnimator, AnimatorUpdateListener> =
        HashMap()
    private var animators: ArrayList<ValueAnimator>? = null
    private var animatorsCreated = false

    abstract fun drawIndicator(canvas: Canvas, paint: Paint)

    abstract fun createAnimators(): ArrayList<ValueAnimator>

    /**
     * Calls createAnimators() at most once, so every later start reuses the same animator list.
     */
    private fun ensureAnimators() {
        if (!animatorsCreated) {
            animators = createAnimators()
            animatorsCreated = true
        }
    }

    /**
     * Returns the state of the first animator only; an empty list gives false, so start() then
     * calls startAnimators(), which does nothing.
     */
    private fun areAnimatorsStarted(): Boolean {
        for (animator in animators!!) {
            return animator.isStarted
        }
        return false
    }

    private fun startAnimators() {
        for (i in animators!!.indices) {
            val animator = animators!![i]
            val updateListener = updateListeners[animator]
            if (updateListener != null) {
                animator.addUpdateListener(updateListener)
            }
            animator.start()
        }
    }

    private fun stopAnimators() {
        val animators = this.animators
        if (animators != null) {
            for (animator in animators) {
                if (animator.isStarted) {
                    animator.removeAllUpdateListeners()
                    animator.end()
                }
            }
        }
    }

    fun getHeight(): Int {
        return bounds.height()
    }

    fun setUpdateListener(animator: ValueAnimator, listener: AnimatorUpdateListener) {
        updateListeners[animator] = listener
    }

    override fun draw(canvas: Canvas) {
        drawIndicator(canvas, paint)
    }

    fun getWidth(): Int {
        return bounds.width()
    }

    fun invalidate() {
        invalidateSelf()
    }

    override fun getAlpha(): Int {
        return alpha
    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    override fun isRunning(): Boolean {
        // Like areAnimatorsStarted(), this reports only the first animator, and it returns false
        // when start() has never created any.
        for (animator in animators ?: return false) {
            return animator.isRunning
        }
        return false
    }

    override fun onBoundsChange(rect: Rect) {
        super.onBoundsChange(rect)
        bounds = rect
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    fun setColor(color: Int) {
        paint.color = color
    }

    override fun start() {
        ensureAnimators()

        // If the animators have not been created.
        if (animators == null) {
            return
        }

        // Already running.
        if (areAnimatorsStarted()) {
            return
        }

        startAnimators()

        invalidateSelf()
    }

    override fun stop() {
        stopAnimators()
    }

}
