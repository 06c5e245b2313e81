/*
 * Turns text edits into two signals for a listener: whether the user is typing and whether the
 * text is blank. Each edit cancels the queued idle check in onTextChanged and re-posts it in
 * afterTextChanged, so only the latest edit's check ever runs.
 */
package com.synevik.library.debounce

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

class DebouncedTextWatcher(
        private val idleDelay: Long = 1000L,
        private val maxDuration: Long = 2000L,
        private val listener: DebounceListener
    ): TextWatcher
{
    private var typing = false
    private var empty = false
    private var lastChangeTime = 0L
    private var typingStartTime = 0L
    private val handler = Handler()

    // Reports the end of typing once no change arrived within the idle delay
    private val idleRunnable = Runnable {
        // The 500 ms slack lets the check pass even if the callback runs a little early; with the
        // 1000 ms default it needs more than 500 ms since the last change.
        if(System.currentTimeMillis() > lastChangeTime + idleDelay - 500) {
            typing = false
            listener.onTypingChanged(false)
        }
    }

    init { listener.onEmptyChanged(false) }

    override fun afterTextChanged(editable: Editable) {
        if(editable.toString().isNotEmpty()) {
            if(!typing) listener.onTypingChanged(true)
        }

        // While typing goes on, the typing state is sent again after maxDuration
        if(!typing) typingStartTime = System.currentTimeMillis()
        // With the 2000 ms default, edits at 0 ms and 1600 ms re-send typing at 1600 ms, since
        // that is past 1500, and restart the window there.
        if(System.currentTimeMillis() > typingStartTime + maxDuration - 500) {
            typingStartTime = System.currentTimeMillis()
            listener.onTypingChanged(true)
        }

        typing = true
        lastChangeTime = System.currentTimeMillis()
        handler.postDelayed(idleRunnable, idleDelay)

        // Blank means empty or whitespace only; the empty field remembers the last reported state,
        // so each transition is reported once.
        editable.let {
            if(it.isNotBlank() && empty) {
                empty = false
                listener.onEmptyChanged(false)
            }
            else if(it.isBlank() && !empty) {
                empty = true
                listener.onEmptyChanged(true)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        handler.removeCallbacks(idleRunnable)
    }

    interface DebounceListener {
        fun onEmptyChanged(isEmpty: Boolean)
        fun onTypingChanged(isTyping: Boolean)
    }
}
