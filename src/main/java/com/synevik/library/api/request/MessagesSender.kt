package com.synevik.library.api.request

import android.content.Context
import android.net.Uri
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.synevik.library.api.ChatApi
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.helpers.getMimeType
import com.synevik.library.ui.helpers.isNetworkConnected
import com.synevik.library.utils.upload_download.UploadWorker
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends text and file messages for one sender role, queueing them while offline. It is its own
 * LifecycleOwner so it can observe upload WorkInfo LiveData without a UI owner.
 */
internal class MessagesSender(private val context: Context, private val api: ChatApi, private val senderRole: String) :
    CoroutineScope, LifecycleOwner {

    /**
     * Plain launch calls run on IO. Sends switch to Main explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO
    private val lifecycleRegistry = LifecycleRegistry(this)

    private val pendingJobs = ArrayList<Job>()
    private var networkListenerJob: Job? = null
    private val listeners = LinkedHashSet<SenderListener>()
    private val messageQueue = ArrayList<Message>()

    private val fileListeners = LinkedHashMap<String, MutableList<WeakReference<UploadCallback>>>()
    private val requestIdToFileName = SparseArray<String>()

    private var notifying = false
    private var requestIdCounter = 0

    private val messagesById = LinkedHashMap<String?, Message>()
    private val messageIdsByFileName = LinkedHashMap<String, ArrayList<String?>>()
    private val uploadIdsByFileName = LinkedHashMap<String, UUID>()

    private val pendingFileListeners = LinkedHashMap<String, UploadCallback>()
    private val pendingListenerRemovals = ArrayList<UploadCallback>()

    private val attachmentInfoByFileName = LinkedHashMap<String, Message.File2>()

    private var agentId = -1
    private val pendingUploads = LinkedHashMap<String, Any>()

    /**
     * LiveData only delivers to owners that are at least STARTED. Moving to STARTED here keeps the
     * upload observers receiving updates.
     */
    init {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Offline messages wait in a queue kept sorted by timestamp, so the poll sends the oldest
     * first. Online sends choose the endpoint: hidden replies to a broadcast chat, local creates
     * the chat, anything else is a normal send.
     */
    private fun sendOrQueue(message: Message) {
        if (!isNetworkAvailable()) {
            messageQueue.add(message)
            Log.d("HCMessagesSender", "messages list: ${messageQueue[0].text}")
            if (messageQueue.size > 1) {
                messageQueue.sortBy { it.time }
            }
            Log.d("HCMessagesSender", "messages list sorted: ${messageQueue[0].text}")
            startNetworkListener()
            return
        }
        // Runs on Main so listener callbacks and the bookkeeping maps are touched from the main
        // thread. Only the network calls move to IO.
        pendingJobs.removeAll { it.isCompleted }
        pendingJobs.add(launch(Dispatchers.Main) {
            try {
                val remoteMessage = RemoteMessage(message)
                when {
                    message.hidden -> {
                        val nMessageResponse = withContext(Dispatchers.IO) {
                            api.replyToBroadcastChat(
                                message.chatId,
                                hashMapOf("message" to remoteMessage)
                            )
                                .await()
                        }
                        listeners.forEach { it.onChatLoaded(nMessageResponse.data) }
                    }
                    message.local -> {
                        val nChatResponse = withContext(Dispatchers.IO) {
                            api.createChat(ChatUpdateRequest(remoteMessage)).await()
                        }
                        listeners.forEach { it.onChatLoaded(nChatResponse.data) }
                    }
                    else -> {
                        val nMessageResponse = withContext(Dispatchers.IO) {
                            api.sendMessage(
                                message.chatId,
                                remoteMessage
                            )
                                .await()
                        }
                        listeners.forEach { it.onMessageSent(nMessageResponse.data) }
                    }
                }
                // File bookkeeping is dropped only after the server accepts the message.
                removeMessage(message)
            } catch (err: Exception) {
                Log.e("HCMessagesSender", err.localizedMessage ?: "wtf?")
                // A message that failed to reach the server goes back into the queue, and the
                // network poll sends it again. One that the server refused is not sent again.
                if (err is IOException) {
                    messageQueue.add(message)
                    startNetworkListener()
                }
                listeners.forEach { it.onError(err.localizedMessage ?: "unknown error") }
            }
        })
    }

    private fun isNetworkAvailable() = context.isNetworkConnected()

    /**
     * Applies registrations first, then removals. A listener both added and removed during one
     * notification therefore ends up removed.
     */
    private fun flushPendingListeners() {
        pendingFileListeners.forEach {
            registerFileListener(it.key, it.value)
        }
        pendingFileListeners.clear()
        pendingListenerRemovals.forEach {
            unregisterListener(it)
        }
        pendingListenerRemovals.clear()
    }

    /**
     * Checks every 200 ms and sends one queued head per tick. pollNetwork loops without end, so
     * only one polling coroutine runs at a time.
     */
    private fun startNetworkListener() {
        if (networkListenerJob?.isActive == true) return
        networkListenerJob = launch(Dispatchers.Main) {
            pollNetwork(repeatInterval = 200) {
                if (isNetworkAvailable() && messageQueue.isNotEmpty()) {
                    sendOrQueue(messageQueue[0])
                    messageQueue.removeAt(0)
                }
            }
        }
    }

    /**
     * The extension is the text after the last dot, or the whole name if there is none;
     * "photo.jpg" gives "jpg". The resource type is the MIME prefix, so "image/jpeg" gives
     * "image". The url holds the local path until upload output replaces the file info.
     */
    private fun buildMessage(
        timestamp: Long,
        chatId: Int,
        text: String? = null,
        subject: String? = null,
        file: File? = null,
        hidden: Boolean
    ): Message {
        var builtFile: Message.File2? = null
        file?.run {
            val fileBuilder = Message.File2.FileBuilder().setCdnName(name)
                .setExtension(name.substringAfterLast("."))
                .setOriginalFilename(name)
                .setSize(length())
                .setUrl(path)
                .setResourceType(getMimeType(name).substringBefore("/"))
            builtFile = fileBuilder.build()
        }

        val messageBuilder = Message.MessageBuilder()
            .setChatId(chatId)
            .setText(text)
            .setTimestamp(timestamp)
            .setFrom(senderRole)
            .setSubject(subject)
            .setHidden(hidden)
            .setFile(builtFile)
        if (senderRole == "agent") {
            messageBuilder.setUserId(agentId)
        }
        return messageBuilder.build()
    }

    /**
     * Called on every WorkInfo change. FAILED reports an error and forgets the upload id, so the
     * next send of that name enqueues again. Empty output means still running, so only progress is
     * reported.
     */
    private fun handleWorkInfo(workInfo: WorkInfo) {
        workInfo.run {
            val rawData = outputData
            val attachment = rawData.keyValueMap
            if (state == WorkInfo.State.FAILED) {
                val fileName = rawData.getString("fileName")
                // A listener unregisters itself in onFinished: as in cancelUpload, that waits until
                // the loop is done.
                notifyFileListeners(fileName) { it.onFinished(fileName, true) }
                uploadIdsByFileName.remove(fileName)
                return
            }
            if (attachment.isEmpty()) {
                onUploadProgress(progress)
                return
            }
            // A finished upload is cached by original file name. Every message waiting on that
            // name is then sent with the uploaded file info.
            val fileName = rawData.getString("originalFilename")
            val fileInfo = Message.File2.FileBuilder()
                .setCdnName(
                    rawData.getString(
                        "cdnName"
                    )
                )
                .setExtension(rawData.getString("format"))
                .setOriginalFilename(fileName)
                .setSize(rawData.getLong("bytes", 0))
                .setResourceType(rawData.getString("mimeType"))
                .build()
            if (fileName != null && fileInfo != null) {
                attachmentInfoByFileName[fileName] = fileInfo
                val messageIds = messageIdsByFileName[fileName]
                if (messageIds != null) {
                    val messages = mutableListOf<Message>()
                    messageIds.forEach {
                        val message = messagesById[it] ?: Message()
                        message.file = fileInfo
                        messages.add(message)
                    }
                    messages.forEach {
                        sendOrQueue(it)
                    }
                }
            }
        }
    }

    private fun onUploadProgress(progress: Data) = progress.run {
        val fileName = getString("fileName")
        val value = getFloat("progress", 0f)
        notifyFileListeners(fileName) { it.onProgress(fileName, value) }
    }

    /**
     * notifying defers register and unregister calls made from inside a listener's call, so the
     * list is not modified while it is being iterated.
     */
    private fun notifyFileListeners(fileName: String?, call: (UploadCallback) -> Unit) {
        notifying = true
        fileListeners[fileName]?.forEach { it.get()?.let(call) }
        notifying = false
        flushPendingListeners()
    }

    /**
     * Also clears the upload id for the file, and removes the name's id list once it is empty.
     */
    private fun removeMessage(message: Message) {
        val fileName = message.file?.originalFilename
        messagesById.remove(message.cid)
        uploadIdsByFileName.remove(fileName)
        messageIdsByFileName[fileName]?.run {
            removeAll { it == message.cid }
            if (isEmpty()) {
                messageIdsByFileName.remove(fileName)
            }
        }
    }

    /**
     * A repeatInterval of zero or less calls callback once after initialDelay. A positive one
     * calls it immediately, then repeats until cancelled.
     */
    internal suspend fun pollNetwork(initialDelay: Long = 0, repeatInterval: Long = 0, callback: () -> Unit) =
        coroutineScope {
            delay(initialDelay)
            if (repeatInterval <= 0) {
                callback()
            } else {
                while (true) {
                    callback()
                    delay(repeatInterval)
                }
            }
        }

    fun removeSenderListener(listener: SenderListener) {
        listeners.remove(listener)
    }

    /**
     * True from enqueue until the upload fails, is cancelled, or a message with this file is sent.
     */
    fun hasUploadFor(fileName: String?): Boolean {
        return uploadIdsByFileName[fileName] != null
    }

    fun nextId() = requestIdCounter++

    fun unregisterListener(listener: UploadCallback) {
        if (notifying) {
            pendingListenerRemovals.add(listener)
            return
        }
        // Also purges references whose callback was already collected.
        val requestId = listener.listenerKey
        val fileName = requestIdToFileName.get(requestId)
        fileListeners[fileName]?.run {
            removeAll { it.get() == null || it.get() == listener }
            if (isEmpty()) {
                fileListeners.remove(fileName)
            }
        }
        requestIdToFileName.remove(requestId)
    }

    fun addSenderListener(listener: SenderListener) {
        listeners.add(listener)
    }

    /**
     * uri.path is used directly as a file path.
     */
    fun sendFromUri(chatId: Int?, uri: Uri?, hidden: Boolean = false) {
        if (chatId == null || uri == null) return
        val path = uri.path
        val file = File(path ?: "")
        if (path == null) {
            listeners.forEach { it.onError("error_open_file") }
            return
        }
        sendFromFile(chatId, file, hidden)
    }

    /**
     * Files are tracked by name only. A later file with the same name reuses the cached attachment
     * or the upload already in progress. Only one upload is enqueued per name.
     */
    fun sendFromFile(chatId: Int?, file: File?, hidden: Boolean = false) {
        if (chatId == null || file == null) return
        if (file.length() > FILE_SIZE_LIMIT) {
            listeners.forEach { it.onError("error_file_size") }
            return
        }
        val message = buildMessage(System.currentTimeMillis(), chatId, file = file, hidden = hidden)
        listeners.forEach { it.onMessageAdded(message) }
        val fileName = file.name
        messagesById[message.cid] = message
        messageIdsByFileName.getOrPut(fileName) { arrayListOf() }.add(message.cid)
        val fileInfo = attachmentInfoByFileName[fileName]
        if (fileInfo != null) {
            message.file = fileInfo
            sendOrQueue(message)
            return
        }
        if (uploadIdsByFileName[fileName] == null) {
            val uploadId = UploadWorker.enqueueUpload(context, file.path, message.cid, chatId)
            uploadIdsByFileName[fileName] = uploadId
            val workInfoData = WorkManager.getInstance(context).getWorkInfoByIdLiveData(uploadId)
            workInfoData.observe(this, object : Observer<WorkInfo> {
                override fun onChanged(workInfo: WorkInfo) {
                    handleWorkInfo(workInfo)
                    if (workInfo.state.isFinished) workInfoData.removeObserver(this)
                }
            })
        }
    }

    fun sendText(chatId: Int?, text: String?, subject: String? = null, hidden: Boolean = false) {
        if (chatId == null || text == null) return
        val message = buildMessage(System.currentTimeMillis(), chatId, text, subject, null, hidden)
        listeners.forEach { it.onMessageAdded(message) }
        sendOrQueue(message)
    }

    fun resumePendingUpload(chatId: Int?, id: UUID) {
        // The stored type decides the route: a Pair is text with subject, otherwise a Uri or a
        // File.
        val any = pendingUploads[id.toString()] ?: return
        if (any is Pair<*, *>) sendText(chatId, any.first as String, any.second as String?)
        if (any is Uri) sendFromUri(chatId, any)
        if (any is File) sendFromFile(chatId, any)
    }

    /**
     * Listeners get onFinished with error=true. Dropping the id lets a later send upload again.
     */
    fun cancelUpload(fileName: String?) {
        val workId = uploadIdsByFileName[fileName]
        if (workId != null) {
            WorkManager.getInstance(context).cancelWorkById(workId)
            notifyFileListeners(fileName) { it.onFinished(fileName, true) }
            uploadIdsByFileName.remove(fileName)
        } else {
            Log.i("HCMessagesSender", "Upload worker not found")
        }
    }

    /**
     * Callbacks are held weakly, so the caller must keep its own reference or updates stop. While
     * notifying, only the last listener per file name is kept for deferred registration.
     */
    fun registerFileListener(fileName: String, listener: UploadCallback) {
        if (notifying) {
            pendingFileListeners[fileName] = listener
            return
        }
        val requestId = listener.listenerKey
        requestIdToFileName.put(requestId, fileName)
        fileListeners.getOrPut(fileName, { mutableListOf() })
            .add(WeakReference(listener))
    }

    /**
     * When several arguments are non-null, the later assignment wins: file over uri over text.
     */
    fun storePendingUpload(uuid: String, text: String?, subject: String?, uri: Uri?, file: File?) {
        text?.let { pendingUploads[uuid] = text to subject }
        uri?.let { pendingUploads[uuid] = it }
        file?.let { pendingUploads[uuid] = it }
    }

    interface SenderListener {

        fun onMessageAdded(message: Message) {}
        fun onChatLoaded(data: NChatData?) {}
        fun onMessageSent(message: NMessage) {}
        fun onError(message: String) {}

    }

    interface UploadCallback {

        /**
         * Key used to find the file name when unregistering. Registering the same key for another
         * file replaces the mapping.
         */
        val listenerKey: Int
        fun onProgress(fileName: String?, progress: Float)
        fun onFinished(fileName: String?, error: Boolean)
    }

    companion object {
        // Largest file size in bytes accepted for upload
        private const val FILE_SIZE_LIMIT = 8097152
    }

}
