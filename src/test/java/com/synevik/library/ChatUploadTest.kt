/*
 * Drives the chat screen's attachment flow. A MediaStore provider offers two files: notes.txt,
 * holding five bytes, and an empty one; each is picked as a user would pick it. Without the read
 * permission, the picker must not start and the conversation shows a refusal. Once
 * READ_MEDIA_IMAGES is granted, UploadWorker uploads notes.txt and it is sent as a file message in
 * a new chat. The empty file's upload fails in WorkManager, and its row keeps the pending clock
 * icon while the server still holds one message.
 */
package com.synevik.library

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.synevik.library.ChatScreens.findText
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.until
import com.synevik.library.ChatTesting.deviceFiles
import com.synevik.library.ChatTesting.pick
import com.synevik.library.chat2.ChatFragment
import com.synevik.library.utils.upload_download.UploadWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ChatUploadTest {

    @Test
    fun aPickedDocumentIsUploadedAndSentAndAnEmptyOneIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        // Waits for the SDK's start to end before the screen is opened.
        ChatScreens.customer()
        val empty = File(app.filesDir, "empty.txt").apply { createNewFile() }
        val notes = File(app.filesDir, "notes.txt").apply { writeText("hello") }
        deviceFiles(notes, empty)
        val screen = open()
        // Without the read permission the picker does not open, and the conversation says why.
        shadowOf(screen).clearNextStartedActivities()
        screen.findViewById<View>(R.id.attach_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.menu_list).getChildAt(0).performClick()
        until("the refusal") { findText(screen.window.decorView, "no permissions") != null }
        assertNull(shadowOf(screen).nextStartedActivity)
        // Current Android grants the picker's read permission (never WRITE_EXTERNAL_STORAGE).
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val list = screen.findViewById<RecyclerView>(R.id.messages_list)
        // The first child holds the newest message; after the second pick, that is empty.txt's
        // row.
        fun row(id: Int) = list.getChildAt(0).findViewById<View>(id)
        // Gives the resource id the sent-status drawable was made from, or null when the icon has
        // no drawable.
        fun status() = (row(R.id.hc_sent_status) as ImageView).drawable?.let { shadowOf(it).createdFromResId }

        // Documents, then notes.txt (the files sorted by name): uploaded, then sent in a new chat.
        pick(screen, 0, 1)
        // Pending it shows a clock; sent, a tick.
        until("the file message sent") { list.childCount == 1 && status() == R.drawable.hc_ic_done }
        assertEquals("notes.txt", server.messages(ChatFragment.currentChatId!!).single().getAsJsonObject("file").get("original_filename").asString)
        assertEquals("notes.txt", (row(R.id.hc_file_name) as TextView).text.toString())
        // notes.txt holds "hello", which is five bytes and is shown as 5 B.
        assertEquals("5 B", (row(R.id.hc_file_size) as TextView).text.toString())
        assertEquals(View.GONE, row(R.id.hc_progress_bar_container).visibility)
        // Tapped, it opens the file the server keeps.
        row(R.id.hc_card_group_chat_message).performClick()
        // The started activity's data is the file's URL on the server; reading it gives back the
        // uploaded text.
        assertEquals("hello", URL(shadowOf(screen).nextStartedActivity.dataString).readText())

        // The server refuses an empty file: the holder stops its progress and the message stays unsent.
        pick(screen, 0, 0)
        until("the refused upload") {
            // Upload work is tagged with UploadWorker's class name, so any failed entry is the
            // empty file's refused upload.
            WorkManager.getInstance(app).getWorkInfosByTag(UploadWorker::class.java.name).get().any { it.state == WorkInfo.State.FAILED }
        }
        until("the empty file's row") { list.childCount == 2 && (row(R.id.hc_file_name) as TextView).text.toString() == "empty.txt" }
        until("the failure shown") { row(R.id.hc_progress_bar_container).visibility == View.GONE }
        assertEquals(R.drawable.hc_ic_watch_later, status())
        // Only the notes.txt message reached the chat.
        assertEquals(1, server.messages(ChatFragment.currentChatId!!).size)
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server()
        private val server get() = up.server
    }
}
