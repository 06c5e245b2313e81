/*
 * Toast that shows the inflated item_toast layout instead of the default toast view and writes its
 * text into that layout's custom_toast_text view. applyStyle colours that layout: it resolves the
 * background and text colours from a ToastStyle, applies a bundled font to the text and tints the
 * container's background drawable. Both setText overrides and applyStyle look views up through
 * getView(), so they depend on the layout set in the constructor.
 */
package com.synevik.library.utils.views.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.emoji.widget.EmojiTextView;

import com.synevik.library.R;
import com.synevik.library.ui.helpers.ColorUtils;

public final class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
        // Inflated with no parent because the toast itself hosts the view.
        setView(LayoutInflater.from(context).inflate(R.layout.item_toast, null));
    }

    public final void applyStyle(ToastStyle style) {
        View view = getView();
        // A null background falls back to Color.WHITE, which is opaque white (0xFFFFFFFF).
        int backgroundColor = (style.getBackgroundColor() != null
                ? style.getBackgroundColor() : Color.WHITE);
        // Without an explicit text color, derive one from the background
        int textColor = (style.getTextColor() != null
                ? style.getTextColor() : ColorUtils.getTintForColor(backgroundColor));

        {
            EmojiTextView textView = view.findViewById(R.id.custom_toast_text);
            Typeface font = ResourcesCompat.getFont(textView.getContext(), R.font.avenir_regular);
            textView.setTypeface(font);
            textView.setTextColor(textColor);
        }

        {
            FrameLayout frameLayout = view.findViewById(R.id.container);
            Drawable drawable = frameLayout.getBackground();
            if(drawable != null) {
                // SRC_IN keeps the drawable's shape and alpha while replacing its colour, so a
                // rounded background stays rounded in the new colour.
                drawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public void setText(int resId) {
        Object inflatedView = getView().findViewById(R.id.custom_toast_text);
        EmojiTextView view = (EmojiTextView) inflatedView;
        view.setText(resId);
    }

    @Override
    public void setText(CharSequence text) {
        Object inflatedView = getView().findViewById(R.id.custom_toast_text);
        EmojiTextView view = (EmojiTextView) inflatedView;
        view.setText(text);
    }

    /**
     * Colour pair in which null means unset: a null background becomes white, and a null text
     * colour is derived from the background.
     */
    public static final class ToastStyle {

        private Integer backgroundColor;
        public final Integer getBackgroundColor() {
            return this.backgroundColor;
        }

        private Integer textColor;
        public final Integer getTextColor() {
            return this.textColor;
        }

        public ToastStyle(Integer backgroundColor, Integer textColor) {
            this();
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        public ToastStyle() {
        }

    }

}
