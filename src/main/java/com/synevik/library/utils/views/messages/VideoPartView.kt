/*
 * Fixed-size video preview card shown as one part of a chat message. On creation it inflates its
 * layout, asks the listener for preview data for the URL, sizes itself, and applies the parent's
 * text size and typeface to the title. When the listener delivers a model, the card stores it and
 * shows either the title and the remote image or a generated placeholder bitmap. Clicks pass the
 * stored model back to the listener, so a click before the callback passes null.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.galrovan.library.api.models.video.VideoModel
import com.synevik.library.R
import com.synevik.library.ui.helpers.ImageUtils
import com.synevik.library.ui.helpers.ResourceUtils
import com.synevik.library.ui.helpers.fadeIn
import com.synevik.library.ui.helpers.getColor
import com.synevik.library.ui.helpers.isVisible

class VideoPartView(
    context: Context,
    private val url: String,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val textSize: Float,
    private val typeface: Typeface?,
    private val listener: HCMessageView.TextListener?,
) : FrameLayout(context) {

    var videoPreviewModel: VideoModel? = null

    init {
        inflate(context, R.layout.layout_hc_part_video, this)
        setupViews()
    }

    private fun setupViews() {
        // With no listener, nothing is requested and the preview never loads.
        listener?.requestVideoPreview(url) { model ->
            videoPreviewModel = model
            updatePreview(
                model.videoUrl,
                model.imageUrl,
                model.title,
                model.title == "Not found"
            )
        }

        val width = ResourceUtils.getDimensionSize(context, R.dimen.hc_max_message_elements_wight)
        val height = ResourceUtils.getDimensionSize(context, R.dimen.hc_video_preview_height)
        val defaultSpace = ResourceUtils.getDimensionSize(context, R.dimen.hc_default_text_space)
        val defaultHalfSpace = ResourceUtils.getDimensionSize(context, R.dimen.hc_half_default_text_space)
        // The card uses a full top margin when isFirst is set and a half one otherwise, and gets a
        // bottom margin only when isLast is set.
        layoutParams = LinearLayout.LayoutParams(width, height).apply {
            setMargins(
                0,
                if (isFirst) defaultSpace else defaultHalfSpace,
                0,
                if (isLast) defaultSpace else 0
            )
        }

        findViewById<AppCompatTextView>(R.id.hc_text_url_preview_title).apply {
            // A size of 0 means the parent had no text size attribute, so the layout's own size is
            // kept.
            if (this@VideoPartView.textSize != 0f) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@VideoPartView.textSize)
            }
            if (this@VideoPartView.typeface != null) {
                setTypeface(this@VideoPartView.typeface)
            }
        }

        setOnClickListener {
            listener?.onVideoClick(videoPreviewModel)
        }
        setOnLongClickListener {
            listener?.onPartLongClick()
            // Returning true consumes the long press, so the regular click does not also fire.
            true
        }
    }

    private fun updatePreview(
        videoUrl: String?,
        imageUrl: String?,
        title: String?,
        isNotFound: Boolean
    ) {
        // A model whose title equals the literal "Not found", or one without a video URL, gets a
        // generated text bitmap at the preview height instead of a remote image.
        if (isNotFound || videoUrl == null) {
            ImageUtils.createTextBitmap(
                text = "404",
                backgroundColor = getColor(context, R.color.hc_color_not_found_other),
                textColor = getColor(context, android.R.color.black),
                width = ResourceUtils.getDimensionSize(context, R.dimen.hc_max_preview_elements_wight),
                height = ResourceUtils.getDimensionSize(context, R.dimen.hc_video_preview_height)
            ).let { bitmap ->
                findViewById<AppCompatImageView>(R.id.hc_image).setImageBitmap(
                    bitmap
                )
            }
        } else {
            findViewById<AppCompatTextView>(
                R.id.hc_text_url_preview_title
            ).apply {
                text = title
                // Fades the title in only while it is hidden, so a repeat update does not replay
                // the animation.
                if (!isVisible()) {
                    fadeIn(200)
                }
            }
            val imageView = findViewById<AppCompatImageView>(R.id.hc_image)
            ImageUtils.loadImageFromUrlOrFile(
                imageView,
                imageUrl
            )
        }
    }

}
