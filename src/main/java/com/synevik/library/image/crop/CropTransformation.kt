/*
 * Produces a bitmap of the target pixel size, or of the input's own size when the size isn't a
 * PixelSize, by scaling the input until it covers the whole target and cropping what overflows.
 * Horizontal overflow is split evenly between the two sides, and the alignment decides where
 * vertical overflow goes. The output bitmap comes from the pool, and the input is put back into
 * the pool after drawing.
 */
package com.synevik.library.image.crop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import coil.bitmappool.BitmapPool
import coil.size.PixelSize
import coil.size.Size
import coil.transform.Transformation

class CropTransformation(
    private val alignment: Alignment = Alignment.CENTER
) : Transformation {

    enum class Alignment {
        TOP, CENTER, BOTTOM
    }

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        val width = (size as? PixelSize)?.width ?: input.width
        val height = (size as? PixelSize)?.height ?: input.height

        val result = pool.get(width, height, input.config ?: Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)

        val srcW = input.width.toFloat()
        val srcH = input.height.toFloat()
        val dstW = width.toFloat()
        val dstH = height.toFloat()

        // The larger ratio makes both scaled sides at least as big as the target. Example: a
        // 100x200 input into 100x100 gives scale max(1, 0.5) = 1, so 100 pixels of height
        // overflow, and top becomes 0, -50 or -100 for TOP, CENTER and BOTTOM.
        val scale = maxOf(dstW / srcW, dstH / srcH)
        val scaledW = srcW * scale
        val scaledH = srcH * scale

        val left = (dstW - scaledW) / 2
        val top = alignOffset(dstH, scaledH)

        val dstRect = RectF(left, top, left + scaledW, top + scaledH)

        Canvas(result).drawBitmap(input, null, dstRect, null)
        pool.put(input)

        return result
    }

    override fun key(): String = "${javaClass.name}-$alignment"

    private fun alignOffset(maxSize: Float, contentSize: Float): Float {
        return when (alignment) {
            Alignment.TOP -> 0f
            Alignment.CENTER -> (maxSize - contentSize) / 2
            Alignment.BOTTOM -> maxSize - contentSize
        }
    }
}
