/*
 * Negative-button handler for the cancel confirmation. It closes the confirmation and shows the
 * progress dialog again for the same activity, so the transaction keeps waiting.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDeclineListener implements DialogInterface.OnClickListener {
    final ProgressDialogBase base;
    final Activity activity;

    CancelDeclineListener(
            ProgressDialogBase base, Activity activity) {
        this.base = base;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The back-key handler only dismissed the static dialog without clearing it, so this call
        // reuses that instance.
        base.showProgressDialog(activity);
    }
}
