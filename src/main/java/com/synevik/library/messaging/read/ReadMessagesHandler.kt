/*
 * Debounces read receipts per chat. markRead gathers message ids into one ReadBatch per chat id
 * and hands the batch to Sender only after delayMillis pass with no further call for that chat.
 * Each batch is a Runnable posted on a Handler bound to the looper of the thread that created this
 * object, so the sends run on that thread. A sent batch leaves the map, and the next id for that
 * chat starts a new batch.
 */
package com.synevik.library.messaging.read

import android.os.Handler
import android.util.Log
import android.util.SparseArray

internal class ReadMessagesHandler(
    private val delayMillis: Long = 300,
    private val sender: Sender
) {

    private val handler = Handler()
    private val pendingBatches: SparseArray<ReadBatch> = SparseArray()
    private val onBatchSent: ((batchId: Int) -> Unit) = {
        try {
            pendingBatches.remove(it)
        } catch (e: Exception) {
        }
    }

    fun markRead(chatId: Int, messageId: Int) {
        var readBatch = pendingBatches.get(chatId)
        if (readBatch == null) {
            readBatch = ReadBatch(chatId, sender, onBatchSent)
            pendingBatches.put(chatId, readBatch)
        }
        readBatch.addId(messageId)
        // Removing and reposting restarts the delay. With the 300 ms default, ids marked at 0, 200
        // and 400 ms go out together at 700 ms.
        handler.removeCallbacks(readBatch)
        handler.postDelayed(readBatch, delayMillis)
    }

    interface Sender {

        fun send(batchId: Int, ids: List<Int>)
    }

    class ReadBatch(
        private val batchId: Int,
        private val sender: Sender,
        private val onSent: (batchId: Int) -> Unit
    ) : Runnable {

        private val ids = ArrayList<Int>()

        fun addId(id: Int) {
            ids.add(id)
        }

        override fun run() {
            // Passes the batch's own list, so an id marked twice appears twice.
            sender.send(batchId, ids)
            onSent(batchId)
            Log.d(TAG, "messagesSent: $batchId, ids: $ids")
        }
    }

    private companion object {

        const val TAG = "HCReadMessagesHandler"
    }
}
