package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for androidx.emoji's EmojiTextView (not served): the platform draws the emoji itself. */
public class EmojiTextView extends android.widget.TextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
