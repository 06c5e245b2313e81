package com.payu.upisdk.upiintent;

import android.app.Dialog;

import com.payu.upisdk.upiinterface.UpiResultListener;

/** What a row of the app picker needs: the picker's dialog, to close, and who gets the choice. */
public class AppPickerDialog {

    public final Dialog dialog;
    public final UpiResultListener resultListener;

    public AppPickerDialog(Dialog dialog, UpiResultListener resultListener) {
        this.dialog = dialog;
        this.resultListener = resultListener;
    }
}
