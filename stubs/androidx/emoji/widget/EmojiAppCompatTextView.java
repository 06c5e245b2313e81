package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for androidx.emoji's EmojiAppCompatTextView (not served): the platform draws the emoji itself. */
public class EmojiAppCompatTextView extends androidx.appcompat.widget.AppCompatTextView {
    public EmojiAppCompatTextView(Context context) {
        super(context);
    }

    public EmojiAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
