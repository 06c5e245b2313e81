/*
 * Follows an image from device storage through the chat into the image previewer and out through a
 * share. A 30×20 PNG is written to app storage and picked in the chat, the sent message opens
 * HCImagePreviewerActivity, and the share button queues a DownloadManager request and then starts
 * a chooser. Robolectric's DownloadManager transfers nothing, so the test fetches the file itself
 * and sends the completion broadcasts. Finally the shared URI is read back and compared byte for
 * byte with the original PNG.
 */
package com.synevik.library

import android.Manifest
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.until
import com.synevik.library.ChatTesting.deviceFiles
import com.synevik.library.ChatTesting.pick
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ChatImagePreviewTest {

    @Test
    fun anImageMessageOpensInThePreviewerWhichDownloadsAndSharesIt() {
        val app = RuntimeEnvironment.getApplication()
        ChatScreens.customer()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A blank 30×20 RGB image; its width of 30 is what later identifies the previewer's bitmap
        // as this image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        deviceFiles(File(app.filesDir, "photo.png").apply { writeBytes(png) })
        // An app on the device that takes shared images.
        val gallery = ComponentName("com.example.gallery", "com.example.gallery.Share")
        shadowOf(app.packageManager).addActivityIfNotPresent(gallery)
        shadowOf(app.packageManager).addIntentFilterForActivity(gallery, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.messages_list)

        // A photo sent from the conversation comes back from the server as an image message.
        pick(screen, 1, 0)
        // A message counts as sent only when the single item shows an image and its status icon
        // was created from hc_ic_done, not merely when the item appears.
        until("the image message sent") { list.childCount == 1 && list.getChildAt(0).findViewById<View>(R.id.hc_image) != null &&
                (list.getChildAt(0).findViewById<View>(R.id.hc_sent_status) as AppCompatImageView).drawable?.let { shadowOf(it).createdFromResId } == R.drawable.hc_ic_done }
        list.getChildAt(0).findViewById<View>(R.id.hc_card_group_chat_message).performClick()
        val previewer = Robolectric.buildActivity(HCImagePreviewerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Clears anything the previewer started while opening, so the later nextStartedActivity
        // checks see only what the share starts.
        shadowOf(previewer).clearNextStartedActivities()
        val photo = previewer.findViewById<AppCompatImageView>(R.id.photo_view)
        // The image loads asynchronously, and a width of 30 matches the PNG written above.
        until("the image shown") { (photo.drawable as? BitmapDrawable)?.bitmap?.width == 30 }

        // Share downloads it (the system's DownloadManager plays its part here), then shares the download.
        previewer.findViewById<View>(R.id.action_share).performClick()
        // Takes the first request queued with DownloadManager, the one the share click made.
        val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0))
        // Reads the request's URL and writes the bytes to its destination, doing the transfer the
        // system would do.
        File(request.destination.path!!).writeBytes(URL(request.uri.toString()).readBytes())
        // Another download's end is not this one.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L))
        shadowOf(Looper.getMainLooper()).idle()
        // A broadcast carrying another download's id must start nothing.
        assertNull(shadowOf(previewer).nextStartedActivity)
        // Id 0 is taken as the share's request, the same one read with getRequest(0) above.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        shadowOf(Looper.getMainLooper()).idle()
        // One chooser, which holds the share.
        val share = shadowOf(previewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val shared = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The bytes read back through the content resolver must equal the original PNG, so the
        // share points at the complete downloaded file.
        assertArrayEquals(png, app.contentResolver.openInputStream(shared)!!.readBytes())
    }

    companion object {
        /**
         * One server is started for the whole class.
         */
        @ClassRule @JvmField val up = ChatScreens.Server()
    }
}
