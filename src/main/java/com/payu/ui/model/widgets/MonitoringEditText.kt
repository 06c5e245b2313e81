/*
 * An EditText that, after a paste from its context menu, moves the cursor to the end of the card
 * number field of its listener. Without a listener, a paste behaves as usual.
 */
package com.payu.ui.model.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.payu.ui.view.fragments.AddCardFragment

class MonitoringEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {
    override fun onTextContextMenuItem(id: Int): Boolean {
        val retVal = super.onTextContextMenuItem(id)
        if ((id == android.R.id.paste)) {
            // After a paste, move the cursor of the listener's field to the end of the text
            val listener = onMonitorListener
            if (listener != null) {
                // The listener must be an AddCardFragment, since the cast throws for any other
                // MonitorListener.
                val editText = (listener as AddCardFragment).cardNumberInput
                if (editText != null) {
                    val text = editText.text
                    editText.setSelection(text!!.length)
                }
            }
        }
        return retVal
    }

    var onMonitorListener: MonitorListener? = null

    interface MonitorListener
}
