package com.synevik.library.media.model

/**
 * A document found on the device; its url is the file's path.
 */
class FileItem(id: Int, name: String?, path: String?) : Attachment(id, name, path)
