/*
 * Opens the system chooser to send text and/or a URI to another app. The overload that takes a
 * mask lets callers fall back to defaults for individual arguments.
 */
package com.synevik.library.ui.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.synevik.library.R;

public final class ShareUtilsKt {
    private ShareUtilsKt() {}

    public static final void shareItem(Context context, Uri uri, String message, String mimeType) {
        String title = context.getResources().getString(R.string.hc_send_intent_title);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK allows starting from a context that is not an activity. The read grant lets the
        // receiving app open the shared content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(mimeType);
        if (message != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        if (uri != null) {
            Uri parsed = Uri.parse(uri.toString());
            if (parsed != null) {
                intent.putExtra(Intent.EXTRA_STREAM, parsed);
            }
        }
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks whether any activity handles the underlying send intent; if none does, nothing is
        // started and no error is raised.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser, null);
        }
    }

    public static void shareItem(Context context, Uri uri, String message, String mimeType, int mask, Object marker) {
        if ((mask & 1) != 0) uri = null;
        if ((mask & 2) != 0) message = null;
        if ((mask & 4) != 0) mimeType = "file/*";
        shareItem(context, uri, message, mimeType);
    }
}
