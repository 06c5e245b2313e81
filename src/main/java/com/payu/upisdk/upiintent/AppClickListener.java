/*
 * When a row is clicked, this closes the picker dialog and passes the chosen app's package name
 * and version to the dialog's result listener through its onError callback.
 */
package com.payu.upisdk.upiintent;

import android.view.View;

public class AppClickListener implements View.OnClickListener {
    public final AppPickerDialog dialogHolder;
    public final UpiAppInfo appInfo;

    public AppClickListener(AppPickerDialog dialog, UpiAppInfo appInfo) {
        dialogHolder = dialog;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        dialogHolder.dialog.dismiss();
        dialogHolder.resultListener.onError(appInfo.packageName, appInfo.versionName);
    }
}
