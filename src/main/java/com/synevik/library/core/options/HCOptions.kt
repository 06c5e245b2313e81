/*
 * Holds the chat options: an optional array of file extensions, pre-chat form settings and a
 * theme. They are assembled through the nested Builder, whose defaults fill any value left unset.
 * The companion's build runs a configuration block on a fresh Builder, and the private constructor
 * then copies that Builder's getter values into the data class fields. Equality and hashing are
 * overridden so the array takes part by content.
 */
package com.synevik.library.core.options

import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.core.options.files.FileExtension
import com.synevik.library.utils.views.pre_chat_form.field.PreChatField

data class HCOptions(
    val fileExtensions: Array<FileExtension>?,
    val preChatFormSettings: HCPreChatForm?,
    val theme: HCTheme
) {

    /**
     * The Builder always holds a non-null pre-chat form and theme, so on this path only
     * fileExtensions can be null.
     */
    private constructor(builder: Builder) : this(
        builder.getFileExtensions(),
        builder.getPreChatFormSettings(),
        builder.getTheme()
    )

    /**
     * Returns an empty list when preChatFormSettings is null, so callers never handle null here.
     */
    val preChatData: List<PreChatField>
        get() = preChatFormSettings?.data ?: emptyList()

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HCOptions

        // Two null arrays count as equal, but a null array and a non-null one do not.
        if (fileExtensions != null) {
            if (other.fileExtensions == null) return false
            if (!fileExtensions.contentEquals(other.fileExtensions)) return false
        } else if (other.fileExtensions != null) return false
        if (preChatFormSettings != other.preChatFormSettings) return false
        return theme == other.theme
    }

    override fun hashCode(): Int {
        // Uses contentHashCode to stay consistent with the content-based equals; a null array or
        // form contributes 0.
        var result = fileExtensions?.contentHashCode() ?: 0
        result = 31 * result + (preChatFormSettings?.hashCode() ?: 0)
        result = 31 * result + theme.hashCode()
        return result
    }

    companion object {

        inline fun build(block: Builder.() -> Unit): HCOptions {
            return Builder().apply(block).build()
        }

        @JvmStatic
        fun createDefault(): HCOptions {
            // The theme set here is the same as the Builder's default, so the result equals a bare
            // build with an empty block.
            return HCOptions.build {
                setTheme(HCTheme.Builder(HCTheme.Type.DEFAULT).build())
            }
        }
    }

    class Builder {

        private var fileExtensions: Array<FileExtension>? = null
        private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()
        private var preChatFormSettings: HCPreChatForm = HCPreChatForm.Builder()
            .build()

        fun build(): HCOptions {
            return HCOptions(this)
        }

        fun getFileExtensions(): Array<FileExtension>? = fileExtensions

        fun getPreChatFormSettings(): HCPreChatForm = preChatFormSettings

        fun getTheme(): HCTheme {
            return theme
        }

        fun setFileExtensions(/**
         * Pass array of FileExtensions which your account uses
         */
            fileExtensions: Array<FileExtension>?
        ): HCOptions.Builder {
            this.fileExtensions = fileExtensions
            return this
        }

        fun setPreChatForm(preChatFormSettings: HCPreChatForm): Builder {
            this.preChatFormSettings = preChatFormSettings
            return this
        }

        /**
         * Set SyneVik Theme.
         */
        fun setTheme(theme: HCTheme): Builder {
            this.theme = theme
            return this
        }
    }
}
