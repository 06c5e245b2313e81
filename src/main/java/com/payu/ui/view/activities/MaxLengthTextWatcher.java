/*
 * Validates the CVV text after each edit by passing the text and the fixed length to the
 * activity's CheckoutViewModel. The before-change and on-change callbacks do nothing.
 */
package com.payu.ui.view.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.payu.ui.viewmodel.CheckoutViewModel;

public final class MaxLengthTextWatcher implements TextWatcher {

    public final MaxLengthObserver observer;
    /**
     * The length is captured when the watcher is created. MaxLengthObserver builds a new watcher
     * whenever the length changes.
     */
    public final Integer cvvLength;

    public MaxLengthTextWatcher(MaxLengthObserver maxLengthObserver, Integer length) {
        this.observer = maxLengthObserver;
        this.cvvLength = length;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        CheckoutViewModel checkoutViewModel = this.observer.activity.viewModel;
        // Edits made before the view model is set are not validated.
        if (checkoutViewModel != null) {
            checkoutViewModel.validateCvv(editable.toString(), this.cvvLength);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
