/*
 * Extends an emoji-capable EditText so a keyboard can commit images into it.
 * onCreateInputConnection advertises image MIME types and wraps the connection. The wrapper asks
 * for read permission when the keyboard flags it. dispatchContent then either forwards a link or
 * copies the content into the cache directory and reports the file path to the ImageListener. If
 * listener is null the copy still happens but nothing is reported. The typing flag and last-typed
 * time are shared with outside code through the companion's static accessors, and timeoutRunnable
 * clears the flag once enough time has passed.
 */
package com.synevik.library.utils.views.edit_text

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.emoji.widget.EmojiAppCompatEditText
import java.io.File

internal class RichEditText(context: Context, attrs: AttributeSet?) : EmojiAppCompatEditText(context, attrs),
    TextWatcher {
    /**
     * Receives every committed item; all calls go through ?. so a null listener drops them.
     */
    var listener: ImageListener? = null

    private var typing = false
    private var lastTypedTime = 0L
    private val stopTypingDelay = 1000L
    /**
     * Clears typing only when now is past lastTypedTime + stopTypingDelay - 500: with
     * lastTypedTime 10000 and the 1000 ms delay, a run at 10400 leaves typing set and a run at
     * 10600 clears it.
     */
    private val timeoutRunnable = Runnable {
        if (System.currentTimeMillis() > lastTypedTime + stopTypingDelay - 500) {
            typing = false
        }
    }

    init {
        addTextChangedListener(this)
    }

    fun setStopTypingDelay(delay: Long) {}

    /**
     * Subclasses must implement the three delivery callbacks; onReady has an empty default, so
     * overriding it is optional.
     */
    abstract class ImageListener {
        abstract fun onImageReceived(imagePath: String)
        abstract fun onUriReceived(uri: String)
        abstract fun onGifReceived(gifPath: String)

        open fun onReady() {

        }
    }

    /**
     * Called inside the wrapper's try, so any exception from opening or copying makes
     * onCommitContent return false.
     */
    private fun dispatchContent(it: InputContentInfoCompat) {
        val link = it.linkUri?.toString()
        // A non-blank getLinkUri() string is passed on as a URI and nothing is copied to the cache.
        if (link?.isNotBlank() == true) {
            listener?.onUriReceived(link)
        } else {
            val imageDescription = it.description
            val mimeType = it.contentUri.toString()
            // The cache file name is the text after the last "/" of getContentUri()'s string form, the same
            // value opened below. Content with the same tail overwrites the same file.
            val name = mimeType.substringAfterLast("/")
            val file = File(context.cacheDir, name)


            // The stream comes from the content URI, not the link; if openInputStream returns null
            // nothing is written, yet the listener below still receives the path.
            context.contentResolver.openInputStream(it.contentUri)?.use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            when {
                // Only a getDescription() description with an image/gif MIME type goes to onGifReceived;
                // everything else is reported as an image.
                imageDescription.hasMimeType("image/gif") -> listener?.onGifReceived(file.path)
                else -> listener?.onImageReceived(file.path)
            }
        }
    }

    /**
     * The content MIME types tell the keyboard what it may commit; any exception here, including
     * from the !! on a null editorInfo or connection, falls back to the unwrapped connection.
     */
    override fun onCreateInputConnection(editorInfo: EditorInfo?): InputConnection? {
        val ic = super.onCreateInputConnection(editorInfo)
        try {
            EditorInfoCompat.setContentMimeTypes(editorInfo!!, arrayOf("image/gif", "image/*", "image/jpg", "image/png"))

            return InputConnectionCompat.createWrapper(ic!!, editorInfo, object : InputConnectionCompat.OnCommitContentListener {
                override fun onCommitContent(
                    inputContentInfo: InputContentInfoCompat,
                    flags: Int,
                    opts: Bundle?
                ): Boolean {
                    // True when the keyboard set INPUT_CONTENT_GRANT_READ_URI_PERMISSION; the
                    // request below is made only on API 25 (N_MR1) and up.
                    val lacksPermission = (flags and
                            InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
                    // the read permission for the committed content has to be requested before use
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && lacksPermission) {
                        try {
                            inputContentInfo.requestPermission()
                        } catch (e: Exception) {
                            // Returning false tells the keyboard the content was not accepted.
                            return false
                        }
                    }

                    try {
                        dispatchContent(inputContentInfo)
                    } catch (e: Exception) {
                        return false
                    }

                    // Reports the content as accepted once the listener has been called.
                    return true
                }
            })
        } catch (e: Exception) {
            return ic
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
    }

    /**
     * The typing state, for TypingTimeoutRunnable.
     */
    companion object {
        @JvmStatic
        fun getLastTypedTime(editText: RichEditText) = editText.lastTypedTime

        @JvmStatic
        fun getStopTypingDelay(editText: RichEditText) = editText.stopTypingDelay

        /**
         * Writes only the flag; lastTypedTime is left unchanged.
         */
        @JvmStatic
        fun setTyping(editText: RichEditText, typing: Boolean) {
            editText.typing = typing
        }
    }
}
