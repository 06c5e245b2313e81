/*
 * Manages one blocking progress dialog held in a static field, so every subclass instance shows,
 * hides and reuses the same dialog. showProgressDialog builds the dialog on first use, shows it
 * non-cancelable and intercepts the back key to ask whether to cancel the transaction. Confirming
 * calls the subclass's onTranscationCancelled, and declining shows the dialog again.
 * hideProgressDialog dismisses the dialog and drops the reference so the next show builds a fresh
 * one.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.payu.socketverification.R;
import com.payu.socketverification.util.PayULog;
import com.payu.socketverification.widgets.PayUProgressDialog;

public abstract class ProgressDialogBase {

    /**
     * callback when transaction is cancelled
     */
    public abstract void onTranscationCancelled();

    /**
     * progress dialog view
     */
    public static PayUProgressDialog progressDialog;

    /**
     * progress dialog custom view
     */
    View progressDialogCustomView;

    /**
     * @return progressDialogCustomView
     */
    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    public void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dismiss was skipped (not showing, or the activity is finishing),
        // so a later show always builds a new dialog with the current custom view.
        progressDialog = null;
    }

    /**
     * @param progressDialogCustomView SetView
     */
    public void setProgressDialogCustomView(View progressDialogCustomView) {
        // Only read when the dialog is constructed, so a new view has no effect while an existing
        // dialog is being reused.
        this.progressDialogCustomView = progressDialogCustomView;
    }

    /**
     * show progress dialog
     */
    public void showProgressDialog(final Activity activity) {

        PayULog.logVerbose("Showing Progress Bar");

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // An existing dialog is reused and keeps whatever custom view it was built with.
            if (progressDialog == null)
                progressDialog = new PayUProgressDialog(activity, progressDialogCustomView);
            progressDialog.setCancelable(false);
            PayULog.logVerboseWithTag("PayU", "Progress Dialog " + progressDialog);
            // Default styling is applied only when no custom view was supplied.
            if (progressDialogCustomView == null) progressDialog.setPayUDialogSettings(activity);
            PayULog.logVerboseWithTag("PayU", "Progress Dialog showing" + progressDialog);
            if (progressDialog != null && !progressDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                progressDialog.show();

                // The listener is set after every show. Because it returns true for every key, all
                // key events are consumed and only the back key does anything.
                progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The dialog is only dismissed, not cleared, so declining the cancel can
                        // show this same dialog again.
                        dialog.dismiss();

                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.payu_network_dialog);
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("Do you really want to cancel the transaction ?");
                            alertDialog.setPositiveButton("Ok", new CancelConfirmListener(this));

                            alertDialog.setNegativeButton("Cancel", new CancelDeclineListener(this, activity));
                            alertDialog.show();
                        }
                    }
                    return true;
                });
            }
        }
    }
}
