package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;
import android.content.Intent;

import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Google Pay in-app client, which no registry serves (the names are those the
 * code calls): the payments client. loadPaymentData (c) opens the payment sheet, which here
 * answers as an unpaid, cancelled sheet unless a test sets its result on SheetActivity.
 */
public class b {

    public void c(Activity activity, String paymentDataRequestJson, int requestCode) throws NoSuchAlgorithmException {
        activity.startActivityForResult(new Intent(activity, SheetActivity.class), requestCode);
    }
}
