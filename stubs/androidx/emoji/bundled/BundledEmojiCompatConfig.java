package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

/** Stand-in for androidx.emoji's bundled font config (not served): the platform font is used. */
public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
        super(EmojiCompat.MetadataRepoLoaderCallback::onLoaded);
    }
}
