/*
 * Feeds a RecyclerView with chat messages kept newest first, plus an optional trailing loading
 * row. Most list changes are built on a copy of the list and applied through DiffUtil. Binding
 * works out each message's grouping from its older and newer neighbours and stores it on the
 * message, and getTopOffset later reads it to space rows. Bubble root views for incoming and
 * outgoing messages are inflated ahead of time into two pools, and a type-specific content layout
 * is inflated into each bubble's content stub. Upload holders subscribe only while attached to the
 * window.
 */
package com.synevik.library.chat.holder

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.chat.data.messages.ChatMessage
import com.synevik.library.chat.data.messages.HolderOptions
import com.synevik.library.chat.data.messages.MessageType
import com.synevik.library.chat.holder2.ArticleMessageHolder
import com.synevik.library.chat.holder2.DateMessageHolder
import com.synevik.library.chat.holder2.FileMessageHolder
import com.synevik.library.chat.holder2.ImageMessageHolder
import com.synevik.library.chat.holder2.ProgressMessageHolder
import com.synevik.library.chat.holder2.TextMessageHolder
import com.synevik.library.chat.holder2.UrlPreviewHolder
import com.synevik.library.chat.holder.upload.BaseMessageViewHolder
import com.synevik.library.chat.holder.upload.UploadHolder
import com.synevik.library.chat.layout.MessageLayoutResolver
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.diff.ItemDiffCallback
import com.synevik.library.ui.helpers.dpToPxInt
import com.synevik.library.ui.helpers.TimeUtils.isSameDay
import com.synevik.library.utils.views.pre_chat_form.FormItemDecoration

/**
 * isOwn only selects the bottom padding of position 0, 26dp against 10dp. The parent supplies the
 * context for inflation and is also the parent passed when prefetching bubble views.
 */
class MessageListAdapter(
    private val parent: ViewGroup,
    private val theme: HCChatAreaTheme,
    private val isOwn: Boolean,
    private val listener: MessageEventListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FormItemDecoration.OffsetProvider {
    /**
     * Sorted by descending time, so index 0 is the newest message and position + 1 is the older
     * neighbour; the loading row is never stored here.
     */
    private val messages = mutableListOf<ChatMessage>()
    /**
     * When true, one extra row at index messages.size is shown as the loading item.
     */
    private var loading = false
    private var userId: Int? = null

    private val inflater by lazy { LayoutInflater.from(parent.context) }
    private val layoutResolver = MessageLayoutResolver(parent.context)

    /**
     * Filled by AsyncLayoutInflater callbacks from prefetchViews and drained one view at a time by
     * obtainView.
     */
    private val headerViewPool = mutableListOf<View>()
    private val viewPool = mutableListOf<View>()
    private val asyncInflater = AsyncLayoutInflater(parent.context)

    /**
     * Queues eight async inflations, four per pool, so early view holders can skip synchronous
     * inflation.
     */
    init {
        prefetchViews(false)
        prefetchViews(true)
    }

    /**
     * A message bound as MIDDLE or LAST gets 3dp above it, and any other grouping gets 10dp,
     * including NONE before its first bind. Loading, system and out-of-range rows get 0. The value
     * depends on the position written by onBindViewHolder.
     */
    override fun getTopOffset(position: Int): Int {
        val message = try {
            getItem(position)
        } catch (e: Exception) {
            null
        }
        if (message != null)
            if (message.type != MessageType.LOADING && message.type != MessageType.SYSTEM) {
                return when (message.position) {
                    HolderOptions.MIDDLE,
                    HolderOptions.LAST
                    -> parent.context.dpToPxInt(3)
                    else -> parent.context.dpToPxInt(10)
                }
            }
        return 0
    }

    /**
     * Only adapter position 0, the newest message, gets bottom space.
     */
    override fun getBottomOffset(position: Int): Int = if (isOwn && position == 0) {
        parent.context.dpToPxInt(26)
    } else if (!isOwn && position == 0) {
        parent.context.dpToPxInt(10)
    } else {
        0
    }

    override fun getItemCount() = messages.size + if (loading) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // The loading row is always the last position, after the oldest message; a position with
        // no stored message reports NONE.
        return if (loading && position == itemCount - 1)
            MessageType.LOADING.value
        else
            getItem(position)?.type?.value ?: MessageType.NONE.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows carry no message data.
        if (holder is ProgressMessageHolder) return
        (getItem(position))?.let { item ->
            if (holder is DateMessageHolder) {
                holder.bind(item)
                return@let
            }
            // Newest-first order puts the older neighbour at position + 1 and the newer one at
            // position - 1; either is null at the ends.
            val olderItem = getItem(position + 1)
            val newerItem = getItem(position - 1)


            val time = item.time
            val olderTime = olderItem?.time
            // A date is requested when this message falls on a different day from the next older
            // one.
            val showDate = !isSameDay(time, olderTime)
            if (showDate) {
                Log.d("NEw day", "${item.time}, $olderTime")
            }

            // wasFirst holds when the older neighbour is in the same group, wasLast when the newer
            // one is. Example: three messages from one sender on one day at positions 2, 1 and 0
            // bind as FIRST, MIDDLE and LAST.
            val wasFirst = isSameGroup(item, olderItem)
            val wasLast = isSameGroup(newerItem, item)

            val position = when {
                !wasFirst && !wasLast -> HolderOptions.SINGLE
                !wasFirst && wasLast -> HolderOptions.FIRST
                wasFirst && wasLast -> HolderOptions.MIDDLE
                wasFirst && !wasLast -> HolderOptions.LAST
                else -> HolderOptions.SINGLE
            }

            // Written back onto the instance held in messages, so getTopOffset can read it.
            item.position = position
            item.showDate = showDate

            if (holder is BaseMessageViewHolder) {
                holder.setChatId(userId)
                holder.bind(item, showDate, position)
            }
        }
    }

    /**
     * The flag checks run in order and the first that holds picks the holder; a type matching none
     * of them gets a ProgressMessageHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = MessageType.fromValue(viewType)
        val inflated = inflateMessageView(parent, type)
        return when {
            type.isText -> TextMessageHolder(inflated, theme, listener)
            type.isUrlPreview -> UrlPreviewHolder(inflated, theme, listener)
            type.isImage -> ImageMessageHolder(inflated, theme, listener)
            type.isFile -> FileMessageHolder(inflated, theme, listener)
            type.isArticle -> ArticleMessageHolder(inflated, theme, listener)
            type.isDate -> DateMessageHolder(inflated, theme, listener)
            else -> ProgressMessageHolder(inflated, theme)
        }
    }

    // Bubble layouts are taken from the prefetched pools when possible
    private fun obtainView(group: ViewGroup, type: MessageType): View {
        // Only incoming and outgoing bubbles are pooled; every other type is inflated
        // synchronously with its system layout.
        if (type.isIncoming || type.isOutgoing) {
            val header = type.isIncoming
            // Incoming bubbles use the header pool, outgoing ones the other pool.
            val pool = if (header) headerViewPool else viewPool
            // Refilling is asynchronous, so an empty pool still falls through to the synchronous
            // inflate below on this call.
            if (pool.size < 1) {
                prefetchViews(header)
            }
            return if (pool.isNotEmpty()) {
                val view = pool[0]
                pool.remove(view)
                view
            } else {
                inflater.inflate(layoutResolver.getBubbleLayout(header), group, false)
            }
        }
        return inflater.inflate(layoutResolver.getSystemLayout(type), group, false)
    }

    /**
     * Id of the newest message, or -1 when the list is empty.
     */
    fun getFirstId(): Int = getItem(0)?.id ?: -1

    /**
     * Updates in place when indexOfMessage finds a match and otherwise inserts. The stored entry
     * is merged with the incoming one, its older neighbour is reset to position NONE, and the list
     * is sorted by time again before the diff is applied.
     */
    fun addOrUpdate(message: ChatMessage) {
        val index = indexOfMessage(message, messages)
        Log.d("MessagesChanges", "addOrUpdate: index ($index), ${getItem(index)}")
        if (index < 0 || index >= itemCount) {
            addMessage(message)
            return
        }
        val arrayList = ArrayList(messages)
        val newMessage = arrayList[index].merge(message)
        Log.d("MessagesChanges", "newMessage: $newMessage")
        arrayList[index] = newMessage
        resetGroupAt(index + 1, arrayList)
        arrayList.sortWith(DescendingTimeComparator())
        dispatchDiff(arrayList)
    }

    /**
     * Inserts at the top and resets the previous newest message, now at index 1, before sorting,
     * so a message with an older time still moves into its place.
     */
    private fun addMessage(message: ChatMessage) {
        val arrayList = ArrayList(messages)
        arrayList.add(0, message)
        resetGroupAt(1, arrayList)
        arrayList.sortWith(DescendingTimeOrder())
        dispatchDiff(arrayList)
    }

    fun setUserId(userId: Int?) {
        this.userId = userId
    }

    fun appendMessages(newMessages: List<ChatMessage>) {
        // The diff is built after the reset, so the previous oldest message is rebound along with
        // the appended range.
        val arrayList = ArrayList(messages)
        // The appended messages start at size, and they are not sorted, so newMessages must
        // already be older than the stored ones and ordered newest first. On an empty adapter the
        // reset at size - 1 gets -1, which does nothing.
        val size = arrayList.size
        arrayList.addAll(newMessages)
        resetGroupAt(size - 1, arrayList)
        resetGroupAt(size, arrayList)
        // The diff is calculated while messages still holds the old list, before it is cleared.
        val callback = ItemDiffCallback(messages, arrayList)
        val result = DiffUtil.calculateDiff(callback)
        messages.clear()
        messages.addAll(arrayList)
        result.dispatchUpdatesTo(this)
    }

    private fun inflateMessageView(parent: ViewGroup, type: MessageType): View {
        val inflatedView = obtainView(parent, type)
        // Bubbleless and date rows use the obtained view as is; other types get their content
        // layout inflated into content_stub, and nothing is added when the view has no such stub.
        if (!type.isBubbleless && !type.isDate) {
            val messageLayout = layoutResolver.getMessageLayout(type)
            val stub = inflatedView.findViewById<FrameLayout>(R.id.content_stub)
            stub?.addView(inflater.inflate(messageLayout, stub, false))
        }
        return inflatedView
    }

    private fun prefetchViews(header: Boolean) {
        val resId = layoutResolver.getBubbleLayout(header)
        val views = if (header) headerViewPool else viewPool
        repeat(4) {
            // Each callback appends to the pool when its inflation finishes, so the pool grows
            // over time rather than at once.
            asyncInflater.inflate(resId, parent) { view, _, _ ->
                views.add(view)
            }
        }
    }

    /**
     * The trailing loading row at messages.size is inserted or removed only when the flag changes;
     * passing the current value does nothing.
     */
    fun setLoading(loading: Boolean) {
        if (this.loading == loading) {
            if (loading && this.loading != loading)
                notifyItemChanged(itemCount - 1)
            return
        }
        this.loading = loading
        if (this.loading) notifyItemInserted(messages.size)
        else notifyItemRemoved(messages.size)
    }

    /**
     * Only stored messages are removed; a loading row stays.
     */
    fun clear() {
        val oldSize = messages.size
        messages.clear()
        notifyItemRangeRemoved(0, oldSize)
    }

    fun deleteMessage(message: ChatMessage) {
        val index = indexOfMessage(message, messages)
        Log.d("MessagesChanges", "delete: index ($index), ${getItem(index)}")
        if (index < 0 || index >= itemCount) return
        // After removal the older neighbour has shifted into index and the newer one sits at index
        // - 1. Both are reset, and at the top index - 1 is -1, which resetGroupAt ignores.
        messages.removeAt(index)
        notifyItemRemoved(index)
        val arrayList = ArrayList(messages)
        resetGroupAt(index, arrayList)
        resetGroupAt(index - 1, arrayList)
        dispatchDiff(arrayList)

    }

    /**
     * The diff must be calculated before messages is cleared and refilled, because the callback is
     * given that same list as the old side.
     */
    private fun dispatchDiff(newMessages: List<ChatMessage>) {
        val result = DiffUtil.calculateDiff(ItemDiffCallback(messages, newMessages))
        messages.clear()
        messages.addAll(newMessages)
        result.dispatchUpdatesTo(this)
    }

    fun markMessagesAsSeen(messageIds: List<Int>) {
        val arrayList = ArrayList(messages)
        // Replacing at the same index keeps the size fixed, so the loop bounds stay valid;
        // messages whose id is not in messageIds are kept unchanged.
        for (index in 0 until arrayList.size) {
            val msg = arrayList[index]
            if (messageIds.contains(msg.id)) {
                arrayList.removeAt(index)
                val newMsg = ChatMessage(msg)
                newMsg.setSeen(true)
                arrayList.add(index, newMsg)
            }
        }
        dispatchDiff(arrayList)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Upload holders stay subscribed only while their view is attached to the window.
        if (holder is UploadHolder) holder.subscribeUpload()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is UploadHolder) holder.unsubscribeUpload()
    }

    private fun getItem(position: Int) = messages.getOrNull(position)

    /**
     * Two messages group together when both exist and share sender, author, chatId and calendar
     * day.
     */
    private fun isSameGroup(item: ChatMessage?, nextItem: ChatMessage?): Boolean =
        item != null &&
                nextItem != null &&
                item.sender == nextItem.sender &&
                item.author == nextItem.author &&
                item.chatId == nextItem.chatId &&
                isSameDay(item.time, nextItem.time)

    /**
     * Swaps the message at rootPosition for ChatMessage(next) with position NONE; an out-of-range
     * index, including -1, does nothing.
     */
    private fun resetGroupAt(rootPosition: Int, arrayList: ArrayList<ChatMessage>) {
        val next = arrayList.getOrNull(rootPosition) ?: return
        val newMessage = ChatMessage(next).apply {
            position = HolderOptions.NONE
        }
        arrayList.removeAt(rootPosition)
        arrayList.add(rootPosition, newMessage)
    }

    // Matches by a set id, or an item with an unset id by the non-blank text of a message with an id; -1 when nothing matches
    private fun indexOfMessage(message: ChatMessage, messages: List<ChatMessage>): Int {
        // Example: a stored item with id 0 and text hi matches an incoming message with id 42 and
        // text hi, but not one whose id is also 0.
        var index = 0
        for (item in messages) {
            if (
                ((item.id != 0 && item.id == message.id) || (item.text.isNotBlank() && item.text == message.text && item.id == 0 && message.id != 0))
            ) return index
            index++
        }
        return -1
    }

    /**
     * Swapping the arguments gives newest first. Times 5 and 9 compare as compareValues(9, 5) > 0,
     * so 9 sorts ahead. A null time counts as smallest and goes last.
     */
    class DescendingTimeComparator : Comparator<ChatMessage> {
        override fun compare(o1: ChatMessage?, o2: ChatMessage?): Int {
            return compareValues(o2?.time, o1?.time)
        }
    }

    /**
     * Orders exactly as DescendingTimeComparator does; addMessage uses this one.
     */
    class DescendingTimeOrder : Comparator<ChatMessage> {
        override fun compare(o1: ChatMessage?, o2: ChatMessage?): Int {
            return compareValues(o2?.time, o1?.time)
        }
    }
}
