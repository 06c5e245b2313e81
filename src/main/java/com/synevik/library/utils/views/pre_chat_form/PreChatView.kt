package com.synevik.library.utils.views.pre_chat_form

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.design.HCPreChatTheme
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.pre_chat_form.field.PreChatField

/**
 * The pre-chat form: the configured fields in their order (titles as text, items as inputs) and a
 * button that hands the user made from the inputs on, refusing while a required input is empty.
 */
class PreChatView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface UserSelectListener {
        fun onUserSelected(position: Int, newUser: HCUser)
    }

    private var theme: HCPreChatTheme? = null
    private var listener: UserSelectListener? = null
    private val inputs = mutableListOf<Pair<PreChatField, EditText>>()

    init {
        orientation = VERTICAL
    }

    /**
     * Colours the rows made by a later setFields.
     */
    fun setTheme(theme: HCTheme) {
        this.theme = theme.preChatTheme
        theme.preChatTheme.backgroundColor?.let { setBackgroundColor(color(it)) }
    }

    fun setupListener(listener: UserSelectListener) {
        this.listener = listener
    }

    fun setFields(fields: List<PreChatField>) {
        removeAllViews()
        inputs.clear()
        val rows = fields.toMutableList()
        // A form without a button of its own gets the default one at the end.
        if (rows.none { it.type == PreChatField.FieldType.BUTTON }) {
            rows.add(PreChatField(PreChatField.FieldType.BUTTON))
        }
        rows.forEachIndexed { position, field -> addView(createRow(position, field)) }
    }

    private fun createRow(position: Int, field: PreChatField): View = when (field.type) {
        PreChatField.FieldType.TITLE -> AppCompatTextView(context).apply {
            text = field.label
            theme?.let {
                setTextColor(color(it.messageTextColor))
                setBackgroundColor(color(it.messageBackgroundColor))
            }
        }
        PreChatField.FieldType.ITEM -> AppCompatEditText(context).apply {
            hint = field.hint ?: field.label
            theme?.let {
                setTextColor(color(it.inputFieldTextColor))
                setHintTextColor(color(it.inputFieldTextHintColor))
                setBackgroundResource(it.inputFieldBackgroundDrawableRes)
            }
            inputs.add(field to this)
        }
        PreChatField.FieldType.BUTTON -> AppCompatButton(context).apply {
            text = field.label.ifEmpty { context.getString(R.string.hc_pre_chat_continue) }
            theme?.let { setBackgroundResource(it.buttonContinueBackgroundSelector) }
            setOnClickListener { submit(position) }
        }
    }

    /**
     * Inputs are keyed by their field's key (or code); known keys (name, email, phone, company)
     * become the user's fields and the rest its custom data.
     */
    private fun submit(position: Int) {
        val values = mutableMapOf<String, String>()
        for ((field, input) in inputs) {
            val value = input.text?.toString()?.trim().orEmpty()
            if (field.required && value.isEmpty()) {
                input.error = context.getString(R.string.hc_pre_chat_required)
                input.requestFocus()
                return
            }
            val key = field.key ?: field.code?.toString() ?: continue
            if (value.isNotEmpty()) values[key] = value
        }
        listener?.onUserSelected(position, HCUser.from(values))
    }

    private fun color(colorRes: Int) = ContextCompat.getColor(context, colorRes)
}
