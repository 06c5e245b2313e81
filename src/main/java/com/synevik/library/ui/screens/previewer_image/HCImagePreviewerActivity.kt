/*
 * Shows one chat image full screen, with a sender line and a timestamp, from an ImagePreviewModel
 * passed in the "model" extra by Launcher.start. onCreate broadcasts that the screen opened and
 * wires the controls. Tapping the photo toggles the bars, a vertical swipe fades the screen out
 * and then dismisses it, and back closes it. loadExtras then binds the model. bindModel stores
 * imageUrl, and the share button later reads it to download the image through a lazily built
 * DownloadManagerHelper. That helper's listener shares the downloaded file and shows a toast when
 * the download completes. onDestroy broadcasts that the screen closed and releases the helper.
 */
package com.synevik.library.ui.screens.previewer_image

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.graphics.ColorUtils
import com.synevik.library.R
import com.synevik.library.ui.helpers.fadeIn
import com.synevik.library.ui.helpers.fadeOut
import com.synevik.library.ui.helpers.TimeUtils.formatDate
import com.synevik.library.ui.helpers.TimeUtils.formatTimeOfDay
import com.synevik.library.ui.helpers.TimeUtils.isToday
import com.synevik.library.ui.helpers.TimeUtils.isYesterday
import com.synevik.library.ui.helpers.ImageUtils.loadImageIfPresent
import com.synevik.library.ui.helpers.sendEventBroadcast
import com.synevik.library.ui.helpers.setGone
import com.synevik.library.ui.helpers.setStatusBarColor
import com.synevik.library.ui.helpers.setVisibleOrGone
import com.synevik.library.ui.helpers.ShareUtilsKt
import com.synevik.library.ui.helpers.showToast
import com.synevik.library.core.SyneVik
import com.synevik.library.presentation.models.preview.ImagePreviewModel
import com.synevik.library.utils.upload_download.DownloadManagerHelper
import com.synevik.library.utils.views.photoview.PhotoView
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout
import java.util.Locale

open class HCImagePreviewerActivity :
        AppCompatActivity(R.layout.activity_hc_image_viewer) {

    /**
     * This is set only by bindModel, and it stays null when the model has no url, so the share
     * button then does nothing.
     */
    private var imageUrl: String? = null
    private var isToolbarVisible: Boolean = true

    /**
     * The helper is created on first access, either from a share tap or from onDestroy. Once the
     * file is ready, its listener hands the file to the system share flow together with its mime
     * type.
     */
    private val downloader by lazy {
        DownloadManagerHelper(this).also {
            it.listener = object : DownloadManagerHelper.DownloadListener {
                override fun onDownloadFileReady(uri: Uri, mimeType: String) {
                    ShareUtilsKt.shareItem(this@HCImagePreviewerActivity, uri, null, mimeType)
                }

                override fun onDownloadComplete() {
                    this@HCImagePreviewerActivity.showToast(
                        textRes = R.string.hc_download_loading_complete,
                        backgroundColor = Color.parseColor("#FF1D1D26")
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sendEventBroadcast(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.IMAGE_PREVIEW)
        downloader.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendEventBroadcast(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.IMAGE_PREVIEW)
        findViewById<PhotoView>(R.id.photo_view).setOnClickListener {
            toggleChrome()
        }
        findViewById<SwipeBackLayout>(R.id.swipe_dismiss).run {
            dragDirectMode = SwipeBackLayout.DragDirection.VERTICAL
            setOnSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {
                override fun onSwipeProgress(percent: Float, pixels: Float) {
                    // percent grows as the swipe proceeds. For example, percent 0.4 gives progress
                    // 0.6, so the container alpha becomes 0.6 and the status bar alpha becomes
                    // (0.6 * 255).toInt() = 153.
                    val progress = 1 - percent
                    this@HCImagePreviewerActivity.findViewById<RelativeLayout>(R.id.container).alpha = progress
                    val colorFrom = Color.parseColor("#FF1D1D26")
                    this@HCImagePreviewerActivity.setStatusBarColor(
                        ColorUtils.setAlphaComponent(colorFrom, (progress * 255).toInt())
                    )
                }

                override fun onSwipeBack(state: SwipeBackLayout.SwipeState) {
                    onBackPressed()
                }
            })
        }
        findViewById<AppCompatImageButton>(R.id.action_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageButton>(R.id.action_share).setOnClickListener {
            startDownload(imageUrl)
        }
        loadExtras()
    }

    private fun loadExtras() {
        // If the intent has no extras at all, nothing is bound and the screen stays open with no
        // content. If extras exist but "model" is missing, the user sees an error toast and the
        // activity finishes.
        intent.extras?.let {
            val data = it.getParcelable<ImagePreviewModel>("model")
            if (data == null) {
                showToast(
                    textRes = R.string.hc_error_handler_unknown,
                    backgroundColor = Color.parseColor("#FF1D1D26")
                )
                finish()
            } else {
                bindModel(data)
            }
        }
    }

    /**
     * Toggle toolbar and bottom bar visibility
     */
    private fun toggleChrome() {
        val bottomBar = findViewById<View>(R.id.bottom_bar)
        val toolbar = findViewById<View>(R.id.toolbar)
        // The flag starts as true, so the first tap fades both bars out over 250 ms and the next
        // tap fades them back in.
        if (isToolbarVisible) {
            toolbar.fadeOut(250L)
            bottomBar.fadeOut(250L)
        } else {
            toolbar.fadeIn(250L)
            bottomBar.fadeIn(250L)
        }
        isToolbarVisible = isToolbarVisible.not()
    }

    /**
     * Bind [ImagePreviewModel] to UI
     */
    private fun bindModel(data: ImagePreviewModel) {
        imageUrl = data.url
        Log.d("HC_EVENTS", data.url ?: "null url")
        imageUrl?.let { url ->
            sendEventBroadcast(SyneVik.Event.ON_IMAGE_URL, data = hashMapOf("HC_URL" to url))
        }
        // set image
        loadImageIfPresent(findViewById(R.id.photo_view), data.url)
        // share button is shown unless the url looks like a local file path
        val actionShare = findViewById<AppCompatImageButton>(R.id.action_share)
        val file = data.url?.matches(Regex("^\\/(\\w*\\/)*(.*)\\..*"))
        actionShare.setVisibleOrGone(file != true)
        // sender name
        val senderNameView = findViewById<TextView>(R.id.sender_name)
        if (!data.showSenderName) {
            senderNameView.setGone()
        } else {
            senderNameView.text = data.senderName
        }
        // timestamp: day part, "sent at" label, time of day
        val timestamp = data.timestamp
        // The day part is the localized "today" or "yesterday" string when one applies; otherwise
        // it is the formatted date. It is joined with the "sent at" label and the time of day,
        // separated by spaces.
        val datePartRes = when {
            isToday(timestamp) -> getString(R.string.hc_time_today)
            isYesterday(timestamp) -> getString(R.string.hc_time_yesterday)
            else -> formatDate(timestamp)
        }
        val timestampDate = String.format(
            Locale.ENGLISH,
            "%s %s %s",
            datePartRes,
            getString(R.string.hc_sent_at),
            formatTimeOfDay(timestamp)
        )
        findViewById<TextView>(R.id.time_millis).text = timestampDate
    }

    private fun startDownload(url: String?) {
        val name = url?.substringAfterLast("/")
        downloadWithName(
            url = url,
            fileName = when {
                // A url ending in "/" leaves a blank name, so the current epoch millis plus
                // ".jpeg" is used instead.
                name.isNullOrBlank() -> "${System.currentTimeMillis()}.jpeg"
                else -> name
            },
            makeAction = true
        )
    }

    /**
     * Start download with custom name definition
     */
    private fun downloadWithName(
        url: String?,
        fileName: String?,
        makeAction: Boolean
    ) {
        // A null url enqueues nothing. makeAction is passed on as openAfterDownload.
        url?.let {
            val name = fileName ?: url.substringAfterLast("/")
            downloader.enqueueDownload(url, name, openAfterDownload = makeAction)
        }
    }

    /**
     * This does not call super; it finishes with a fade-out, and both the back button and a
     * completed swipe route here.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    companion object Launcher {
        /**
         * The model travels as a parcelable extra under "model", which is the key loadExtras
         * reads. The activity opens with a fade-in and fade-out animation pair.
         */
        fun start(context: Context, model: ImagePreviewModel) {
            val intent = Intent(context, HCImagePreviewerActivity::class.java).also {
                it.putExtra("model", model)
            }
            val options = ActivityOptions.makeCustomAnimation(
                context,
                R.anim.anim_hc_fade_in,
                R.anim.anim_hc_fade_out
            ).toBundle()
            context.startActivity(intent, options)
        }
    }
}
