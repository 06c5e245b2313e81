/*
 * Positive-button handler for the cancel confirmation. It reports the cancellation to its
 * ProgressDialogBase first, then closes the confirmation dialog.
 */
package com.payu.socketverification.socket;

import android.content.DialogInterface;

final class CancelConfirmListener implements DialogInterface.OnClickListener {
    final ProgressDialogBase base;

    CancelConfirmListener(
            ProgressDialogBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        base.onTranscationCancelled();
        dialog.dismiss();
    }
}
