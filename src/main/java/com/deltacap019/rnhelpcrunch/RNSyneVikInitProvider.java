/*
 * A content provider that serves no data. Its query, getType and insert return null, and its
 * delete and update return zero. Its onCreate only stores the application context in
 * RNSyneVikModule's static field.
 */
package com.deltacap019.rnhelpcrunch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Hands RNSyneVikModule the application context at process start, before Application.onCreate. */
public class RNSyneVikInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // It takes getApplicationContext rather than the provider's own context, because
        // RNSyneVikModule.initSDK casts the stored value to Application.
        RNSyneVikModule.appContext = getContext().getApplicationContext();
        // Returning true tells Android the provider started.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
