package com.synevik.library.core.options

import com.synevik.library.utils.views.pre_chat_form.field.PreChatField

/**
 * The pre-chat form's settings: the fields a customer fills in before a chat starts. The Builder
 * gives a form with none, which asks for nothing.
 */
data class HCPreChatForm(val data: List<PreChatField> = emptyList()) {

    class Builder {
        fun build() = HCPreChatForm()
    }
}
