/*
 * Permission prompt dialog with a caller-supplied message and colors from a ThemeColors bundle;
 * the button labels come from fixed string resources. Constructing it does all the work: init
 * inflates the layout, then populateViews colors and fills the views, wires both buttons, shows
 * the dialog and resizes its window. ThemeColors can be built from already-resolved color ints or
 * from an HCSystemAlertsTheme through its second constructor.
 */
package com.synevik.library.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCSystemAlertsTheme
import com.synevik.library.ui.helpers.getColorCompat as resolveColor

internal class PermissionsDialog(
    context: Context,
    private val message: String,
    private val colors: ThemeColors,
    private val onOk: (() -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_hc_attachment_permissions)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        populateViews()
    }

    private fun populateViews() {
        // Copies the current window attributes and sets both dimensions to WRAP_CONTENT. These
        // values are applied only after show, at the end of this method.
        val params = WindowManager.LayoutParams().apply {
            copyFrom(this@PermissionsDialog.window?.attributes)
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        findViewById<CardView>(R.id.dialog_container).apply {
            this.setCardBackgroundColor(colors.background)
        }

        findViewById<View>(R.id.dialog_header).apply {
            this.setBackgroundColor(colors.header)
        }

        findViewById<TextView>(R.id.content).apply {
            this.setTextColor(colors.messageText)
            this.text = message
        }

        findViewById<AppCompatButton>(R.id.btn_close).apply {
            this.setTextColor(colors.cancelButtonText)
            this.setText(R.string.hc_permissions_cancel)

            // Both buttons call their optional callback and then dismiss(), so closing through a
            // button does not go through cancel().
            this.setOnClickListener {
                onCancel?.invoke()
                dismiss()
            }
        }

        findViewById<AppCompatButton>(R.id.btn_ok).apply {
            this.setTextColor(colors.acceptButtonText)
            this.setText(R.string.hc_permissions_ok)

            this.setOnClickListener {
                onOk?.invoke()
                dismiss()
            }
        }

        // Because show runs inside the constructor, a caller gets a visible dialog as soon as it
        // creates one, with no separate show() call.
        show()

        // Applied after show so that the wrap-content size replaces the width and height the
        // window had when it was shown.
        window?.attributes = params
    }

    /**
     * Holds resolved color ints that go straight to setTextColor and the background setters.
     */
    internal class ThemeColors(
        val header: Int,
        val background: Int,
        val messageText: Int,
        val acceptButtonText: Int,
        val cancelButtonText: Int
    ) {
        /**
         * Resolves each of the theme's five colors against the given context through
         * getColorCompat, imported as resolveColor.
         */
        constructor(context: Context, theme: HCSystemAlertsTheme) : this(
            header = context.resolveColor(theme.headerColor),
            background = context.resolveColor(theme.backgroundColor),
            messageText = context.resolveColor(theme.messageTextColor),
            acceptButtonText = context.resolveColor(theme.acceptButtonTextColor),
            cancelButtonText = context.resolveColor(theme.cancelButtonTextColor)
        )
    }
}
