package com.google.android.apps.nbu.paisa.inapp.client.api;

/** Stand-in for the Google Pay in-app client: makes the payments client. */
public final class c {

    private c() {
    }

    public static b a() {
        return new b();
    }
}
