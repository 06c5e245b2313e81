/*
 * Tracks which users are typing and reports a display text to the listener whenever that set
 * changes. Each onUserTyping arms or re-arms a per-user timeout on a Handler. When delayMillis
 * pass with no new event for that user, the timeout removes them and notifies the listener again.
 * The text is rebuilt from typingUsers on every read of agentTypingText. From the moment ids are
 * added through addPendingIds, onUserTyping ignores them.
 */
package com.synevik.library.debounce

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import androidx.annotation.ColorInt
import com.synevik.library.R
import com.synevik.library.repository.models.socket.TypingUser
import kotlin.reflect.KProperty

internal class TypingIndicator(
    private val context: Context,
    private val listener: TypingListener,
    private val delayMillis: Long = 2000,
    @ColorInt private val textColor: Int? = null
) {
    private val typingIds: MutableList<Int> = mutableListOf()
    private val pendingIds: MutableList<Int> = mutableListOf()
    private val typingUsers = ArrayList<TypingUser>()
    private val runnables = SparseArray<Runnable>()
    /**
     * Created without a looper, so it posts to the looper of the thread that builds this object,
     * and the timeouts run there.
     */
    private val handler = Handler()
    private val typingTextRes = R.plurals.hc_typing

    /**
     * Returns the internal list itself, not a copy.
     */
    fun getTypingIds(): List<Int> = typingIds

    fun onUserTyping(user: TypingUser?) {
        if (user != null && !pendingIds.contains(user.id)) {
            // For a known user only the timeout is restarted, and typingUsers keeps the user
            // object from the first event.
            runnables[user.id]?.let {
                handler.removeCallbacks(it)
                handler.postDelayed(it, delayMillis)
            } ?: run {
                val runnable = TypingTimeout(user)
                runnables.put(user.id, runnable)
                handler.postDelayed(runnable, delayMillis)
                typingUsers.add(user)
            }
            listener.onTypingTextChanged(agentTypingText)
        }
    }

    fun addPendingIds(vararg ids: Int) {
        pendingIds.addAll(ids.toList())
    }

    /**
     * Removes the pending timeouts but keeps runnables and typingUsers, so those users stay listed
     * until a new event for them re-posts their timeout.
     */
    fun cancelAll() {
        val size = runnables.size()

        for (i in 0 until size) {
            val runnable = runnables.valueAt(i)
            handler.removeCallbacks(runnable)
        }
    }

    private inner class TypingTimeout(private val user: TypingUser): Runnable {
        override fun run() {
            typingUsers.remove(user)
            runnables.remove(user.id)
            listener.onTypingTextChanged(agentTypingText)
        }
    }

    private val agentTypingText by AgentTypingText()

    private inner class AgentTypingText {
        private var text: SpannableString? = null

        operator fun getValue(thisRef: Any?, property: KProperty<*>): SpannableString? {
            return if (typingUsers.isEmpty()) {
                null
            } else {
                val builder = StringBuilder()
                // A lone typer whose id is in typingIds gets the plural for count 0 and no names.
                // Otherwise first names are joined, so "Ann Lee" and "Bob" give "Ann, Bob "
                // followed by the plural for 2.
                val localText = if (typingUsers.size == 1 && typingIds.contains(typingUsers[0].id)) {
                    formatTypingText(typingTextRes, 0)
                } else {
                    for (i in  typingUsers.indices) {
                        val name = typingUsers[i].name
                            .split(" ")
                            .firstOrNull()
                            ?: continue

                        builder.append(name)

                        if (i != typingUsers.size - 1) {
                            builder.append(",")
                        }

                        builder.append(" ")
                    }
                    builder.append(formatTypingText(typingTextRes, typingUsers.size)).toString()
                }
                val ss = SpannableString(localText)

                textColor?.let {
                    ss.setSpan(
                        ForegroundColorSpan(textColor),
                        0,
                        localText.length,
                        256
                    )
                }
                return ss.also {
                    text = it
                }
            }
        }
    }

    private fun formatTypingText(type: Int, count: Int): String {
        // getQuantityString picks the plural form of the resource by count.
        return context.resources.getQuantityString(type, count)
    }

    interface TypingListener {
        fun onTypingTextChanged(text: SpannableString?)
    }

    companion object
}
