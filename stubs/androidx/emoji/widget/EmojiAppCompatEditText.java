package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for androidx.emoji's EmojiAppCompatEditText (not served): the platform draws the emoji itself. */
public class EmojiAppCompatEditText extends androidx.appcompat.widget.AppCompatEditText {
    public EmojiAppCompatEditText(Context context) {
        super(context);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
