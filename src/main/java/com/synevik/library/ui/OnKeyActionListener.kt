/*
 * Key listener that returns false for every key event, leaving each event unconsumed for the
 * view's other handling.
 */
package com.synevik.library.ui

import android.view.KeyEvent
import android.view.View

internal class OnKeyActionListener(listener: (Int) -> Unit) : View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        event?.action
        return false
    }

    companion object KeyListenerCompanion
}
