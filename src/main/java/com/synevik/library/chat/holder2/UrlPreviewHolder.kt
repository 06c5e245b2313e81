/*
 * View holder for a message whose text is a link, shown underlined with a preview image and title
 * below it. If the message already has a link preview, bind shows it at once. Otherwise it hides
 * the preview area and asks chatActions to load video data for the URL. When that data arrives, it
 * is stored on the message and shown only if the holder still holds the same message. A title of
 * "Not found" swaps the loaded image for a generated "404" bitmap and hides the title. Text
 * colours depend on whether the message is the user's own and whether it was delivered. A click
 * opens the stored preview through chatActions.
 */
package com.synevik.library.chat.holder2

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.chat.data.messages.ChatMessage
import com.synevik.library.chat.data.messages.HolderOptions
import com.synevik.library.chat.holder.MessageEventListener
import com.synevik.library.chat.holder.upload.BaseMessageViewHolder
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.ui.helpers.ImageUtils.computeScaledSize
import com.synevik.library.ui.helpers.ImageUtils.createTextBitmap
import com.synevik.library.ui.helpers.ImageUtils.loadImageFromUrlOrFile
import com.synevik.library.ui.helpers.ResourceUtils.getDimensionSize
import com.synevik.library.ui.helpers.resolveColor
import com.synevik.library.ui.helpers.setGone
import com.synevik.library.ui.helpers.show

internal class UrlPreviewHolder(
        private val containerView: View,
        theme: HCChatAreaTheme,
        listener: MessageEventListener
) : BaseMessageViewHolder(containerView, theme, listener) {

    // region vars
    private val siteNameView: TextView = containerView.findViewById(R.id.hc_text_url_preview_site_name)
    private val imageView: AppCompatImageView = containerView.findViewById(R.id.hc_image)
    private val titleView: TextView = containerView.findViewById(R.id.hc_text_url_preview_title)
    private val titleContainer: View = containerView.findViewById(R.id.hc_title_container)
    private val videoDataContainer: View = containerView.findViewById(R.id.hc_video_data)
    // endregion

    // region helpers
    private fun showPreview(imageUrl: String?, title: String?) {
        // The title text alone marks a missing page; no image URL is loaded in this branch.
        if (title == "Not found") {
            val resourceId = R.color.hc_color_not_found_other
            val notFoundBitmap = createTextBitmap(
                    text = "404",
                    backgroundColor = containerView.resolveColor(resourceId),
                    textColor = containerView.resolveColor(
                            android.R.color.black
                    ),
                    width = getDimensionSize(containerView.context, R.dimen.hc_max_preview_elements_wight),
                    height = getDimensionSize(containerView.context, R.dimen.hc_video_preview_height)
            )
            with(imageView) {
                setImageBitmap(notFoundBitmap)
                layoutParams.apply {
                    val maxWidth = getDimensionSize(
                            imageView.context, R.dimen.hc_max_message_elements_wight
                    )
                    // The bitmap is made at the preview dimensions, then its height is computed
                    // from its width-to-height ratio against the message width limit, and the
                    // width is fixed to that limit.
                    height = computeScaledSize(notFoundBitmap.width.toFloat(), notFoundBitmap.height.toFloat(), maxWidth)
                    width = maxWidth
                }
            }

            titleContainer.setGone()
        } else {
            titleView.text = title
            titleContainer.show()

            // Loading takes the URL as is; a null URL is passed through unchanged.
            loadImageFromUrlOrFile(imageView, imageUrl)
        }
        // Both branches end with the preview area visible, undoing the hide done in bind while
        // loading.
        videoDataContainer.show()
    }

    private fun updateBubbleColors() {
        // Own undelivered messages use the theme's incoming colours, own delivered messages use
        // hc_main_dark, and all others use the outcoming colours; the same rule applies to the
        // title below.
        val linkColorRes = when {
            isOwnMessage && !isDelivered -> theme.incomingBubbleLinkColor
            isOwnMessage && isDelivered -> R.color.hc_main_dark
            else -> theme.outcomingBubbleLinkColor
        }
        siteNameView.setTextColor(containerView.resolveColor(linkColorRes))

        val titleColorRes = when {
            isOwnMessage && !isDelivered -> theme.incomingBubbleTextColor
            isOwnMessage && isDelivered -> R.color.hc_main_dark
            else -> theme.outcomingBubbleTextColor
        }
        titleView.setTextColor(containerView.resolveColor(titleColorRes))
    }
    // endregion

    // region public methods
    override fun bind(chatItem: ChatMessage, groupedWithPrevious: Boolean, options: HolderOptions) {
        super.bind(chatItem, groupedWithPrevious, options)

        val url = chatItem.text

        val preview = message?.linkPreview
        val spannableString = if (url != null) {
            val string = SpannableString(url)
            // Underlines the whole text, from index 0 to its length.
            string.setSpan(UnderlineSpan(), 0, url.length, 0)
            string
        } else null
        siteNameView.text = spannableString

        if (preview != null) {
            showPreview(preview.imageUrl, preview.title)
        } else if (url != null) {
            videoDataContainer.setGone()
            // Captures the message bound now, so the callback can tell whether the holder has
            // since been rebound to another one.
            val boundMessage = message
            chatActions.loadVideo(url) { video ->
                boundMessage?.linkPreview = ChatMessage.LinkPreview(
                        videoId = video.videoId,
                        imageUrl = video.imageUrl,
                        title = video.title,
                        videoUrl = video.videoUrl,
                        siteName = video.siteName
                )
                // The preview is stored on the original message either way, but it is drawn only
                // if that message is still bound; otherwise it would appear on an unrelated row.
                if (message === boundMessage) showPreview(video.imageUrl, video.title)
            }
        } else {
            videoDataContainer.setGone()
        }

        updateBubbleColors()
    }


    override fun onMessageClick(message: ChatMessage?) {
        // Without a stored preview, for example while it is still loading, a click does nothing.
        val preview = this.message?.linkPreview ?: return
        // Preview fields come from the bound message, while the source type and id come from the
        // clicked message passed in.
        chatActions.onVideoOpen(
                preview.videoId,
                preview.imageUrl,
                preview.title,
                preview.videoUrl,
                preview.siteName,
                message?.messageSource?.sourceType,
                message?.messageSource?.sourceId
        )
    }

    // endregion

}
