/*
 * Holds colors for dialogs, the welcome screen and toast messages in an immutable theme object
 * that implements Serializable, so it can go through Java serialization as one value. A Builder
 * collects values through chained set methods, starting from defaults. Its build method, or the
 * companion build block, passes them to a private constructor that renames the dialog-prefixed
 * builder fields to the theme's shorter names.
 */
package com.synevik.library.core.options.design

import android.graphics.Color
import androidx.annotation.ColorInt
import com.synevik.library.R
import java.io.Serializable

/**
 * Every property is an Int color except toastsTextColor, which is null when the builder's
 * setToastsTextColor was never called.
 */
@Suppress("UNUSED")
class HCSystemAlertsTheme private constructor(

    @get:JvmName("getHeaderColor")
    @get:ColorInt
    val headerColor: Int,

    @get:JvmName("getWarningDialogsHeaderColor")
    @get:ColorInt
    val warningDialogsHeaderColor: Int,

    @get:JvmName("getMessageTextColor")
    @get:ColorInt
    val messageTextColor: Int,

    @get:JvmName("getAcceptButtonTextColor")
    @get:ColorInt
    val acceptButtonTextColor: Int,

    @get:JvmName("getCancelButtonTextColor")
    @get:ColorInt
    val cancelButtonTextColor: Int,

    @get:JvmName("getBackgroundColor")
    @get:ColorInt
    val backgroundColor: Int,

    @get:JvmName("getWelcomeScreenBackgroundColor")
    @get:ColorInt
    val welcomeScreenBackgroundColor: Int,

    @get:JvmName("getWelcomeScreenTextColor")
    @get:ColorInt
    val welcomeScreenTextColor: Int,

    @get:JvmName("getToastsBackgroundColor")
    @get:ColorInt
    val toastsBackgroundColor: Int,

    @get:JvmName("getToastsTextColor")
    @get:ColorInt
    val toastsTextColor: Int?

) : Serializable {

    /**
     * Builder property names differ from the theme's: dialogsHeaderColor, dialogMessageTextColor,
     * dialogAcceptButtonTextColor, dialogCancelButtonTextColor and dialogBackgroundColor become
     * headerColor, messageTextColor, acceptButtonTextColor, cancelButtonTextColor and
     * backgroundColor. Some JVM getter names follow the theme, such as getMessageTextColor and
     * getBackgroundColor, and others follow the builder, such as getDialogsHeaderColor.
     */
    @Suppress("unused", "UNUSED_PARAMETER")
    class Builder {

        /**
         * Shares its default with warningDialogsHeaderColor; setting one header color does not
         * change the other.
         */
        @get:JvmName("getDialogsHeaderColor")
        @get:ColorInt
        var dialogsHeaderColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @get:JvmName("getWarningDialogsHeaderColor")
        @get:ColorInt
        var warningDialogsHeaderColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @get:JvmName("getMessageTextColor")
        @get:ColorInt
        var dialogMessageTextColor: Int = R.color.hc_color_white
            private set

        @get:JvmName("getDialogAcceptButtonTextColor")
        @get:ColorInt
        var dialogAcceptButtonTextColor: Int = R.color.hc_main_dark
            private set

        @get:JvmName("getDialogCancelButtonTextColor")
        @get:ColorInt
        var dialogCancelButtonTextColor: Int = R.color.hc_main_dark
            private set

        @get:JvmName("getBackgroundColor")
        @get:ColorInt
        var dialogBackgroundColor: Int = R.color.hc_color_white
            private set

        @get:JvmName("getWelcomeScreenBackgroundColor")
        @get:ColorInt
        var welcomeScreenBackgroundColor: Int = R.color.hc_color_white
            private set

        @get:JvmName("getWelcomeScreenTextColor")
        @get:ColorInt
        var welcomeScreenTextColor: Int = R.color.hc_color_chats_text
            private set

        /**
         * Color.WHITE is an opaque ARGB value, 0xFFFFFFFF, while the other defaults here come from
         * the R class.
         */
        @get:JvmName("getToastsBackgroundColor")
        @get:ColorInt
        var toastsBackgroundColor: Int = Color.WHITE
            private set

        /**
         * Null means no toast text color was chosen; it becomes non-null only through
         * setToastsTextColor, and this builder offers no way to set it back to null.
         */
        @get:JvmName("getToastsTextColor")
        @get:ColorInt
        var toastsTextColor: Int? = null
            private set

        // No-op: the value is ignored.
        fun setDialogAcceptButtonDrawableRes(drawableRes: Any?) = apply { }

        // No-op: the value is ignored.
        fun setToastsBackgroundDrawableRes(drawableRes: Any?) = apply { }

        // No-op: the value is ignored.
        fun setDialogCancelButtonDrawableRes(drawableRes: Any?) = apply { }

        fun setDialogsHeaderColor(@ColorInt colorInt: Int) = apply { this.dialogsHeaderColor = colorInt }

        fun setWarningDialogsHeaderColor(@ColorInt colorInt: Int) = apply { this.warningDialogsHeaderColor = colorInt }

        fun setDialogMessageTextColor(@ColorInt colorInt: Int) = apply { this.dialogMessageTextColor = colorInt }

        fun setDialogAcceptButtonTextColor(@ColorInt colorInt: Int) = apply { this.dialogAcceptButtonTextColor = colorInt }

        fun setDialogCancelButtonTextColor(@ColorInt colorInt: Int) = apply { this.dialogCancelButtonTextColor = colorInt }

        fun setDialogBackgroundColor(@ColorInt colorInt: Int) = apply { this.dialogBackgroundColor = colorInt }

        /**
         * The welcome setters use "Message" in their names but write the welcomeScreen fields.
         */
        fun setWelcomeMessageBackgroundColor(@ColorInt colorInt: Int) = apply { this.welcomeScreenBackgroundColor = colorInt }

        fun setWelcomeMessageTextColor(@ColorInt colorInt: Int) = apply { this.welcomeScreenTextColor = colorInt }

        fun setToastsBackgroundColor(@ColorInt colorInt: Int) = apply {
            this.toastsBackgroundColor = colorInt
        }

        fun setToastsTextColor(@ColorInt colorInt: Int) = apply { this.toastsTextColor = colorInt }

        /**
         * Creates a new theme from the current values each time it is called.
         */
        fun build() = HCSystemAlertsTheme(this)
    }

    companion object {
        /**
         * Applies block to a fresh Builder and builds it; for example, build {
         * setToastsTextColor(Color.BLACK) } yields toastsTextColor 0xFF000000 with all other
         * fields at their defaults.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    /**
     * Passes every field by name because the primary constructor has no defaults, so adding a
     * theme property needs a matching builder field and an entry here.
     */
    private constructor(builder: Builder) : this(
        headerColor = builder.dialogsHeaderColor,
        warningDialogsHeaderColor = builder.warningDialogsHeaderColor,
        messageTextColor = builder.dialogMessageTextColor,

        acceptButtonTextColor = builder.dialogAcceptButtonTextColor,
        cancelButtonTextColor = builder.dialogCancelButtonTextColor,
        backgroundColor = builder.dialogBackgroundColor,

        welcomeScreenBackgroundColor = builder.welcomeScreenBackgroundColor,
        welcomeScreenTextColor = builder.welcomeScreenTextColor,

        toastsBackgroundColor = builder.toastsBackgroundColor,
        toastsTextColor = builder.toastsTextColor
    )

}
