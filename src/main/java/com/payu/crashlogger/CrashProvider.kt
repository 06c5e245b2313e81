/*
 * Starts crash logging when the app starts. Android creates this provider when the process starts,
 * before Application.onCreate runs, and onCreate passes the application context to
 * CrashManager.init.
 */
package com.payu.crashlogger

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class CrashProvider : ContentProvider() {
    /**
     * Returning true reports that the provider loaded. The cast assumes the provider's context is
     * the Application.
     */
    override fun onCreate(): Boolean {
        CrashManager.init((context as Application).applicationContext)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        TODO("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("Not yet implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("Not yet implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("Not yet implemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        TODO("Not yet implemented")
    }
}
