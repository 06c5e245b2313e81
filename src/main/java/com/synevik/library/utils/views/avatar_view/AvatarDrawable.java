/*
 * Renders a circular avatar: either centred text on a filled disc or an image clipped to a circle,
 * optionally with a white gradient that fades from the top. The constructor takes every setting,
 * directly or copied once from the mutable AvatarBuilder. It then prepares the paints, lays out
 * the text and allocates an offscreen bitmap of diameter by diameter pixels. Each draw call
 * composes the avatar into that bitmap through bitmapCanvas and then copies it onto the target
 * canvas at the bounds' top-left corner.
 */
package com.synevik.library.utils.views.avatar_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class AvatarDrawable extends Drawable {

    private final CharSequence text;
    /**
     * Side in pixels of the square the avatar occupies; it sets the offscreen bitmap size, the
     * text layout width and the circle centre at diameter / 2.
     */
    private final float diameter;
    private final float textSize;
    /**
     * Ring thickness; the inner circles use radius diameter / 2 - borderWidth.
     */
    private final int borderWidth;
    private final int backgroundColor;
    private final int textColor;
    private final int borderColor;
    private final Drawable image;
    /**
     * Fraction of diameter used as the side of the square that a non-bitmap image is rendered
     * into; bitmap images ignore it.
     */
    private final float imageRatio;
    private final boolean showGradient;
    private final boolean showImageGradient;
    private final Typeface typeface;
    private TextPaint textPaint;
    private Paint backgroundPaint;
    private final Paint gradientPaint;
    private final Paint borderPaint;
    private final Paint maskPaint;
    private StaticLayout textLayout;
    /**
     * Metrics of the first text line only, used to centre it; they stay 0 when the layout has no
     * lines.
     */
    private float textLeft;
    private float textWidth;
    private float textBottom;
    /**
     * Offscreen buffer reused by every draw call; it is allocated once, so its size is fixed by
     * diameter at construction.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    /**
     * Reads the builder's current values once; later changes to the builder do not affect this
     * drawable.
     */
    public AvatarDrawable(AvatarBuilder builder) {
        this(
                builder.getText(),
                builder.getDiameter(),
                builder.getTextSize(),
                builder.getBorderWidth(),
                builder.getBackgroundColor(),
                builder.getTextColor(),
                builder.getBorderColor(),
                builder.getImage(),
                builder.getImageRatio(),
                builder.isShowGradient(),
                builder.isShowImageGradient(),
                builder.getTypeface()
        );
    }

    public AvatarDrawable(
            CharSequence text,
            float diameter,
            float textSize,
            int borderWidth,
            int backgroundColor,
            int textColor,
            int borderColor,
            Drawable image,
            float imageRatio,
            boolean showGradient,
            boolean showImageGradient,
            Typeface typeface
    ) {
        this.text = text;
        this.diameter = diameter;
        this.textSize = textSize;
        this.borderWidth = borderWidth;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.image = image;
        this.imageRatio = imageRatio;
        this.showGradient = showGradient;
        this.showImageGradient = showImageGradient;
        this.typeface = typeface;

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        if(typeface != null) {
            textPaint.setTypeface(typeface);
        }
        this.textPaint = textPaint;

        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        this.backgroundPaint = backgroundPaint;

        // Light highlight fading from the top towards the bottom of the circle
        Paint gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        // The shader runs from y = diameter * 0.94, fully transparent, up to y = 0, white at alpha
        // 102 of 255 (about 40%); CLAMP keeps everything below the start transparent. With
        // diameter 133 the fade begins at about y = 125.
        gradientPaint.setShader(new LinearGradient(0, diameter * 0.94f, 0, 0, 0, Color.argb(102, 255, 255, 255), Shader.TileMode.CLAMP));
        this.gradientPaint = gradientPaint;

        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(borderColor);
        this.borderPaint = borderPaint;

        // Keeps only the image pixels that fall inside what is already drawn
        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.maskPaint = maskPaint;

        // Lays the text out at a width of (int) diameter with centre alignment and no extra line
        // spacing; longer text wraps, but only the first line is measured below.
        textLayout = new StaticLayout(
                text,
                this.textPaint,
                (int) diameter,
                Layout.Alignment.ALIGN_CENTER,
                1.0f,
                1.0f,
                false
        );

        if(textLayout != null && textLayout.getLineCount() > 0) {
            textLeft = textLayout.getLineLeft(0);
            textWidth = textLayout.getLineWidth(0);
            textBottom = textLayout.getLineBottom(0);
        }

        // Bitmap.createBitmap throws if (int) diameter is zero or negative, so a diameter below 1
        // fails construction.
        bitmap = Bitmap.createBitmap((int) diameter, (int) diameter, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

    }

    @Override
    public void draw(Canvas canvas) {

        // With diameter 133 and borderWidth 33 this is 133 / 2 - 33 = 33.5.
        float radius = diameter / 2 - borderWidth;
        canvas.drawARGB(0, 0, 0, 0);
        if(borderWidth > 0) {
            // Centre and radius are both radius + borderWidth = diameter / 2, so the disc fills
            // the inscribed circle of the square; with the defaults that is 66.5.
            canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius + borderWidth, borderPaint);
        }
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);

        // Non-bitmap drawables are rendered into a bitmap scaled by imageRatio
        Bitmap drawable = null;
        boolean isDrawable = false;
        if(image instanceof BitmapDrawable) {
            drawable = ((BitmapDrawable) image).getBitmap();
        } else if(image instanceof Drawable) {
            int width = (int) (diameter * imageRatio);
            Bitmap bm = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            image.setBounds(0, 0, width, width);
            Canvas imageCanvas = new Canvas(bm);
            image.draw(imageCanvas);
            drawable = bm;
            isDrawable = true;
        }

        if(drawable == null) {

            if(borderWidth != 0) {
                bitmapCanvas.drawCircle(diameter / 2, diameter / 2, radius, borderPaint);
            }

            bitmapCanvas.drawCircle((diameter) / 2, (diameter) / 2, radius, backgroundPaint);

            if(showGradient) {
                bitmapCanvas.drawCircle((diameter) / 2, (diameter) / 2, radius, gradientPaint);
            }

            if (textLayout != null) {
                bitmapCanvas.translate(
                        (diameter - textWidth) / 2 - textLeft,
                        (diameter - textBottom) / 2
                );
                if (textLayout != null) {
                    textLayout.draw(bitmapCanvas);
                }
            }

            canvas.drawBitmap(
                    this.bitmap,
                    0,
                    0,
                    null
            );

        } else {
            // The border disc is drawn first so that there are opaque pixels for maskPaint's
            // SRC_IN to keep.
            bitmapCanvas.drawCircle(diameter / 2, diameter / 2, radius, borderPaint);
            if(isDrawable) {
                bitmapCanvas.drawCircle((diameter) / 2, (diameter) / 2, radius, backgroundPaint);

                // Centres the rendered image over the background disc without masking; a 66 px
                // image in a 133 px avatar sits at (133 - 66) / 2 = 33.5 on both axes.
                float left = (diameter - drawable.getWidth()) / 2;
                float top = (diameter - drawable.getHeight()) / 2;
                bitmapCanvas.drawBitmap(
                        drawable,
                        left,
                        top,
                        null
                );
            } else {
                // Bitmap images are drawn from the top-left at their own pixel size and clipped by
                // maskPaint to the disc already in the buffer.
                bitmapCanvas.drawBitmap(
                        drawable,
                        0,
                        0,
                        maskPaint
                );
            }

            // Uses showImageGradient rather than showGradient, so the text and image cases are
            // toggled separately.
            if(showImageGradient) {
                bitmapCanvas.drawCircle((diameter) / 2, (diameter) / 2, radius, gradientPaint);
            }

            canvas.drawBitmap(
                    this.bitmap,
                    0,
                    0,
                    null
            );
        }

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent because the bitmap's corners outside the circle are never painted and stay
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Mutable settings holder with these defaults: text "?", diameter 133, text size 33, border
     * 33, black background and border, white text, image ratio 0.5, both gradients off, and no
     * image or typeface.
     */
    public static final class AvatarBuilder {

        private CharSequence text = "?";
        public final CharSequence getText() {
            return this.text;
        }
        public final void setText(CharSequence text) {
            this.text = text;
        }

        private float diameter = 133f;
        public final float getDiameter() {
            return this.diameter;
        }
        public final void setDiameter(float diameter) {
            this.diameter = diameter;
        }

        private float textSize = 33f;
        public final float getTextSize() {
            return this.textSize;
        }
        public final void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        private int borderWidth = 33;
        public final int getBorderWidth() {
            return this.borderWidth;
        }
        public final void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        private int backgroundColor = Color.BLACK;
        public final int getBackgroundColor() {
            return this.backgroundColor;
        }
        public final void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        private int textColor = Color.WHITE;
        public final int getTextColor() {
            return this.textColor;
        }
        public final void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        private int borderColor = Color.BLACK;
        public final int getBorderColor() {
            return this.borderColor;
        }
        public final void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        /**
         * Left null, the drawable shows text; any non-null value switches it to the image path.
         */
        private Drawable image;
        public final Drawable getImage() {
            return this.image;
        }
        public final void setImage(Drawable image) {
            this.image = image;
        }

        private float imageRatio = 0.5f;
        public final float getImageRatio() {
            return this.imageRatio;
        }
        public final void setImageRatio(float imageRatio) {
            this.imageRatio = imageRatio;
        }

        private boolean showGradient;
        public final boolean isShowGradient() {
            return this.showGradient;
        }
        public final void setShowGradient(boolean showGradient) {
            this.showGradient = showGradient;
        }

        private boolean showImageGradient;
        public final boolean isShowImageGradient() {
            return this.showImageGradient;
        }
        public final void setShowImageGradient(boolean showImageGradient) { this.showImageGradient = showImageGradient; }

        /**
         * Null keeps the TextPaint's default typeface.
         */
        private Typeface typeface;
        public final Typeface getTypeface() { return this.typeface; }
        public final void setTypeface(Typeface typeface) { this.typeface = typeface; }

    }

}
