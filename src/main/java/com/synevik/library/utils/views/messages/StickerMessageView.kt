package com.synevik.library.utils.views.messages

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.ui.helpers.ImageUtils

/**
 * A sticker part of a message: the image at the part's url. Parts after the first and parts
 * followed by text keep a half space from their neighbours.
 */
@SuppressLint("ViewConstructor")
class StickerMessageView(
    context: Context,
    private val url: String,
    forceShowAvatar: Boolean,
    isNextText: Boolean,
    private val listener: HCMessageView.TextListener?
) : AppCompatImageView(context) {

    init {
        val size = resources.getDimensionPixelSize(R.dimen.hc_video_preview_height)
        val space = resources.getDimensionPixelSize(R.dimen.hc_half_default_text_space)
        layoutParams = LinearLayout.LayoutParams(size, size).apply {
            setMargins(0, if (forceShowAvatar) space else 0, 0, if (isNextText) space else 0)
        }
        ImageUtils.loadImage(this, url)
        setOnClickListener { listener?.onImageClick(url) }
        setOnLongClickListener {
            listener?.onPartLongClick()
            true
        }
    }
}
