/*
 * EmojiCompat config whose metadata loader does nothing. Its load method never calls the callback,
 * so loading never reports success or failure.
 */
package com.synevik.library.emoji;

import androidx.emoji.text.EmojiCompat;

public final class EmojiConfig extends EmojiCompat.Config {

    public EmojiConfig() {
        super(new NoopInitCallback());
    }

    private static final class NoopInitCallback implements EmojiCompat.MetadataRepoLoader {

        @Override
        public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        }
    }
}
