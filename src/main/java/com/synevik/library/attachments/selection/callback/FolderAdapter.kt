/*
 * Shows albums in a RecyclerView, with an optional camera tile placed at position 0 ahead of them.
 * Every row uses the same layout and view holder. getItemViewType decides whether a row binds as a
 * camera or a folder, and folder positions are shifted back by one when the camera tile is shown.
 * Taps go to a FolderListener that can be set or replaced at any time; binding reads whichever
 * listener is current. Selection state comes from SelectableAdapter.
 */
package com.synevik.library.attachments.selection.callback

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.synevik.library.R
import com.synevik.library.attachments.selection.AttachmentSelection
import com.synevik.library.media.model.Album
import com.synevik.library.utils.file_picker.PermissionHelper

import java.io.File

class FolderAdapter(
    private val context: Context,
    folders: List<Album>,
    selectedPaths: List<String>?,
    private val showCamera: Boolean
) : SelectableAdapter<FolderAdapter.FolderViewHolder, Album>(folders, selectedPaths) {

    /**
     * Nullable, so clicks made before setListener is called are ignored.
     */
    private var listener: FolderListener? = null

    init {
        setupColumns(context, 3)
    }

    fun setListener(listener: FolderListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_FOLDER) {
            // The camera tile takes position 0. With showCamera true and three albums, position 2
            // reads album index 1.
            val album = getItems()[if (showCamera) position - 1 else position]
            holder.bindFolder(album, listener)
        } else {
            holder.bindCamera(listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.item_hc_folder_layout, parent, false)

        return FolderViewHolder(view)
    }

    /**
     * Counts one extra row for the camera tile, so three albums give 4 rows.
     */
    override fun getItemCount(): Int = if (showCamera) getItems().size + 1 else getItems().size

    override fun getItemViewType(position: Int): Int =
        if (showCamera && position == 0) TYPE_CAMERA else TYPE_FOLDER

    private fun setupColumns(context: Context, count: Int) {
        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.widthPixels / count
    }

    class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindFolder(album: Album, listener: FolderListener?) {
            // Takes the context from the image view only to check permission before loading a
            // thumbnail from disk.
            val context = itemView.findViewById<AppCompatImageView>(R.id.iv_photo).context
            if (PermissionHelper.isPermissionGranted(context)) {
                val imageView: ImageView = itemView.findViewById(R.id.iv_photo)
                // The thumbnail file path comes from displayName; a null displayName gives a null
                // file to load.
                val file = album.displayName?.let { File(it) }
                imageView.load(file) {
                    placeholder(R.drawable.image_placeholder)
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.folder_title).text = album.name
            itemView.findViewById<AppCompatTextView>(R.id.folder_count).text =
                album.items.size.toString()
            itemView.setOnClickListener { listener?.onFolderClick(album) }
            // Holders are recycled between camera and folder rows, so each bind sets the overlay's
            // visibility explicitly.
            itemView.findViewById<View>(R.id.bottomOverlay).visibility = View.VISIBLE
        }

        fun bindCamera(listener: FolderListener?) {
            val imageView: ImageView = itemView.findViewById(R.id.iv_photo)
            imageView.setImageResource(AttachmentSelection.instance.cameraIcon)
            itemView.setOnClickListener { listener?.onCameraClick() }
            // Hides the overlay, because the camera tile has no title or count.
            itemView.findViewById<View>(R.id.bottomOverlay).visibility = View.GONE
        }
    }

    interface FolderListener {
        fun onCameraClick()
        fun onFolderClick(album: Album)
    }

    companion object {
        private const val TYPE_CAMERA = 100
        /**
         * Gives 100 for the camera and 101 for a folder; the values only need to differ from each
         * other.
         */
        private const val TYPE_FOLDER = TYPE_CAMERA + 1
    }
}
