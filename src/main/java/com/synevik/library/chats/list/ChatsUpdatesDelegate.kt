/*
 * Batches chat state events per chat id on the main dispatcher and delivers each batch to a
 * ChatUpdateSource 500 ms after its latest update. dispatchMessage and onMessageUpdated both lead
 * into handleUpdate. handleUpdate reuses the pending task for that id, or builds one from
 * source.loadMessage and falls back to the incoming state. It then merges in the new state or
 * attaches message meta, and posts the task. When the task runs, a chat id not yet in handledIds
 * goes to onUpdated and is recorded there, while a recorded id goes to onSent. handledIds is
 * filled by addHandledIds and reset by clearHandledIds, and deletions skip batching and go
 * straight to onRemoved.
 */
package com.synevik.library.chats.list

import android.os.Handler
import android.util.SparseArray
import com.synevik.library.chat.ChatState
import com.synevik.library.chat.data.messages.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class ChatsUpdatesDelegate(
    private val source: ChatUpdateSource
) : CoroutineScope {
    /**
     * Launched blocks run on the main thread, so pendingTasks is touched only there.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main

    interface ChatUpdateSource {

        fun onSent(chatState: ChatState)

        fun onUpdated(chatState: ChatState)

        fun onRemoved(chatState: ChatState)

        suspend fun loadMessage(id: Int): ChatState?
    }

    private val handledIds by lazy { mutableSetOf<Int>() }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this delegate.
     */
    private val handler = Handler()
    private val pendingTasks = SparseArray<ChatUpdateTask>()

    fun clearHandledIds() {
        handledIds.clear()
    }

    fun addHandledIds(ids: List<Int>) {
        handledIds += ids
    }

    @Synchronized
    fun dispatchMessage(event: ChatState) {
        when {
            isUnseen(event.chatId) -> handleUnseen(event)
            else -> handleSeen(event)
        }
    }

    private fun isUnseen(id: Int) = !handledIds.contains(id)

    @Synchronized
    fun onMessageDeleted(state: ChatState) {
        source.onRemoved(state)
    }

    @Synchronized
    fun onMessageUpdated(state: ChatState) {
        handleUpdate(null, state)
    }

    private fun handleUnseen(state: ChatState) {
        handleUpdate(state, null)
    }

    private fun handleSeen(state: ChatState) {
        handleUpdate(state, null)
    }

    // Collects updates per chat id and delivers them after a short delay
    private fun handleUpdate(state: ChatState?, meta: ChatState?) {
        // The id comes from state first, then meta; with neither, nothing happens.
        val id = state?.chatId ?: meta?.chatId ?: return

        launch {
            val task = (pendingTasks[id] ?: run {
                handler.removeCallbacks(pendingTasks[id])
                val message = (source.loadMessage(id) ?: state)?.let { message ->
                    ChatUpdateTask(message) { task ->
                        if (isUnseen(task.chatId)) {
                            source.onUpdated(task)
                            // Once recorded, later tasks for this chat id go to onSent instead.
                            handledIds += task.chatId
                        } else {
                            source.onSent(task)
                        }
                        handler.removeCallbacks(pendingTasks[message.chatId])
                        pendingTasks.remove(message.chatId)
                    }
                }
                pendingTasks[id] ?: message
            })

            when {
                state != null -> task?.updateMessage(state)
                // Only the ChatMessage carried by meta is attached, and a null message attaches
                // nothing.
                meta != null -> meta.message?.let { task?.attachMeta(it) }
            }

            pendingTasks.put(id, task)
            task?.let { handler.postDelayed(it, 500) }
        }

    }

    inner class ChatUpdateTask(
        private var message: ChatState,
        private val onComplete: (ChatState) -> Unit
    ) : Runnable {
        fun updateMessage(state: ChatState) {
            message = message.mergeFrom(state)
        }

        fun attachMeta(meta: ChatMessage) {
            message.message = meta
        }

        override fun run() {
            onComplete(message)
        }
    }
}
