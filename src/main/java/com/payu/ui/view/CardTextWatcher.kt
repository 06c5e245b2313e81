/*
 * Formats text typed into card-related EditText fields as it changes, and reports each result to
 * the InputChangeListener along with the field's view id. The expiry field (R.id.etExpiry) is
 * checked month first and gets a slash after two characters. Any other field has its non-digits
 * stripped and the separator put back in, using a 4-6-5 grouping when the add-card field's digits
 * start with 34 or 37. beforeTextChanged records the old length so afterTextChanged can spot
 * deletions. The watcher detaches itself around its own setText calls so those edits do not
 * re-enter it.
 */
package com.payu.ui.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.payu.ui.R
import com.payu.ui.view.fragments.InputChangeListener

class CardTextWatcher(
    private var editText: EditText?,
    private val groupSize: Int,
    private val separator: Char,
    private val callback: InputChangeListener?
) : TextWatcher {

    /**
     * Length of the text just before the latest edit, set in beforeTextChanged; if it is larger
     * than the new length, the expiry branch treats the edit as a deletion.
     */
    private var beforeLength: Int = 0
    /**
     * Formatted length from the previous pass, compared with the new length to decide whether the
     * cursor steps forward or back over a separator; reset to 0 when the field empties.
     */
    private var previousLength: Int = 0
    /**
     * Recomputed only for the R.id.et_add_card field, so other fields keep the last value; both
     * formatWithSeparators and the cursor logic read it.
     */
    private var isAmex = false
    /**
     * Matches digit strings that begin with 34 or 37 and have at least one more digit.
     */
    private val amexRegex = "^3[47][\\d]+"
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // no op
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editText?.id == R.id.etExpiry) {
            editText?.removeTextChangedListener(this)

            // The beforeLength > 0 check keeps typing into an empty field out of the deletion
            // path.
            if (beforeLength > 0 && beforeLength > editable!!.length) {
                // Backspace Action Made
                ensureExpirySlash(editable)
            } else {
                // Five characters is a full MM/YY; an invalid month drops the first two characters
                // and leaves the rest.
                if (editable!!.length == 5) {
                    if (!isValidMonth(editable.subSequence(0, 2).toString())) {
                        editable.replace(0, 2, "")
                    }
                } else if (editable.length == 3) {
                    // A third character that was not a deletion means a digit was just typed, e.g.
                    // "123" has month "12" and becomes "12/3" with the cursor at the end; an
                    // invalid month empties the field.
                    if (isValidMonth(editable.subSequence(0, 2).toString())) {
                        val formattedValue = formatExpiry(editable.toString())
                        editText?.setText(formattedValue)
                        editText?.setSelection(formattedValue.length)
                    } else {
                        editText?.text?.clear()
                    }
                } else if (editable.length < 3) {
                    // Partial month check: "1" is kept, while "2" or "13" clears the field.
                    if (!isValidMonth(editable.toString())) {
                        editText?.text?.clear()
                    }
                }
            }

            // Reads from the view rather than editable because the branches above may have
            // replaced the text through setText.
            val expiryDate = editText?.text.toString()
            callback?.onInputTextChanged(expiryDate, editText?.id!!)
            editText?.addTextChangedListener(this)
        } else {
            if (editable!!.isNotEmpty()) {
                // Return if separator is zero
                separator.let { sep ->
                    if (sep.code == 0) {
                        // A NUL separator turns formatting off, so the raw text is reported
                        // unchanged.
                        callback?.onInputTextChanged(editable.toString(), editText?.id!!)
                        return
                    }
                }

                val originalString = editable.toString()

                // Stripping to digits means existing separators are rebuilt from scratch on every
                // pass.
                val longval = originalString.replace("[^0-9]".toRegex(),
                    "")
                if (editText?.id == R.id.et_add_card) {
                    val pattern = Regex(amexRegex)
                    isAmex = pattern.containsMatchIn(longval)
                }
                val formattedString = formatWithSeparators(longval)

                // Cursor position in the unformatted edit, captured before setText moves it.
                var selection: Int? = editText?.selectionStart

                editText?.removeTextChangedListener(this) // Stop listening. This change triggers afterTextChanged again.
                editText?.setText(formattedString)

                val length: Int = formattedString.length
                if (selection != length && length > 0) {
                    if (isAmex) {
                        val amexDigitPositions = arrayOf(5, 12)
                        when {
                            // In the 4-6-5 layout, positions 5 and 12 sit just after the
                            // separators at indices 4 and 11, so the cursor skips past the
                            // separator when the text grew and back over it when it shrank.
                            selection in amexDigitPositions -> {
                                selection = when {
                                    length > previousLength -> {
                                        selection!! + 1
                                    }
                                    length < previousLength -> {
                                        selection!! - 1
                                    }
                                    else -> {
                                        selection
                                    }
                                }
                            }
                            // Position 15 sends the cursor to the end of the text.
                            selection == 15 -> selection = length
                            else -> {
                            }
                        }
                    } else {
                        selection!!.let {
                            // With groupSize 5 a separator follows every 4 digits: typing a fifth
                            // digit turns "1234" (previousLength 4) into "12345" with selection 5,
                            // the formatted "1234 5" has length 6, so the cursor moves to 6, past
                            // the new digit.
                            if (it > 0 && it % groupSize == 0) {
                                selection = when {
                                    length > previousLength -> {
                                        it + 1
                                    }
                                    length < previousLength -> {
                                        it - 1
                                    }
                                    else -> {
                                        selection
                                    }
                                }
                            }
                        }
                    }
                    // Clamped so the cursor is never placed beyond the end of the text.
                    editText?.setSelection(minOf(selection!!, editText?.text?.length!!))
                } else
                //cursor is at end or formatted text is empty
                    editText?.setSelection(editText?.text?.length!!)

                editText?.addTextChangedListener(this) // Listen back again after all changes complete
                previousLength = length
                callback?.onInputTextChanged(formattedString, editText?.id!!)
            } else {
                // An emptied field resets the length baseline, so the next entry counts as growth.
                previousLength = 0
                callback?.onInputTextChanged(editable.toString(), editText?.id!!)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeLength = s?.length ?: 0
    }

    /*
        Helper method to add separator between characters
     */
    public fun formatWithSeparators(text: CharSequence): String {
        // Empty input, or input that is only the separator, gives an empty string.
        if (TextUtils.isEmpty(text) || text.toString().equals(separator.toString(), true)) return ""
        val length = text.length
        val buffer = StringBuilder()

        for (i in 0 until length) {
            buffer.append(text[i])
            if (isAmex) {
                // Separators go after the 4th and 10th digits, giving 4-6-5 groups; none is added
                // after the final digit.
                if ((i + 1 == 4 || i + 1 == 10) && i + 1 != length) {
                    buffer.append(separator)
                }
            } else {
                // A separator follows every (groupSize - 1) digits, e.g. groupSize 5 turns
                // "12345678" into "1234 5678" with a space separator and no trailing separator.
                if ((i + 1) % (groupSize - 1) == 0 && i + 1 != length) {
                    buffer.append(separator)
                }
            }
        }
        return buffer.toString()
    }

    /**
     * Inserts "/" before the third character, e.g. "1225" becomes "12/25"; input of two characters
     * or fewer gets no slash.
     */
    private fun formatExpiry(input: String): String {
        val builder = StringBuilder()
        var position = 0
        for (c in input) {
            if (position == 2) {
                builder.append("/")
            }
            builder.append(c)
            position++
        }
        return builder.toString()
    }

    /**
     * After a deletion, if the slash is gone and more than two characters remain, the slash is put
     * back when the month is valid; otherwise the field is cleared.
     */
    private fun ensureExpirySlash(editable: Editable) {
        if (!editable.contains("/", true)) {
            if (editable.length > 2) {
                if (isValidMonth(editable.subSequence(0, 2).toString())) {
                    val formattedValue = formatExpiry(editable.toString())
                    editText?.setText(formattedValue)
                    editText?.setSelection(formattedValue.length)
                } else {
                    editText?.text?.clear()
                }
            }
        }
    }

    /**
     * One digit passes only as 0 or 1, since only those can begin a month; two digits must fall in
     * 1..12; any other length fails.
     */
    private fun isValidMonth(inputText: String): Boolean {
        if (inputText.length == 1) {
            return inputText.toInt() < 2
        } else if (inputText.length == 2) {
            return inputText.toInt() in 1..12
        }
        return false
    }
}
