package com.synevik.library

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.chat2.ChatFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.ui.screens.filepicker.files.FilePickerActivity
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** What the chat tests share: the main looper turned until a condition holds, the chat screen, the picker. */
object ChatTesting {
    fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The chat screen as SyneVik.showChatScreen opens it: the chats list, a new conversation over it. */
    fun openChatScreen(app: Application): SyneVikMainActivity {
        SyneVik.showChatScreen(null, null)
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(SyneVikMainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        until("the conversation") { conversation(main) != null }
        return main
    }

    fun conversation(main: SyneVikMainActivity) = main.supportFragmentManager.findFragmentByTag("HcChatFragment") as ChatFragment?

    fun messages(main: SyneVikMainActivity): RecyclerView = conversation(main)!!.requireView().findViewById(R.id.messages_list)

    /** The device's files, as MediaStore lists them to the picker (images in one album). */
    fun deviceFiles(vararg files: File) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, columns: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
                MatrixCursor(columns).apply {
                    files.forEachIndexed { i, file ->
                        addRow(columns!!.map { if (it == MediaStore.MediaColumns.DATA) file.path else if (it == MediaStore.MediaColumns._ID) i + 1 else "Camera" })
                    }
                }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        })
    }

    /**
     * Picks a file as the user does: the attach menu's item (0 documents, 1 photos), the picker's first
     * folder, then the file's tile; the picker's result goes back to the conversation.
     */
    fun pick(main: SyneVikMainActivity, menuItem: Int, tile: Int) {
        conversation(main)!!.requireView().findViewById<View>(R.id.attach_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.menu_list).getChildAt(menuItem).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, request.intent).setup().get()
        for (position in listOf(0, tile)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            picker.findViewById<RecyclerView>(R.id.hc_files_list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
