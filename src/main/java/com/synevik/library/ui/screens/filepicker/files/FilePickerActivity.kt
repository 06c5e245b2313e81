/*
 * Runs a two-level picker on one RecyclerView. showFolders shows the folder level and saves it in
 * folders. onFolderClick then puts one tile per item in its place and records openFolder, and a
 * tap at that level goes to select. openFolder is the only marker of the level being shown, so
 * showFolders must clear it, and onHomeClicked reads it to either go back or finish. Folders come
 * from MediaStore queries in initViews: images grouped by bucket, documents by extension.
 */
package com.synevik.library.ui.screens.filepicker.files

import android.content.ContentUris
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.attachments.selection.AttachmentSelection
import com.synevik.library.attachments.selection.callback.FolderAdapter
import com.synevik.library.attachments.selection.view.FileItemView
import com.synevik.library.attachments.selection.view.FilePickerBaseActivity
import com.synevik.library.features.media.model.sort.SortType
import com.synevik.library.media.model.Album
import com.synevik.library.media.model.FileAttachment
import com.synevik.library.media.model.FileItem
import com.synevik.library.utils.file_picker.PickerType
import com.synevik.library.utils.file_picker.listeners.FileSelectionListener
import com.synevik.library.viewmodel.BaseChatViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

/**
 * The attachment picker that FilePickerLauncher opens. Media shows the device's image albums,
 * documents the registered file types, each as a folder; a folder opens its items, and a tapped
 * item joins AttachmentSelection (images, or files for documents). The picker closes with
 * RESULT_OK once the selection holds the minimum count (when it closes on select); the caller
 * reads AttachmentSelection's selected images or files in onActivityResult.
 */
class FilePickerActivity : FilePickerBaseActivity(R.layout.activity_hc_file_picker),
    FolderAdapter.FolderListener, FileSelectionListener {

    private val viewModel: BaseChatViewModel by viewModel<FileItemView>()
    /**
     * Shared instance, so what select adds to it outlives this activity.
     */
    private val selection = AttachmentSelection.instance
    private lateinit var pickerType: PickerType
    private lateinit var list: RecyclerView
    private var folders: List<Album> = emptyList()
    private var openFolder: Album? = null

    override fun initViews() {
        applyTheme(viewModel.getOptions().theme)
        // A missing or unknown extra gives UNSPECIFIED, which takes the image branch below, so
        // only DOCUMENTS (17) lists files.
        pickerType = PickerType.fromValue(intent.getIntExtra("EXTRA_PICKER_TYPE", 0))
        list = findViewById(R.id.hc_files_list)!!
        // Three tiles per row at both levels.
        list.layoutManager = GridLayoutManager(this, 3)
        if (pickerType == PickerType.DOCUMENTS) {
            // Limits set through the launcher clear the types, so they are registered here.
            selection.registerDefaultFileTypes()
            onFilesGrouped(findDocuments())
        } else {
            showFolders(findImageAlbums())
        }
    }

    override fun onHomeClicked() {
        // At the item level, Back rebuilds the saved folder tiles. At the folder level, it closes
        // the picker without setting a result.
        if (openFolder != null) showFolders(folders) else finish()
    }

    /**
     * Each file type becomes one folder tile named after the type, and its files become items
     * without a content URI.
     */
    override fun onFilesGrouped(map: Map<FileAttachment, List<FileItem>>) {
        showFolders(map.map { (type, files) ->
            Album().apply {
                name = type.fileName
                files.forEach { addItem(it.id, null, it.url, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) }
            }
        })
    }

    /**
     * Nothing enables the camera tile: AttachmentSelection's camera setting stays off.
     */
    override fun onCameraClick() {}

    override fun onFolderClick(album: Album) {
        val folder = openFolder
        // The first tap at the folder level opens that folder, and any tap while a folder is open
        // is a selection.
        if (folder == null) {
            openFolder = album
            // Each item of the folder is shown as a tile of its own.
            show(album.items.map { item ->
                Album().apply {
                    // Keeps only the last path segment, so /sdcard/Docs/a.pdf becomes a.pdf. A
                    // null display name leaves the tile unnamed.
                    name = item.getDisplayName()?.let { File(it).name }
                    addItems(listOf(item))
                }
            })
        } else {
            // A tile with no display name is ignored.
            select(album.displayName ?: return)
        }
    }

    private fun select(path: String) {
        selection.addSelection(path, if (pickerType == PickerType.DOCUMENTS) 1 else 2)
        // With minCount 2, the first pick keeps the picker open and the second closes it. With
        // close-on-select off, the picker never closes here.
        if (selection.isCloseOnSelect && selection.selectionCount >= selection.minCount) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun showFolders(albums: List<Album>) {
        // Clearing it makes the next Back finish the picker and lets the camera tile show again.
        openFolder = null
        folders = albums
        show(albums)
    }

    private fun show(tiles: List<Album>) {
        // Lowercasing makes the order ignore case, so apple comes before Banana, and null names
        // sort first.
        val sorted = if (selection.isSortEnabled && selection.sortType == SortType.BY_NAME) {
            tiles.sortedBy { it.name?.lowercase() }
        } else {
            tiles
        }
        // A new adapter is built on each call, and the camera tile is offered only at the folder
        // level.
        list.adapter = FolderAdapter(this, sorted, null, openFolder == null && selection.isCameraEnabled)
            .apply { setListener(this@FilePickerActivity) }
    }

    private fun findImageAlbums(): List<Album> {
        // Insertion order keeps the albums in the order their first image appears.
        val albums = linkedMapOf<String, Album>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        // A null cursor leaves the list empty, and the column indices below follow the projection
        // order.
        contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getInt(0)
                // Images without a bucket are skipped.
                val bucketId = cursor.getString(2) ?: continue
                // The album is created on its bucket's first row, and that row also gives the
                // album its name.
                val album = albums.getOrPut(bucketId) {
                    Album().apply {
                        this.bucketId = bucketId
                        name = cursor.getString(3)
                    }
                }
                // The item gets the image's content URI, which is the base images URI with the row
                // id appended (id 42 ends in /42), along with its file path.
                album.addItem(
                    id,
                    ContentUris.withAppendedId(uri, id.toLong()).toString(),
                    cursor.getString(1),
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                )
            }
        }
        return albums.values.toList()
    }

    /**
     * The device's files grouped by the registered type whose extensions hold theirs.
     */
    private fun findDocuments(): Map<FileAttachment, List<FileItem>> {
        val types = selection.fileTypes
        val documents = linkedMapOf<FileAttachment, MutableList<FileItem>>()
        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA)
        // Queries all external files, and a null cursor yields an empty map.
        contentResolver.query(MediaStore.Files.getContentUri("external"), projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(1) ?: continue
                // A path without a dot gives an empty extension, and lowercasing lets Report.PDF
                // match pdf.
                val extension = path.substringAfterLast('.', "").lowercase()
                // The first type that lists the extension wins, so each file lands in only one
                // folder, and files that match no type are dropped.
                val type = types.firstOrNull { extension in it.mimeTypes.orEmpty() } ?: continue
                // Folders appear in the order their first file is found.
                documents.getOrPut(type) { mutableListOf() }.add(FileItem(cursor.getInt(0), File(path).name, path))
            }
        }
        return documents
    }
}
