package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.content.Intent;

/** Stand-in for the Google Pay in-app client: reads the payment data JSON from the sheet's answer. */
public final class d {

    private d() {
    }

    public static String a(Intent data) {
        return data == null ? null : data.getStringExtra("paymentData");
    }
}
