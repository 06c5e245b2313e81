/*
 * Applies a CVV length from LiveData to the activity's cvvField. Input is capped with a
 * LengthFilter, and a MaxLengthTextWatcher that validates against the same length replaces the
 * previous watcher.
 */
package com.payu.ui.view.activities;

import android.text.InputFilter;
import android.widget.EditText;

import androidx.lifecycle.Observer;

public final class MaxLengthObserver implements Observer {

    public final CheckoutActivity activity;

    /**
     * Holds the last watcher added, so the next length change can remove it.
     */
    private MaxLengthTextWatcher watcher;

    public MaxLengthObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }

    @Override
    public void onChanged(Object obj) {
        Integer length = (Integer) obj;
        EditText editText = this.activity.cvvField;
        if (editText != null) {
            // setFilters replaces any earlier filter array, so only this cap applies. A null
            // length throws when unboxed.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            // Removing the previous watcher keeps a single validator on the field. Without this
            // step, each length change would stack another watcher.
            if (this.watcher != null) {
                editText.removeTextChangedListener(this.watcher);
            }
            this.watcher = new MaxLengthTextWatcher(this, length);
            editText.addTextChangedListener(this.watcher);
        }
    }
}
