package com.payu.ui.view.fragments

/** Told of each change of a card form field, with the field's view id. */
interface InputChangeListener {
    fun onInputTextChanged(text: String, id: Int)
}
