package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Google Pay in-app client: the payment sheet. Nobody is there to pay, so it
 * answers at once: cancelled, unless a test's own call set resultCode and resultData.
 */
public class SheetActivity extends Activity {

    public static int resultCode = RESULT_CANCELED;
    public static Intent resultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(resultCode, resultData);
        finish();
    }
}
