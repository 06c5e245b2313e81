package com.synevik.library.utils.views.edit_text;

/**
 * Fires after a typing pause. If a newer keystroke moved the last typed time forward, it does
 * nothing.
 */
final class TypingTimeoutRunnable implements Runnable {
    final RichEditText editText;

    @Override
    public final void run() {
        // Typing is considered finished once the delay since the last keystroke has (almost) passed
        if (System.currentTimeMillis() > RichEditText.getLastTypedTime(editText) + RichEditText.getStopTypingDelay(editText) - 500) {
            // With a 3000 ms delay, this is reached once more than 2500 ms have passed.
            RichEditText.setTyping(editText, false);
            RichEditText.ImageListener listener = editText.getListener();
            if (listener != null) {
                listener.onReady();
            }

        }

    }

    TypingTimeoutRunnable(RichEditText editText) {
        this.editText = editText;
    }
}
