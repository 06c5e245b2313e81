package com.payu.upisdk.upiintent;

import android.content.DialogInterface;

import com.payu.upisdk.UpiSession;

/** The back prompt's buttons: OK cancels the payment, the other keeps it going. */
public class CancelDialogListener implements DialogInterface.OnClickListener {

    private final PaymentResponseUpiSdkActivity activity;

    public CancelDialogListener(PaymentResponseUpiSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (UpiSession.SINGLETON.callback != null) UpiSession.SINGLETON.callback.onBackApprove();
            // A collect page has no intent payment to end: closing it ends the payment.
            if (activity.paymentHandler != null) activity.onStatus(true, "Customer cancelled the transaction");
            else activity.finish();
        } else if (UpiSession.SINGLETON.callback != null) {
            UpiSession.SINGLETON.callback.onBackDismiss();
        }
    }
}
