/*
 * Saves files from URLs through Android's DownloadManager and reports when each one finishes.
 * enqueueDownload picks a safe file name under the app's external downloads folder, queues the
 * request and records the download id against that file, optionally flagging it to be opened. The
 * broadcast receiver registered at construction maps each completion broadcast back to its file.
 * If the file exists, it either passes a FileProvider URI and MIME type to the listener or just
 * signals completion. With a null context nothing is registered or queued, and release must be
 * called to unregister the receiver.
 */
package com.synevik.library.utils.upload_download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.synevik.library.attachments.selection.AttachmentSelection
import com.synevik.library.ui.helpers.TimeUtils.formatDateWithPattern
import com.synevik.library.ui.helpers.getMimeType
import java.io.File

internal class DownloadManagerHelper(private val context: Context?) {

    interface DownloadListener {
        fun onDownloadComplete()
        fun onDownloadFileReady(uri: Uri, mimeType: String)
    }

    var listener: DownloadListener? = null

    /**
     * Keyed by the id DownloadManager.enqueue returned, so the receiver can find the destination
     * file for a completion broadcast.
     */
    private val downloadedFiles = mutableMapOf<Long, File>()
    private val openAfterDownloadIds = mutableListOf<Long>()

    private val downloadReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (context != null) {
                // Broadcasts for downloads not queued by this helper find no entry in
                // downloadedFiles and are ignored.
                val downloadedId: Long = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                val file = downloadedFiles[downloadedId]
                if (file != null && file.exists()) {
                    if (openAfterDownloadIds.contains(downloadedId)) {
                        // The FileProvider authority comes from AttachmentSelection's rootPath;
                        // when it is null, no listener callback fires for that download.
                        val rootPath = AttachmentSelection.instance.rootPath
                        if (rootPath != null) {
                            val uri = FileProvider.getUriForFile(context, rootPath, file)
                            listener?.onDownloadFileReady(uri, getMimeType(file.name))
                        }
                    } else {
                        listener?.onDownloadComplete()
                    }
                }
            }
        }
    }

    init {
        context?.registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun release() {
        context?.unregisterReceiver(downloadReceiver)
    }

    fun enqueueDownload(url: String, fileName: String?, openAfterDownload: Boolean) {
        if (context == null) return
        // Only the last path segment is kept, so File(dir, name) stays inside the downloads
        // folder: a null fileName with url ".../a/b.pdf" gives "b.pdf", and fileName "dir/c.txt"
        // gives "c.txt".
        var name = (fileName ?: url.substringAfterLast("/")).substringAfterLast("/")
        // A URL ending in "/" yields a blank name, and "." or ".." would name a directory, so a
        // formatted timestamp is used instead.
        if (name.isBlank() || name == "." || name == "..") {
            name = formatDateWithPattern(System.currentTimeMillis())
        }
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)

        val request = DownloadManager.Request(Uri.parse(url)).apply {
            this.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            this.setDestinationUri(Uri.fromFile(file))
            this.setTitle(name)
            this.setDescription("Downloading")
            this.setAllowedOverMetered(true)
            this.setAllowedOverRoaming(true)
        }

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = downloadManager.enqueue(request)

        // Recorded after enqueue because the id only exists then; the receiver relies on this
        // entry to act on completion.
        downloadedFiles[downloadId] = file
        if (openAfterDownload) {
            openAfterDownloadIds.add(downloadId)
        }
    }
}
