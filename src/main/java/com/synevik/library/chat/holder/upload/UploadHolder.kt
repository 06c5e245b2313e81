/*
 * Base view holder for chat messages that shows upload progress for a message's attachment and
 * lets the user cancel it. It takes a MessagesSender from Koin and a per-holder id from it, which
 * serves as its listener key. bind hides the progress area and wires the cancel button.
 * subscribeUpload then registers the holder for the attachment's file name if an upload for it is
 * active, so it must run after bind, which would otherwise hide the bar again. onProgress updates
 * the bar, and onFinished calls unsubscribeUpload, which hides it and unregisters the holder.
 */
package com.synevik.library.chat.holder.upload

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.synevik.library.R
import com.synevik.library.api.request.MessagesSender
import com.synevik.library.chat.data.messages.ChatMessage
import com.synevik.library.chat.data.messages.HolderOptions
import com.synevik.library.chat.holder.MessageEventListener
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.ui.helpers.setGone
import com.synevik.library.ui.helpers.show
import com.synevik.library.ui.helpers.setVisibleOrGone
import com.synevik.library.utils.views.HCCircularProgressBar
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.inject

internal abstract class UploadHolder(
        containerView: View,
        theme: HCChatAreaTheme,
        listener: MessageEventListener
) : BaseMessageViewHolder(containerView, theme, listener), 
        MessagesSender.UploadCallback, KoinComponent {

    // region vars & DI
    override fun getKoin(): Koin = SyneVik.koinApp.koin

    private val fileManager: MessagesSender by inject()
    /**
     * Taken once per holder instance; this works only because fileManager is declared, and so
     * injected, above it.
     */
    private val progressId = fileManager.nextId()
    override val listenerKey: Int
        get() = progressId

    private val progressContainer: View = containerView.findViewById(R.id.hc_progress_bar_container)
    private val progressBar: HCCircularProgressBar = containerView.findViewById(R.id.hc_progress_bar)

    private val cancelButton = containerView.findViewById<AppCompatImageButton>(R.id.hc_action_cancel)
    private val retryButton = containerView.findViewById<AppCompatImageButton>(R.id.hc_action_retry)

    // endregion

    // region public methods
    override fun bind(chatItem: ChatMessage, groupedWithPrevious: Boolean, options: HolderOptions) {
        super.bind(chatItem, groupedWithPrevious, options)
        // Clears any bar left from an earlier bound message; subscribeUpload shows it again when
        // an upload is active.
        progressContainer.setGone()
        cancelButton.setOnClickListener {
            // The file name is read at click time, so the cancel targets whichever message is
            // bound then, and may be null.
            fileManager.cancelUpload(message?.attachment?.fileName)
        }
    }

    override fun onProgress(fileName: String?, progress: Float) {
        progressContainer.show()
        // Progress arrives as a fraction, so 0.42 is shown as 42.
        progressBar.progress = progress * 100
        Log.d("HCBaseLoadingHolder", "wtf, progress? : ${progress * 100}")
    }

    override fun onFinished(fileName: String?, error: Boolean) {
        // Success and error both end the same way.
        unsubscribeUpload()
    }

    fun subscribeUpload() {
        val uploadId = message?.attachment?.uploadId
        // Whether this is an upload depends on the attachment's uploadId, not on the message's
        // isUpload flag logged below.
        val isUpload = uploadId != null
        Log.d("HCBaseLoadingHolder", "isUpload: ${message?.isUpload}")

        if (isUpload) {
            val fileName = message?.attachment?.fileName
            val isActive = fileManager.hasUploadFor(fileName)
            progressContainer.setVisibleOrGone(isActive)
            cancelButton.setVisibleOrGone(isActive)

            if (fileName != null) {
                if (isActive) {
                    // Registering happens only for a known name with an active upload; otherwise
                    // the holder receives no callbacks.
                    fileManager.registerFileListener(fileName, this)
                    progressContainer.show()
                }
            } else {
                Log.d("HCBaseLoadingHolder", "Can't subscribe. The fileName is null")
            }
        } else {
            progressContainer.setGone()
        }
    }

    fun unsubscribeUpload() {
        progressContainer.setGone()
        fileManager.unregisterListener(this)
        // Clears the flag, so the message no longer counts as uploading after finishing.
        message?.isUpload = false
    }
    // endregion

    companion object

}
