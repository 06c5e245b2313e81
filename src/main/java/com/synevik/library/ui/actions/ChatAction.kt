/*
 * Describes one menu action: its Type, optional icon and title resource ids, and a position. The
 * factory create builds a fresh instance for a given Type with the matching icon and title set.
 * BottomMenu reads these values to draw each row and passes position and type to its click
 * listener.
 */
package com.synevik.library.ui.actions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R

class ChatAction {

        /**
         * Defaults to COPY, so an instance made with the bare constructor acts as a copy action
         * until setType is called.
         */
        private var type: Type = Type.COPY
        fun getType(): Type = type
        fun setType(type: Type) {
            this.type = type
        }

        /**
         * A null icon or title leaves that part of the row unset, since BottomMenu applies only
         * non-null resources.
         */
        private var iconRes: Int? = null
        fun setIconRes(@DrawableRes iconRes: Int?) {
            this.iconRes = iconRes
        }

        /**
         * There is no setter, so every instance reports RecyclerView.NO_POSITION, which is -1.
         */
        private var position: Int = RecyclerView.NO_POSITION
        fun getPosition(): Int = position

        private var titleRes: Int? = null
        fun setTitleRes(@StringRes titleRes: Int?) {
            this.titleRes = titleRes
        }

    fun getIconRes(): Int? {
        return iconRes
    }

    fun getTitleRes(): Int? {
        return titleRes
    }

    /**
     * Type is what MenuDataBuilder.setItems deduplicates on and what the click listener receives.
     */
    enum class Type {

            COPY,

            OPEN_LINK,

            OPEN_PREVIEW_IMAGE,

            OPEN_FILE_PICKER,

            OPEN_IMAGE_PICKER,

            DOWNLOAD_FILE,

            SHARE_FILE,

            DEBUG
        }

        companion object {

            /**
             * The when is exhaustive over Type, so adding a constant fails to compile
             * until a branch is added here. Each call returns a new instance.
             */
            fun create(type: Type): ChatAction {
                return when (type) {
                    Type.COPY -> createCopyItem(type)
                    Type.OPEN_LINK -> createLinkItem(type)
                    Type.OPEN_PREVIEW_IMAGE -> createPreviewItem(type)
                    Type.OPEN_FILE_PICKER -> createFileItem(type)
                    Type.OPEN_IMAGE_PICKER -> createImageItem(type)
                    Type.DOWNLOAD_FILE -> createDownloadItem(type)
                    Type.SHARE_FILE -> createShareItem(type)
                    Type.DEBUG -> createDebugItem(type)
                }
            }

            /**
             * Each helper sets one fixed icon and title, and stores the type passed in by create,
             * which always matches the helper's own branch.
             */
            private fun createDownloadItem(type: Type): ChatAction = ChatAction().apply {
                setIconRes(R.drawable.ic_hc_file_download)
                setTitleRes(R.string.hc_download)
                setType(type)
            }

            private fun createCopyItem(type: Type): ChatAction = ChatAction().apply {
                setIconRes(R.drawable.hc_ic_content_copy)
                setTitleRes(R.string.hc_menu_copy)
                setType(type)
            }

            private fun createDebugItem(type: Type): ChatAction = ChatAction().apply {
                setIconRes(R.drawable.ic_hc_bug_report)
                setTitleRes(R.string.hc_debug)
                setType(type)
            }

            private fun createShareItem(type: Type): ChatAction = ChatAction().apply {
                setIconRes(R.drawable.ic_hc_share)
                setTitleRes(R.string.hc_share)
                setType(type)
            }

            private fun createPreviewItem(type: Type): ChatAction = ChatAction().apply {
                setIconRes(R.drawable.hc_ic_view_image)
                setTitleRes(R.string.hc_menu_view_image)
                setType(type)
            }

            private fun createLinkItem(type: Type): ChatAction = ChatAction().apply {
                setIconRes(R.drawable.hc_ic_open_in_browser)
                setTitleRes(R.string.hc_menu_open)
                setType(type)
            }

            private fun createImageItem(type: Type): ChatAction = ChatAction().apply {
                setIconRes(R.drawable.ic_hc_image)
                setTitleRes(R.string.hc_menu_item_photo)
                setType(type)
            }

            private fun createFileItem(type: Type): ChatAction = ChatAction().apply {
                setIconRes(R.drawable.ic_hc_attach_file)
                setTitleRes(R.string.hc_menu_item_file)
                setType(type)
            }

        }
}
