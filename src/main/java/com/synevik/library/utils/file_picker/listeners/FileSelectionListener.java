/*
 * Callback that receives picked files as lists of FileItem, each list keyed by a FileAttachment.
 */
package com.synevik.library.utils.file_picker.listeners;

import com.synevik.library.media.model.FileAttachment;
import com.synevik.library.media.model.FileItem;

import java.util.List;
import java.util.Map;

public interface FileSelectionListener {
	void onFilesGrouped(Map<FileAttachment, ? extends List<FileItem>> map);
}
