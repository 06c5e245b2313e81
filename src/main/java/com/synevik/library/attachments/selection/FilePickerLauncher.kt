/*
 * Starts the file picker screen from a fragment, either for media or for documents, after checking
 * storage permission. setMinCount and setMaxCount write to the shared AttachmentSelection
 * singleton rather than to this launcher, so the limits stay in place for later pickers too. Each
 * pick call writes the picker type into the one extras bundle and then goes through launchPicker.
 * Set the counts before calling a pick method.
 */
package com.synevik.library.attachments.selection

import android.Manifest
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.synevik.library.R
import com.synevik.library.core.Callback
import com.synevik.library.ui.screens.filepicker.files.FilePickerActivity
import com.synevik.library.utils.file_picker.PermissionHelper
import com.synevik.library.utils.file_picker.PickerType

class FilePickerLauncher {

    /**
     * Reused across calls, so a second pick on the same instance overwrites the earlier picker
     * type.
     */
    private val extras = Bundle()

    fun setMinCount(count: Int): FilePickerLauncher {
        AttachmentSelection.instance.setMinCount(count)
        return this
    }

    fun setMaxCount(count: Int): FilePickerLauncher {
        AttachmentSelection.instance.setMaxCount(count)
        return this
    }

    fun pickMedia(fragment: Fragment, callback: Callback<Boolean>) {
        // Picker type MEDIA (18) is launched with request code 234
        extras.putInt("EXTRA_PICKER_TYPE", PickerType.MEDIA.value)
        launchPicker(fragment, 234, callback)
    }

    fun pickDocuments(fragment: Fragment, callback: Callback<Boolean>) {
        // Picker type DOCUMENTS (17) is launched with request code 233
        extras.putInt("EXTRA_PICKER_TYPE", PickerType.DOCUMENTS.value)
        launchPicker(fragment, 233, callback)
    }

    private fun launchPicker(fragment: Fragment, requestCode: Int, callback: Callback<Boolean>) {
        // With a detached fragment this returns without calling the callback at all.
        val context = fragment.context ?: return
        if (!hasStoragePermission(context)) {
            callback.onError("no permissions")
            return
        }

        val intent = Intent(fragment.activity, FilePickerActivity::class.java)
        intent.putExtras(extras)

        val options = ActivityOptions
            .makeCustomAnimation(context, R.anim.anim_hc_enter_from_right, R.anim.anim_hc_none)
        fragment.startActivityForResult(intent, requestCode, options.toBundle())
        // Success means the screen was started, not that anything was chosen; results arrive
        // through the fragment's onActivityResult with the request code.
        callback.onSuccess(true)
    }

    /**
     * Below API 23 this is always true; from API 23 on it is true only if PermissionHelper reports
     * the permission granted.
     */
    private fun hasStoragePermission(context: Context): Boolean =
        !((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                !PermissionHelper.isPermissionGranted(context))

    companion object {
        fun create() = FilePickerLauncher()
    }
}
