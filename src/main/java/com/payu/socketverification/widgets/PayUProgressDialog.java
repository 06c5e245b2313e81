package com.payu.socketverification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/** The wait shown while a payment is verified: the caller's own view, or a spinner. */
public class PayUProgressDialog extends Dialog {

    public PayUProgressDialog(Context context, View customView) {
        super(context);
        setContentView(customView != null ? customView : new ProgressBar(context));
    }

    /** Lets the activity's window show around the spinner. */
    public void setPayUDialogSettings(Activity activity) {
        if (getWindow() != null) getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
