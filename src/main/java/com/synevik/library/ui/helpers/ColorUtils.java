/*
 * Picks black or white tints for a background using relative luminance. Colors above 0.54 count as
 * light.
 */
package com.synevik.library.ui.helpers;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {}

    public static final int getContrastingColor(int color) {
        return isLightColor(color) ? Color.BLACK : Color.WHITE;
    }

    private static final int getTintColor(boolean isLight) {
        int tintBase = isLight ? Color.BLACK : Color.WHITE;
        // Light backgrounds get black at alpha 221, since 0.87 × 255 = 221.85 is truncated to 221;
        // dark backgrounds get fully opaque white.
        int alpha = isLight ? (int) (0.87f * 255) : 255;
        return androidx.core.graphics.ColorUtils.setAlphaComponent(tintBase, alpha);
    }

    /**
     * Any exception, for example from an unrecognized color string, yields null instead of
     * propagating.
     */
    public static final Integer parseColorOrNull(String color) {
        Integer integer = null;
        try {
            integer = Color.parseColor(color);
        } catch (Exception e) {}
        return integer;
    }

    public static final int getTintForColor(int color) {
        boolean isLight = (androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.54);
        return getTintColor(isLight);
    }

    public static final boolean isLightColor(int color) {
        return (androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.54);
    }

}
