/*
 * Sorts a chat message into a MessageType. Callers set flags on a Builder from the url, mime type,
 * sender and forced and flag values, then call build. build computes the flags that depend on the
 * url, creates a MediaDetector from the builder's state and classifies the url with a fixed order
 * of precedence. The setters must come before build, because it reads the builder's fields only
 * once. Separately, extractMedia splits free text into typed parts with a TextSegmenter.
 */
package com.synevik.library.message

import com.galrovan.library.utils.isBlockedUrl
import com.synevik.library.debounce.TextSegmenter
import com.synevik.library.chat.data.messages.ChatDialogPart
import com.synevik.library.chat.data.messages.MessageType
import java.util.regex.Pattern

class MediaDetector private constructor(
    private val url: String?,
    private val isImageUrl: Boolean,
    private val isImageMime: Boolean,
    private val isForced: Boolean,
    hasObject: Boolean,
    private val isUtilFlag: Boolean,
    private val isFlag: Boolean,
    private val isTech: Boolean,
    private val isTiff: Boolean,
    private val isSvg: Boolean,
    private val isTyped: Boolean,
) {

    /**
     * The url field receives builder.getSender(), not the builder's url. So the FORCED, PLAIN,
     * UTILITY, BLACKLISTED and TYPED results carry the sender, which defaults to "customer".
     */
    private constructor(builder: Builder) : this(
        builder.getSender(),
        builder.isImageUrl(),
        builder.isImageMime(),
        builder.isForced(),
        builder.hasObject(),
        builder.isUtilFlag(),
        builder.isFlag(),
        builder.isTech(),
        builder.isTiff(),
        builder.isSvg(),
        builder.isTyped()
    )

    class Builder(
        private val url: String?
    ) {
        // Matches an http or https link ending in png, jpg, jpeg, gif or svg, optionally wrapped
        // in markdown image syntax such as ![alt](...). Group 1 holds the bare link.
        private val imageRegex = Regex("(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)[^\\\\\\n\\s]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[^,;\\s]*")
        // The scheme is optional here, so a bare path such as "files/logo.svg" also matches.
        private val svgRegex = Regex("(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)?[^\\\\\\n\\s]+\\.(?:svg))[\\)]?")

        private var isImageUrl = false
        private var isImageMime = false
        private var isForced = false
        private var hasObject = false
        private var isUtilFlag = false
        private var isFlag = false
        private var isTech = false
        private var isTiff = false
        private var isSvg = false
        private var isTyped = false
        // setSender(null) leaves this default or the last non-null sender in place.
        private var sender: String? = "customer"
        private var customerOnly = false

        companion object {

            fun extractImageUrl(url: String?): String? {
                if (url == null) return null
                val imageRegex = Regex("(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)[^\\\\\\n\\s]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[^,;\\s]*")
                return imageRegex.find(url)?.groups?.get(1)?.value
            }
        }

        // Evaluates the url-dependent flags and classifies the message
        private fun buildType(): MessageType {
            // Returns before any url flag is computed, so every other setting is ignored.
            if (customerOnly) return MessageType.TYPED(sender)
            isImageUrl = url?.contains(imageRegex) ?: false
            // This overwrites the isSvg value set by setMimeType, which only checked the ".svg"
            // suffix.
            isSvg = url?.contains(svgRegex) ?: false
            isUtilFlag = url.isBlockedUrl()
            // True when the url, upper-cased, names an event constant other than NONE, such as
            // "set_rating".
            isTyped = ChatEventType.parse(url) != ChatEventType.NONE
            return MediaDetector(this).classify(url)
        }

        fun setForced(forced: Boolean?) = apply { isForced = forced == true }

        fun setHasObject(any: Any?) = apply { this.hasObject = any != null }

        // Reads url, so the result depends only on the constructor url. && binds tighter than ||:
        // "image" always counts as an image, but "raw" counts only when the url ends in ".svg".
        fun setMimeType(mimeType: String?) = apply {
            isTiff = url?.endsWith("tiff") == true || url?.endsWith("tif") == true
            isSvg = url?.endsWith(".svg") == true
            isImageMime = mimeType == "image" || mimeType == "raw" && isSvg
        }

        fun setFlag(flag: Boolean) = apply { isFlag = flag }

        fun setSender(sender: String?) = apply {
            // isTech is recalculated on every call, even when sender is null.
            isTech = sender == "tech"
            if (sender != null) this.sender = sender
        }

        fun setCustomerOnly(customerOnly: Boolean) = apply { this.customerOnly = customerOnly }

        fun build() = buildType()

        fun hasObject() = hasObject

        fun getSender() = sender

        fun isForced() = isForced

        fun isImageMime() = isImageMime

        fun isImageUrl() = isImageUrl

        fun isFlag() = isFlag

        fun isTyped() = isTyped

        fun isSvg() = isSvg

        fun isTech() = isTech

        fun isTiff() = isTiff

        fun isUtilFlag() = isUtilFlag
    }

    /**
     * The first matching branch wins. A null content, a tech sender or a known event name gives
     * SYSTEM before any media check.
     */
    fun classify(content: String?) = when {
        content == null -> MessageType.SYSTEM
        isTech -> MessageType.SYSTEM
        isTyped -> MessageType.SYSTEM
        // Example: forced with an image mime and a tif url gives FORCED. Forced with an image mime
        // and a png url skips this branch and gives PLAIN on the next one.
        isForced && (isImageMime && isTiff || !isImageMime) -> MessageType.FORCED(url)
        isImageUrl || isSvg || isForced && isImageMime && !isTiff -> MessageType.PLAIN(url)
        isUtilFlag -> MessageType.UTILITY(url)
        isFlag -> MessageType.BLACKLISTED(url)
        else -> MessageType.TYPED(url)
    }

    companion object {
        // Splits the text into parts: known video links, image links and plain text
        fun extractMedia(text: String?, sender: String?): List<ChatDialogPart>? {
            if (text == null) return null
            val blacklistType = MessageType.UTILITY(sender)
            val plainText = MessageType.PLAIN(sender)
            val typedType = MessageType.TYPED(sender)
            return try {
                TextSegmenter()
                    .addRule(Pattern.compile("(?:http[s]?:\\/\\/)?(?:www)?\\.?coub\\.com\\/(?:embed|view|api)\\/([_a-zA-Z0-9]+)[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?://)?(?:www\\.)?(?:(?:dailymotion\\.com(?:/embed)?/video)|dai\\.ly)/([a-zA-Z0-9]+)[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?://)?(?:www.|web.|m.)?(?:facebook|fb)?.com/(?:(?:video.php|watch?/)?\\?v=|.+/videos(?:/.+)?/)(\\d+)[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?:\\/\\/)?(?:www.)?hulu\\.(?:(?:com\\/\\S*(?:w(?:atch)?|eid)(?:\\/|=)?)|(?:tv\\/))?([a-zA-Z0-9]+)[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?://)(?:w{3})?(?:player\\.)?rutube\\.ru/video/(?:embed/)?([A-Za-z0-9]+)[^,\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?:\\/\\/)?(?:www|embed)?\\.?ted\\.com\\/talks\\/([_a-zA-Z0-9]+)[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?:\\/\\/)?(?:www\\.)?ustream.(?:com|tv)\\/(?:recorded|embed|channel)\\/?(?:([0-9]+)|(\\S+))[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?://)(?:w{3})?(?:player\\.)?vimeo\\.com/(?:[a-z]*/)*([0-9]{6,11})[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?://)?(?:.+)?vzaar.com/?(?:videos/)?([0-9]+)[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?:\\/\\/)?(?:.+)?(?:wistia\\.(?:com|net)|wi\\.st)\\/(?:medias|embed|series)\\/(?:iframe\\/?)?(?:\\S+\\?\\S*wvideoid=)?([a-zA-Z0-9]+)[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?:\\/\\/)(?:www.)?(?:m.)?music.youtu(?:be|.be)?(?:\\.com)?(?:(?:\\w*.?:\\/\\/)?\\w*.?\\w*-?.?\\w*\\/(?:embed|e|v|watch|.*\\/)?\\??(?:feature=\\w*\\.?\\w*)?&?(?:v=)?\\/?)([\\w\\d_-]{11})[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:http[s]?:\\/\\/)(?:www.)?(?:m.)?youtu(?:be|.be)?(?:\\.com)?(?:(?:\\w*.?:\\/\\/)?\\w*.?\\w*-?.?\\w*\\/(?:embed|e|v|watch|.*\\/)?\\??(?:feature=\\w*\\.?\\w*)?&?(?:v=)?\\/?)([\\w\\d_-]{11})[^,;\\s]*"), blacklistType)
                    .addRule(Pattern.compile("(?:\\!\\[[\\w ]+\\][\\(]?)?((?:http[s]?:\\/\\/)[^\\\\\\n\\s]+\\.(?:png|jpg|jpeg|gif|svg))[\\)]?[^,;\\s]*"), plainText)
                    .setDefaultType(typedType)
                    .split(text)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
