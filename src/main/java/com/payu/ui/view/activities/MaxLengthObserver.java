package com.payu.ui.view.activities;

import android.text.InputFilter;
import android.widget.EditText;

import androidx.lifecycle.Observer;

public final class MaxLengthObserver implements Observer {

    public final CheckoutActivity activity;

    public MaxLengthObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }

    @Override
    public void onChanged(Object obj) {
        Integer length = (Integer) obj;
        EditText editText = this.activity.cvvField;
        if (editText != null) {
            // setFilters replaces every filter on the field, so this LengthFilter becomes the only
            // one. A null length throws when unboxed.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        EditText editText2 = this.activity.cvvField;
        if (editText2 != null) {
            editText2.addTextChangedListener(new MaxLengthTextWatcher(this, length));
        }
    }
}
