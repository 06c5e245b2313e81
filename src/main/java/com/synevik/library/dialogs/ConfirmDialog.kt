/*
 * Shows a simple dialog with an optional title, an optional message and up to two buttons, where
 * each text argument decides whether its view appears. The init block inflates the layout before
 * populateViews binds texts and click handlers, so the views exist when they are looked up.
 */
package com.synevik.library.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R

class ConfirmDialog(
    context: Context,
    private val title: String?,
    private val message: String?,
    private val okText: String? = null,
    private val cancelText: String? = null,
    private val onOk: (() -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_hc_layout)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(true)

        populateViews()
    }

    private fun populateViews() {
        findViewById<AppCompatTextView>(R.id.title_text).apply {
            // Null hides the view with GONE so it takes no space; an empty string still shows an
            // empty view.
            if (title == null) {
                this.visibility = View.GONE
            } else {
                this.text = title
            }
        }

        findViewById<AppCompatTextView>(R.id.message_text).apply {
            if (message == null) {
                this.visibility = View.GONE
            } else {
                this.text = message
            }
        }

        findViewById<AppCompatButton>(R.id.ok_btn).apply {
            if (okText == null) {
                this.visibility = View.GONE
            } else {
                // The button runs its optional callback first and then calls cancel(), so a null
                // callback just closes the dialog. A null okText hides the button and attaches no
                // listener.
                setOnClickListener {
                    onOk?.invoke()
                    cancel()
                }
                text = okText
            }
        }

        findViewById<AppCompatButton>(R.id.cancel_btn).apply {
            if (cancelText == null) {
                this.visibility = View.GONE
            } else {
                setOnClickListener {
                    onCancel?.invoke()
                    cancel()
                }
                text = cancelText
            }
        }
    }
}
