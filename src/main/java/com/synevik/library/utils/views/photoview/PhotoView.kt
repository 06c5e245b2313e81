package com.synevik.library.utils.views.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that zooms with a pinch (1x to 4x) and pans while zoomed; a tap is a click. While
 * zoomed it keeps its parent (the swipe-to-dismiss layout) from taking the drag.
 */
class PhotoView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            scaleX = scale
            scaleY = scale
            if (scale == 1f) {
                translationX = 0f
                translationY = 0f
            } else {
                val maxX = width * (scale - 1) / 2
                val maxY = height * (scale - 1) / 2
                translationX = translationX.coerceIn(-maxX, maxX)
                translationY = translationY.coerceIn(-maxY, maxY)
            }
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent) = performClick()

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scaleX <= 1f) return false
            // The view may move by as much as its zoom has grown it past each edge.
            val maxX = width * (scaleX - 1) / 2
            val maxY = height * (scaleY - 1) / 2
            translationX = (translationX - distanceX * scaleX).coerceIn(-maxX, maxX)
            translationY = (translationY - distanceY * scaleY).coerceIn(-maxY, maxY)
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(scaleX > 1f || event.pointerCount > 1)
        return true
    }

    private companion object {
        const val MAX_SCALE = 4f
    }
}
