/*
 * Configures Coil's shared image loader, loads images into views from URLs or local paths, draws
 * text onto bitmaps and scales sizes. initImageLoader installs the loader that later Coil.load and
 * view.load calls here go through, so loads made before it runs lack its decoders. Both
 * view-loading paths return early without a request when isContextAlive() is false for the view's
 * context. loadImageIfPresent drops null and blank paths before handing off to
 * loadImageFromUrlOrFile.
 */
package com.synevik.library.ui.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.api.load
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.LoadRequestBuilder
import coil.util.DebugLogger
import com.synevik.library.R
import com.synevik.library.image.crop.CropTransformation
import com.synevik.library.utils.image.coil.target.ResizeTarget
import java.io.File
import kotlin.math.roundToInt

object ImageUtils {

    @JvmStatic
    fun initImageLoader(context: Context) {
        // The SVG decoder is added on every API level. For animated images, API 28 and up get
        // ImageDecoderDecoder, backed by the platform ImageDecoder, and older devices get
        // GifDecoder.
        val imageLoader = ImageLoader(context) {
            logger(DebugLogger())
            val componentRegistry = ComponentRegistry.Builder().apply {
                add(SvgDecoder(context))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder())
                } else {
                    add(GifDecoder())
                }
            }.build()
            componentRegistry(componentRegistry)
        }
        // Replaces Coil's singleton, so later loads that name no loader use this configuration.
        Coil.setImageLoader(imageLoader)
    }

    @JvmStatic
    fun loadImage(view: ImageView, url: String) {
        if (!view.context.isContextAlive()) return

        view.load(url) {
            transformations(CropTransformation())
            target(view)
        }
    }

    @JvmStatic
    fun loadImageIfPresent(view: AppCompatImageView, path: String?) {
        if (path.isNullOrBlank()) return

        loadImageFromUrlOrFile(view, path)
    }

    @JvmStatic
    fun loadImageFromUrlOrFile(
        view: AppCompatImageView,
        path: String?
    ) {

        if (!view.context.isContextAlive()) return

        path?.let {
            val placeholderColor = ColorDrawable(Color.TRANSPARENT).apply {
                setBounds(0, 0, 1, 1)
            }

            // Shared by both branches below: a transparent 1x1 placeholder while loading,
            // R.drawable.image_placeholder on failure, and a ResizeTarget wrapping the view rather
            // than the view itself as target.
            val placeholderConfigurer: LoadRequestBuilder.() -> Unit = {
                placeholder(placeholderColor)
                error(R.drawable.image_placeholder)
                target(ResizeTarget(view))
            }

            // Matches host-like strings with or without a scheme, such as "example.com/a.png", and
            // any string with a scheme, such as "http://127.0.0.1:8080/a.png". A path such as
            // "/storage/x.jpg" fails at the leading slash and is loaded as a File.
            val urlregex =
                "(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-zA-Z0-9]+([\\-\\.]{1}[a-zA-Z0-9]+)*\\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(?:\\/?\\S*)?".toRegex()

            if (urlregex.matches(it) || it.contains("://")) {
                Coil.load(view.context, it, placeholderConfigurer)
            } else {
                val file = File(it)
                Coil.load(view.context, file, placeholderConfigurer)
            }
        }
    }

    @JvmStatic
    fun createTextBitmap(
        text: String,
        @ColorInt textColor: Int,
        @ColorInt backgroundColor: Int,
        width: Int,
        height: Int,
        uTextSize: Float = -1f
    ): Bitmap {

        // A uTextSize of zero or below, including the default -1, falls back to a third of the
        // width: width 90 gives textSize 30.
        val textSize = if (uTextSize > 0) uTextSize else width.toFloat() / 3
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = textSize
            this.color = textColor
        }
        val builtBitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val staticLayout =
            StaticLayout(
                text,
                paint,
                textSize.roundToInt() * 2,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )

        val leftMostPos = staticLayout.getLineLeft(0)
        val textWidth = staticLayout.getLineWidth(0)
        val textHeight = staticLayout.getLineBottom(0).toFloat()

        val canvas = Canvas(builtBitmap).apply {
            drawColor(backgroundColor)
            // Subtracting getLineLeft cancels the line's offset inside the layout. With width 90,
            // textWidth 40 and left 0, x = 25; with height 90 and textHeight 36, y = 27.
            translate((width - textWidth) / 2 - leftMostPos, (height - textHeight) / 2)
        }
        staticLayout.draw(canvas)

        return builtBitmap
    }

    /**
     * Keeps the aspect ratio: 400 x 300 scaled to width 200 gives 200 / 400 * 300 = 150. A widthPx
     * of 0 makes the ratio infinite, and roundToInt throws for NaN, which occurs when heightPx is
     * also 0.
     */
    @JvmStatic
    fun computeScaledSize(widthPx: Float, heightPx: Float, scaledWidthPx: Int) =
        (scaledWidthPx / widthPx * heightPx).roundToInt()

}
