package com.synevik.library

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyrabex.customer.start.ChatStart
import com.synevik.library.ChatTesting.deviceFiles
import com.synevik.library.ChatTesting.messages
import com.synevik.library.ChatTesting.openChatScreen
import com.synevik.library.ChatTesting.pick
import com.synevik.library.ChatTesting.until
import com.synevik.library.utils.upload_download.UploadWorker
import com.synevik.server.ChatServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ChatUploadTest {

    @Test
    fun aPickedDocumentIsUploadedAndSentAndAnEmptyOneIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        ChatStart.awaitInitialization()
        // Current Android grants the picker's read permission (never WRITE_EXTERNAL_STORAGE).
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val empty = File(app.filesDir, "empty.txt").apply { createNewFile() }
        val notes = File(app.filesDir, "notes.txt").apply { writeText("hello") }
        deviceFiles(notes, empty)
        val main = openChatScreen(app)
        val list = messages(main)
        fun row(id: Int) = list.getChildAt(0).findViewById<View>(id)
        fun status() = (row(R.id.hc_sent_status) as ImageView).drawable?.let { shadowOf(it).createdFromResId }

        // Documents, then notes.txt (the files sorted by name): uploaded, then sent in a new chat.
        pick(main, 0, 1)
        // Pending it shows a clock; sent, no icon.
        until("the file message sent") { list.childCount == 1 && status() == null }
        assertEquals("notes.txt", (row(R.id.hc_file_name) as TextView).text.toString())
        assertEquals(View.GONE, row(R.id.hc_progress_bar_container).visibility)
        // Tapped, it opens the file the server keeps.
        row(R.id.hc_card_group_chat_message).performClick()
        assertEquals("hello", URL(shadowOf(main).nextStartedActivity.dataString).readText())

        // The server refuses an empty file: the upload fails and the message stays unsent.
        pick(main, 0, 0)
        until("the refused upload") {
            WorkManager.getInstance(app).getWorkInfosByTag(UploadWorker::class.java.name).get().any { it.state == WorkInfo.State.FAILED }
        }
        until("the empty file's row") { list.childCount == 2 && (row(R.id.hc_file_name) as TextView).text.toString() == "empty.txt" }
        until("the failure shown") { row(R.id.hc_progress_bar_container).visibility == View.GONE }
        assertEquals(R.drawable.hc_ic_watch_later, status())
    }

    companion object {
        private lateinit var server: ChatServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ChatStart.startServer(ChatStart.SECRET)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }
}
