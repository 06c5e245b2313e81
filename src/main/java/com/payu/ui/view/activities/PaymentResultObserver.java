/*
 * Shows a snackbar on the activity using the title and message id of a DialogInfo from LiveData.
 */
package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

import com.payu.ui.model.models.DialogInfo;
import com.payu.ui.model.utils.ViewUtils;

public final class PaymentResultObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        DialogInfo dialogInfo = (DialogInfo) obj;
        // Null values are skipped, so a cleared LiveData value shows no snackbar.
        if (dialogInfo != null) {
            ViewUtils.instance.showSnackbar(dialogInfo.title, dialogInfo.messageId, this.activity);
        }
    }

    public PaymentResultObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
