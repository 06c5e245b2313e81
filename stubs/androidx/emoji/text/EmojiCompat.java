/*
 * Keeps the config from the latest init and runs its loader at once to set the load state.
 */
package androidx.emoji.text;

/**
 * Stand-in for androidx.emoji (not served): the called members only. It keeps the config it is
 * given and runs its loader; the text is drawn with the platform's own emoji font, so process
 * returns it as it is.
 */
public class EmojiCompat {
    public static final int LOAD_STATE_LOADING = 0;
    public static final int LOAD_STATE_SUCCEEDED = 1;
    public static final int LOAD_STATE_FAILED = 2;

    private static volatile EmojiCompat instance;
    private final Config config;
    private volatile int loadState = LOAD_STATE_LOADING;

    private EmojiCompat(Config config) {
        this.config = config;
        config.loader.load(new MetadataRepoLoaderCallback() {
            @Override
            public void onLoaded() {
                loadState = LOAD_STATE_SUCCEEDED;
            }

            @Override
            public void onFailed(Throwable throwable) {
                loadState = LOAD_STATE_FAILED;
            }
        });
    }

    public static EmojiCompat init(Config config) {
        instance = new EmojiCompat(config);
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized.");
        return instance;
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Returns the text unchanged, whereas androidx.emoji replaces emoji with spans drawn from its
     * font.
     */
    public CharSequence process(CharSequence text) {
        return text;
    }

    public interface MetadataRepoLoader {
        void load(MetadataRepoLoaderCallback callback);
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded();

        public abstract void onFailed(Throwable throwable);
    }

    public abstract static class Config {
        final MetadataRepoLoader loader;
        boolean replaceAll;

        protected Config(MetadataRepoLoader loader) {
            this.loader = loader;
        }

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }
    }
}
