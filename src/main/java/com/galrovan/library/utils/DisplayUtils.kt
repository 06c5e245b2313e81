/*
 * Sizes a view: resolveWidth keeps a positive requested width or reads the default display's
 * width, and calculateHeight scales that width by the video's aspect ratio.
 */
package com.galrovan.library.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

import kotlin.math.roundToInt

fun resolveWidth(context: Context, requestedWidth: Int): Int {
    return if (requestedWidth > 0) {
        requestedWidth
    } else {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        size.x
    }
}

fun calculateHeight(videoWidth: Float?, videoHeight: Float?, entitledWidth: Int): Int {
    // Width 1000 for a 1280x720 video gives 1000/1.777… rounded to 563; the fallback divides
    // first, so 1000/16*9 is 62*9 = 558.
    return if (videoWidth != null && videoWidth > 0 && videoHeight != null && videoHeight > 0) {
        (entitledWidth / (videoWidth / videoHeight)).roundToInt()
    } else entitledWidth / 16 * 9 // falls back to a 16:9 aspect ratio
}
