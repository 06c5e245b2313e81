package com.synevik.library

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.ui.screens.filepicker.files.FilePickerActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The attachment tests' part beside ChatScreens': the device's files and the picker. */
object ChatTesting {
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
    fun pick(screen: FragmentActivity, menuItem: Int, tile: Int) {
        screen.findViewById<View>(R.id.attach_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.menu_list).getChildAt(menuItem).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, request.intent).setup().get()
        for (position in listOf(0, tile)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            picker.findViewById<RecyclerView>(R.id.hc_files_list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
