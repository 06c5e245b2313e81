/*
 * Chained setters record shape, corner radius, fill and stroke, and build() turns them into a
 * GradientDrawable, adding a stroke only for a positive width and wrapping the result in a
 * RippleDrawable when ripple is on.
 */
package top.defaults.drawabletoolbox;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Stand-in for DrawableToolbox's DrawableBuilder (not served): the called members only, building a
 * GradientDrawable shape, wrapped in a RippleDrawable when a ripple is asked for.
 */
public class DrawableBuilder {
    private int shape = GradientDrawable.RECTANGLE;
    private int cornerRadius;
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private boolean ripple;
    private int rippleColor = 0x1F000000;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder oval() {
        shape = GradientDrawable.OVAL;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder ripple(boolean ripple) {
        this.ripple = ripple;
        return this;
    }

    public DrawableBuilder ripple() {
        return ripple(true);
    }

    public DrawableBuilder rippleColor(int color) {
        rippleColor = color;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(solidColor);
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        if (!ripple) return drawable;
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, null);
    }
}
