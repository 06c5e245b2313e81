/*
 * Holds one pre-chat form entry: a field identified by a string key or an integer code, or a bare
 * row of a given type. The properties have private setters, so outside code reads them and gives
 * values through a constructor.
 */
package com.synevik.library.utils.views.pre_chat_form.field

import com.google.gson.annotations.SerializedName

class PreChatField {

    /**
     * value is the numeric form matched by fromValue, so fromValue(2) gives BUTTON; the
     * SerializedName names are what Gson reads.
     */
    enum class FieldType(val value: Int) {
        @SerializedName("title")
        TITLE(0),
        @SerializedName("item")
        ITEM(1),
        @SerializedName("button")
        BUTTON(2),
        ;

        companion object {
            // Unknown values fall back to ITEM
            fun fromValue(value: Int): FieldType = values().firstOrNull { it.value == value } ?: ITEM
        }
    }

    var key: String? = null
        private set

    var code: Int? = null
        private set

    var required: Boolean = false
        private set

    var label: String = ""
        private set

    var type: FieldType = FieldType.ITEM
        private set

    var order: Int? = 1
        private set

    var hint: String? = null
        private set

    constructor(key: String?, label: String, required: Boolean, order: Int?, hint: String?) {
        this.key = key
        this.label = label
        this.required = required
        this.order = order
        this.hint = hint
    }

    /**
     * Leaves key null, as the key constructor leaves code null; both keep type ITEM.
     */
    constructor(code: Int, label: String, required: Boolean, order: Int?, hint: String?) {
        this.code = code
        this.label = label
        this.required = required
        this.order = order
        this.hint = hint
    }

    /**
     * Rows built here keep an empty label, required false, order 1, and no key, code or hint.
     */
    constructor(type: FieldType) {
        this.type = type
    }
}
