/*
 * Stand-in for Coil's decoder modules coil-gif and coil-svg (not served at the 0.10 line that the
 * chat SDK is written for): the three decoders that ImageUtils.initImageLoader registers, doing
 * the decoding with the platform (Movie, ImageDecoder) and AndroidSVG.
 */
package coil.decode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.ImageDecoder
import android.graphics.Movie
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import androidx.annotation.RequiresApi
import coil.bitmappool.BitmapPool
import coil.size.PixelSize
import coil.size.Size
import com.caverock.androidsvg.SVG
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8
import java.nio.ByteBuffer

private val GIF87 = "GIF87a".encodeUtf8()
private val GIF89 = "GIF89a".encodeUtf8()

private fun BufferedSource.isGif() = rangeEquals(0, GIF87) || rangeEquals(0, GIF89)

/** Decodes GIFs into a drawable that plays them with [Movie]. */
class GifDecoder : Decoder {
    override fun handles(source: BufferedSource, mimeType: String?) = source.isGif()

    override suspend fun decode(pool: BitmapPool, source: BufferedSource, size: Size, options: Options): DecodeResult {
        val bytes = source.use { it.readByteArray() }
        val movie = Movie.decodeByteArray(bytes, 0, bytes.size) ?: throw IllegalStateException("Not a GIF")
        return DecodeResult(MovieDrawable(movie), false)
    }

    private class MovieDrawable(private val movie: Movie) : Drawable(), Animatable {
        private var start = 0L
        private var running = false

        override fun draw(canvas: Canvas) {
            val now = SystemClock.uptimeMillis()
            if (start == 0L) start = now
            val duration = movie.duration()
            movie.setTime(if (duration > 0) ((now - start) % duration).toInt() else 0)
            canvas.save()
            canvas.scale(bounds.width() / movie.width().coerceAtLeast(1).toFloat(),
                bounds.height() / movie.height().coerceAtLeast(1).toFloat())
            movie.draw(canvas, 0f, 0f)
            canvas.restore()
            if (running && duration > 0) invalidateSelf()
        }

        override fun getIntrinsicWidth() = movie.width()
        override fun getIntrinsicHeight() = movie.height()
        /**
         * Alpha and colour filters are ignored here, whereas Coil's MovieDrawable applies them
         * when drawing.
         */
        override fun setAlpha(alpha: Int) = Unit
        override fun setColorFilter(colorFilter: ColorFilter?) = Unit
        override fun getOpacity() = if (movie.isOpaque) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT
        override fun start() { running = true; invalidateSelf() }
        override fun stop() { running = false }
        override fun isRunning() = running
    }
}

/** Decodes GIFs with the platform's [ImageDecoder] (API 28+), animated where the image is. */
@RequiresApi(28)
class ImageDecoderDecoder : Decoder {
    override fun handles(source: BufferedSource, mimeType: String?) = source.isGif()

    override suspend fun decode(pool: BitmapPool, source: BufferedSource, size: Size, options: Options): DecodeResult {
        val bytes = source.use { it.readByteArray() }
        val drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)))
        (drawable as? Animatable)?.start()
        return DecodeResult(drawable, false)
    }
}

/** Renders SVG documents with AndroidSVG into a bitmap of the requested size or the document's own. */
class SvgDecoder(private val context: Context) : Decoder {
    override fun handles(source: BufferedSource, mimeType: String?): Boolean {
        source.request(1024)
        return mimeType == "image/svg+xml" || source.buffer.snapshot().utf8().contains("<svg")
    }

    override suspend fun decode(pool: BitmapPool, source: BufferedSource, size: Size, options: Options): DecodeResult {
        val svg = source.use { SVG.getFromInputStream(it.inputStream()) }
        val box = svg.documentViewBox
        val width = (size as? PixelSize)?.width ?: svg.documentWidth.takeIf { it > 0 }?.toInt() ?: box?.width()?.toInt() ?: 512
        val height = (size as? PixelSize)?.height ?: svg.documentHeight.takeIf { it > 0 }?.toInt() ?: box?.height()?.toInt() ?: 512
        if (box == null && svg.documentWidth > 0) svg.setDocumentViewBox(0f, 0f, svg.documentWidth, svg.documentHeight)
        svg.setDocumentWidth("100%")
        svg.setDocumentHeight("100%")
        val bitmap = pool.get(width, height, options.config.takeIf { it != Bitmap.Config.HARDWARE } ?: Bitmap.Config.ARGB_8888)
        svg.renderToCanvas(Canvas(bitmap))
        return DecodeResult(BitmapDrawable(context.resources, bitmap), false)
    }
}
