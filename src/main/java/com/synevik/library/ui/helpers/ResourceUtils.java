/*
 * Converts a dimension resource into whole pixels for this context's display density.
 */
package com.synevik.library.ui.helpers;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {}

    public static final int getDimensionSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
