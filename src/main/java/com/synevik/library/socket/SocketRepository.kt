/*
 * Keeps two Socket.IO connections open for a chat client and passes parsed server events to
 * registered SocketListener objects. One socket uses the service path and carries the messaging
 * events; the other uses the default path and carries the organization, customer and typing
 * events. Callers set the domain, user id and secret, then call initialize, which opens both
 * sockets. On each connect, the socket sends one subscribe request per event name and attaches a
 * handler. That handler decodes the first argument with Gson and calls the matching listener
 * method. Reconnect and disconnect handlers reconnect and resubscribe, and disconnectSockets tears
 * everything down and resets the init state.
 */
package com.synevik.library.socket

import io.socket.client.IO
import io.socket.client.Socket
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.synevik.library.messaging.read.ReadMessagesHandler
import com.synevik.library.di.AppModules
import com.synevik.library.repository.models.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.SocketTyping
import com.synevik.library.repository.models.socket.TypingUser
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import io.socket.emitter.Emitter
import org.json.JSONObject
import java.util.HashMap

/**
 * Implements ReadMessagesHandler.Sender so the handler created below can call send on this
 * repository. The injected Gson decodes every incoming event payload.
 */
internal class SocketRepository(
    private val gson: Gson
) : ReadMessagesHandler.Sender {

    /**
     * Counts initialize calls since construction or the last disconnectSockets, including calls
     * that skip connecting; isFirstInitialization reads it.
     */
    private var initCount: Int = 0
    /**
     * Set to true only after both sockets are created in initialize. Together with isConnected, it
     * decides whether a non-forced initialize reconnects.
     */
    private var initialized = false
    /**
     * Used for the socket URL and inside every event name; a null domain is interpolated as the
     * text null.
     */
    private var domain: String? = null
    /**
     * mutableSetOf keeps insertion order, so listeners are notified in the order they were added,
     * and adding the same instance twice keeps one entry.
     */
    private val listeners: MutableSet<SocketListener> = mutableSetOf()
    /**
     * Receives read edits from the messaging socket; it is constructed with this repository as its
     * Sender.
     */
    private val readMessagesHandler = ReadMessagesHandler(sender = this)

    /**
     * -1 means no user is set, and initialize then connects only when forced.
     */
    private var userId: Int = -1
    /**
     * Sent only inside the register payload built by emitOnline.
     */
    private var secret: String? = null

    private var typingSocket: Socket? = null
    private var messagingSocket: Socket? = null

    /**
     * The old socket is released first so its handlers cannot fire alongside the new socket's. The
     * connect, reconnect and disconnect handlers are attached before connect is called, so the
     * first connect event reaches them.
     */
    private fun connectMessagingSocket() {
        this.messagingSocket?.release()
        val socketUrl = AppModules.getSocketUrl(domain)
        val options = createServiceSocketOptions()

        val messagingSocket = IO.socket(socketUrl, options)

        messagingSocket.on("connect") { onMessagingConnected() }
        messagingSocket.on("reconnect", MessagingReconnectListener(messagingSocket, this))
        messagingSocket.on("disconnect", MessagingDisconnectListener(messagingSocket))
        messagingSocket.connect()
        this.messagingSocket = messagingSocket
    }

    /**
     * Follows the same sequence as connectMessagingSocket but uses the default socket path; its
     * connect handler subscribes organization and customer events instead of chat events.
     */
    private fun connectTypingSocket() {
        this.typingSocket?.release()
        val socketUrl = AppModules.getSocketUrl(domain)
        val options = createSocketOptions()

        val typingSocket = IO.socket(socketUrl, options)

        typingSocket.on("connect") { onTypingConnected() }
        typingSocket.on("reconnect", TypingReconnectListener(typingSocket, this))
        typingSocket.on("disconnect", TypingDisconnectListener(typingSocket))
        typingSocket.connect()
        this.typingSocket = typingSocket
    }

    private fun onMessagingConnected() {
        subscribeMessagingEvents() // subscribe to messaging channel events
    }

    private fun onTypingConnected() {
        subscribeOrganizationEvents() // subscribe to org channel events
    }

    /**
     * Runs on the messaging socket's reconnect, but emitOnline registers the user on the typing
     * socket.
     */
    private fun onMessagingReconnected() {
        emitOnline()
    }

    // drops every listener and closes the socket
    private fun Socket.release() {
        // Handlers are removed before disconnecting, so the disconnect listener, which calls
        // connect, does not revive a socket that is being closed on purpose.
        this.off()
        this.disconnect()
    }

    // drops the listeners already registered for the event
    private fun Socket.removeEvent(event: String) {
        // Called before every subscribe because connect handlers run again after each reconnect.
        // Without it, each reconnect would stack one more handler, and every event would reach
        // listeners once per stacked handler.
        if (this.hasListeners(event)) {
            for (listener in this.listeners(event)) {
                this.off(event, listener)
            }
        }
    }

    // asks the server for the event and listens to it
    private fun Socket.subscribeToEvent(event: String, onEvent: (Array<out Any>) -> Unit) {
        // The subscribe request carries {"event_id": event}. The local handler is attached right
        // after the request, so both steps repeat on every resubscription.
        this.emit("subscribe", buildEventJson(event))
        this.on(event) { args -> onEvent(args) }
        Log.d("HCSocketRepository", "subscribed: $event")
    }

    // returns the event payload, or null when it is missing or lacks the given key
    private fun extractJson(event: String, args: Array<out Any>, key: String? = null): String? {
        if (args.isEmpty()) {
            Log.e("HCSocketRepository", "$event: can't retrieve message")
            return null
        }
        // Only the first argument is read; any further arguments are ignored.
        val json = args[0].toString()
        Log.i("HCSocketRepository", "$event: $json")
        if (key == null) return json
        // With a key, the payload must parse as a JSON object containing that key. For example,
        // {"user":{...}} passes for key user, while {"chat":5} returns null and the event is
        // dropped.
        val jsonObject: JsonObject? = JsonParser.parseString(json).asJsonObject
        return if (jsonObject != null && jsonObject.has(key)) jsonObject.toString() else null
    }

    private fun subscribeOrganizationEvents() {
        // Returns without subscribing when the typing socket has not been created yet.
        val socket = typingSocket ?: return

        // subscribe to 'chat enabled' channel
        val chatEnabledEvent = "organization[$domain].chat_enabled.changed"
        // Inside with, this is the Gson Type from the token and is passed to fromJson; inside
        // apply, this becomes the decoded SSettings handed to each listener. Every subscription
        // below repeats this pattern.
        with(ChatEnabledSettingsTypeToken().type) {
            socket.removeEvent(chatEnabledEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(chatEnabledEvent) { args ->
                extractJson(chatEnabledEvent, args)?.let { json ->
                    gson.fromJson<SSettings>(json, this).apply {
                        listeners.forEach { it.onChatEnabledChanged(this) }
                    }
                }
            }
        }

        // subscribe to 'team online' channel
        val teamOnlineEvent = "organization[$domain].team_online.changed"
        with(TeamOnlineSettingsTypeToken().type) {
            socket.removeEvent(teamOnlineEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(teamOnlineEvent) { args ->
                extractJson(teamOnlineEvent, args)?.let { json ->
                    gson.fromJson<SSettings>(json, this).apply {
                        listeners.forEach { it.onTeamOnlineChanged(this) }
                    }
                }
            }
        }

        // subscribe to customer changes
        val customerEvent = "customer[${domain}][${userId}].changed"
        // The name embeds the user id as it is now, so a user id set later is only picked up on
        // the next connect or reconnect.
        with(CustomerChangedTypeToken().type) {
            socket.removeEvent(customerEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(customerEvent) { args ->
                extractJson(customerEvent, args)?.let { json ->
                    gson.fromJson<SUserChanged>(json, this).apply {
                        listeners.forEach { it.onCustomerChanged(this) }
                    }
                }
            }
        }
    }

    private fun subscribeMessagingEvents() {
        // Returns when no messaging socket exists. Every event name below embeds domain and userId
        // as they are at subscription time.
        val socket = messagingSocket ?: return

        // subscribe to unread messages count changes
        val unreadMessagesEvent = "chat[$domain][$userId].unreadMessagesCount"
        with(UnreadMessagesCountTypeToken().type) {
            socket.removeEvent(unreadMessagesEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(unreadMessagesEvent) { args ->
                extractJson(unreadMessagesEvent, args)?.let { json ->
                    gson.fromJson<SUnreadMessagesCount>(json, this).apply {
                        listeners.forEach { it.onUnreadMessagesCountChanged(this) }
                    }
                }
            }
        }

        // subscribe to unread chats count changes
        val navCountersEvent = "navCounters[$domain][$userId].changed"
        with(UnreadChatsCountTypeToken().type) {
            socket.removeEvent(navCountersEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(navCountersEvent) { args ->
                extractJson(navCountersEvent, args)?.let { json ->
                    gson.fromJson<SUnreadChatsCount>(json, this).apply {
                        listeners.forEach { it.onUnreadChatsCountChanged(this) }
                    }
                }
            }
        }

        // subscribe to incoming messages
        val messageAddedEvent = "message[$domain][$userId].added"
        with(MessageAddedTypeToken().type) {
            socket.removeEvent(messageAddedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(messageAddedEvent) { args ->
                extractJson(messageAddedEvent, args)?.let { json ->
                    gson.fromJson<NMessage>(json, this).apply {
                        listeners.forEach { it.onMessageAdded(this) }
                    }
                }
            }
        }

        // subscribe to messages edit
        val messageChangedEvent = "message[$domain][$userId].changed"
        with(MessageEditedTypeToken().type) {
            socket.removeEvent(messageChangedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(messageChangedEvent) { args ->
                extractJson(messageChangedEvent, args)?.let { json ->
                    gson.fromJson<MessageSocketEdit>(json, this).apply {
                        // Edits flagged as read go only to the read handler, with the chat and
                        // message ids; listeners get onMessageEdited only for other edits.
                        if (isRead()) readMessagesHandler.markRead(chatId(), messageId())
                        else listeners.forEach { it.onMessageEdited(this) }
                    }
                }
            }
        }

        // subscribe to messages remove
        val messageDeletedEvent = "message[$domain][$userId].deleted"
        with(MessagesDeletedTypeToken().type) {
            socket.removeEvent(messageDeletedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(messageDeletedEvent) { args ->
                extractJson(messageDeletedEvent, args)?.let { json ->
                    gson.fromJson<MessagesSocketDeleted>(json, this).apply {
                        listeners.forEach { it.onMessagesDeleted(this) }
                    }
                }
            }
        }

        // subscribe to chat added
        val chatAddedEvent = "chat[$domain][$userId].added"
        with(ChatAddedTypeToken().type) {
            socket.removeEvent(chatAddedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(chatAddedEvent) { args ->
                extractJson(chatAddedEvent, args)?.let { json ->
                    gson.fromJson<NChatData>(json, this).apply {
                        listeners.forEach { it.onChatAdded(this) }
                    }
                }
            }
        }

        // subscribe to chat changes
        val chatChangedEvent = "chat[$domain][$userId].changed"
        with(ChatChangedTypeToken().type) {
            socket.removeEvent(chatChangedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(chatChangedEvent) { args ->
                extractJson(chatChangedEvent, args)?.let { json ->
                    gson.fromJson<SChatChanged>(json, this).apply {
                        listeners.forEach { it.onChatChanged(this) }
                    }
                }
            }
        }

        // subscribe to chat remove
        val chatDeletedEvent = "chat[$domain][$userId].deleted"
        with(ChatDeletedTypeToken().type) {
            socket.removeEvent(chatDeletedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(chatDeletedEvent) { args ->
                extractJson(chatDeletedEvent, args)?.let { json ->
                    gson.fromJson<NChatData>(json, this).apply {
                        listeners.forEach { it.onChatDeleted(this) }
                    }
                }
            }
        }

        // subscribe to broadcast message added
        val broadcastMessageAddedEvent = "broadcastMessage[$domain][$userId].added"
        with(BroadcastMessageAddedTypeToken().type) {
            socket.removeEvent(broadcastMessageAddedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(broadcastMessageAddedEvent) { args ->
                extractJson(broadcastMessageAddedEvent, args)?.let { json ->
                    gson.fromJson<NMessage>(json, this).apply {
                        // Broadcast messages reuse onMessageAdded, so the callback alone does not
                        // tell them apart from direct messages.
                        listeners.forEach { it.onMessageAdded(this) }
                    }
                }
            }
        }

        // subscribe to broadcast chat changed
        val broadcastChatChangedEvent = "broadcastChat[$domain][$userId].changed"
        with(BroadcastChatChangedTypeToken().type) {
            socket.removeEvent(broadcastChatChangedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(broadcastChatChangedEvent) { args ->
                extractJson(broadcastChatChangedEvent, args)?.let { json ->
                    gson.fromJson<SChatChanged>(json, this).apply {
                        // Broadcast chat changes reuse onChatChanged, like direct chat changes.
                        listeners.forEach { it.onChatChanged(this) }
                    }
                }
            }
        }

        // subscribe to broadcast chat added
        val broadcastChatAddedEvent = "broadcastChat[$domain][$userId].added"
        with(BroadcastChatAddedTypeToken().type) {
            socket.removeEvent(broadcastChatAddedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(broadcastChatAddedEvent) { args ->
                extractJson(broadcastChatAddedEvent, args)?.let { json ->
                    gson.fromJson<NChatData>(json, this).apply {
                        // Broadcast chat additions reuse onChatAdded, like direct chat additions.
                        listeners.forEach { it.onChatAdded(this) }
                    }
                }
            }
        }

        // subscribe to broadcast chat deleted; the payload is parsed but not dispatched
        val broadcastChatDeletedEvent = "broadcastChat[$domain][$userId].deleted"
        with(BroadcastChatDeletedTypeToken().type) {
            socket.removeEvent(broadcastChatDeletedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(broadcastChatDeletedEvent) { args ->
                extractJson(broadcastChatDeletedEvent, args)?.let { json ->
                    gson.fromJson<Any>(json, this)
                }
            }
        }

        // subscribe to agent changes
        val agentChangedEvent = "agent[${domain}].changed"
        // Unlike the other messaging events, this name contains only the domain and no user id.
        with(AgentChangedTypeToken().type) {
            socket.removeEvent(agentChangedEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(agentChangedEvent) { args ->
                extractJson(agentChangedEvent, args)?.let { json ->
                    gson.fromJson<SUserChanged>(json, this).apply {
                        listeners.forEach { it.onAgentChanged(this) }
                    }
                }
            }
        }
    }

    private fun emitTypingMessage(
        chatId: Int,
        userId: Int,
        name: String,
        avatar: String,
        messageText: String
    ) {
        // The userId used below is the parameter, which shadows the field of the same name.
        val messageEventId = "typingInsight[$domain][$chatId]"
        val user: MutableMap<String, Any> = mutableMapOf(
            "type" to "customer",
            "id" to userId,
            "name" to name,
            "avatar" to avatar
        )
        // Building a JSONObject from this map turns the nested maps into nested JSON objects. For
        // example:
        // {"event_id":"typingInsight[d][7]","event_data":{"user":{...},"messageText":"hi"}}.
        val eventBody: MutableMap<String, Any> = mutableMapOf(
            "event_id" to messageEventId,
            "event_data" to mutableMapOf(
                "user" to user,
                "messageText" to messageText
            )
        )
        // Nothing is sent when the typing socket is null.
        typingSocket?.emit("message", JSONObject(eventBody))
        Log.d("HCSocketRepository", "you are typing: $eventBody")
    }

    private fun emitTypingChanged(chatId: Int) {
        // A chat-level notice that carries only the chat id, under an event id without the
        // per-chat suffix.
        val eventBody: MutableMap<String, Any> = mutableMapOf(
            "event_id" to "typingInsight[$domain].changed",
            "event_data" to mapOf(
                "chat" to chatId
            )
        )
        typingSocket?.emit("message", JSONObject(eventBody))
        Log.d("HCSocketRepository", "you are typing: $eventBody")
    }

    /**
     * Passes the chat id and member list to every listener as onChatListChanged.
     */
    override fun send(chatId: Int, members: List<Int>) {
        for (listener in listeners) listener.onChatListChanged(chatId, members)
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs. onTypingUser fires only for chats subscribed through subscribeTypingInsight.
     */
    interface SocketListener {
        fun onChatChanged(changed: SChatChanged) {}
        fun onMessageAdded(message: NMessage) {}
        fun onAgentChanged(changed: SUserChanged) {}
        fun onChatListChanged(chatId: Int, members: List<Int>) {}
        fun onChatEnabledChanged(settings: SSettings) {}
        fun onUnreadChatsCountChanged(count: SUnreadChatsCount) {}
        fun onUnreadMessagesCountChanged(count: SUnreadMessagesCount) {}
        fun onTypingUser(user: TypingUser) {}
        fun onMessageEdited(edit: MessageSocketEdit) {}
        fun onMessagesDeleted(deleted: MessagesSocketDeleted) {}
        fun onChatAdded(data: NChatData) {}
        fun onChatDeleted(chat: NChatData) {}
        fun onTeamOnlineChanged(settings: SSettings) {}
        fun onCustomerChanged(changed: SUserChanged) {}
    }

    /**
     * Messaging socket options: the service path, automatic reconnection and websocket as the only
     * transport, with no polling fallback.
     */
    private fun createServiceSocketOptions(): IO.Options {
        return IO.Options().apply {
            path = "/service-socket.io"
            reconnection = true
            transports = arrayOf("websocket")
        }
    }

    /**
     * Typing socket options; they differ from the messaging options only in the path.
     */
    private fun createSocketOptions(): IO.Options {
        return IO.Options().apply {
            path = "/socket.io"
            reconnection = true
            transports = arrayOf("websocket")
        }
    }

    /**
     * registers the user on the typing socket
     */
    private fun emitOnline() {
        // The register payload carries the organization, user id, secret and the fixed type users.
        val onlineMap = HashMap<String, Any?>().apply {
            put("organization", domain)
            put("id", userId)
            put("secret", secret)
            put("type", "users")
        }
        typingSocket?.emit("register", JSONObject(onlineMap))
        Log.d("HCSocketRepository", "emitOnline")
    }

    /**
     * Because release removes handlers before disconnecting, neither socket reconnects itself.
     * Resetting the counters makes the next initialize connect again when a user id is set, and
     * makes isFirstInitialization true after that call.
     */
    fun disconnectSockets() {
        messagingSocket?.release()
        typingSocket?.release()
        messagingSocket = null
        typingSocket = null
        initCount = 0
        initialized = false
    }

    /**
     * Must be called after initialize, since it returns without subscribing while the typing
     * socket is null. Calling it again for the same chat replaces the handler instead of adding a
     * second one.
     */
    fun subscribeTypingInsight(chatId: Int) {
        val typingInsightEvent = "typingInsight[$domain][$chatId]"
        with(TypingUserTypeToken().type) {
            // with is inline, so this return leaves subscribeTypingInsight itself.
            val socket = typingSocket ?: return
            socket.removeEvent(typingInsightEvent) // to avoid multiple subscriptions
            socket.subscribeToEvent(typingInsightEvent) { args ->
                extractJson(typingInsightEvent, args, "user")?.let { json ->
                    gson.fromJson<SocketTyping>(json, this).apply {
                        this.user?.let { user ->
                            listeners.forEach { it.onTypingUser(user) }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only between the first and second initialize calls, counted since construction or the
     * last disconnectSockets.
     */
    fun isFirstInitialization(): Boolean = initCount == 1

    fun initialize(force: Boolean = false) {
        initCount += 1
        // && binds tighter than ||, so force alone always connects. Otherwise a user id is needed,
        // and the sockets must not already be initialized and both connected. For example,
        // initialized=true with both sockets connected and userId=5 skips; one dropped socket with
        // userId=5 reconnects both; userId=-1 skips unless forced.
        if (!(initialized && isConnected()) && userId != -1 || force) {
            connectMessagingSocket()
            connectTypingSocket()
            // Set right away even though connect runs asynchronously, so isConnected may still
            // return false just after this.
            initialized = true
            Log.d(
                "HCSocketRepository",
                "\nInitializing: \ndomain: $domain\nuserId: $userId"
            )
        } else {
            Log.d("HCSocketRepository", "\nInitializing: skip init. Inits count: $initCount")
        }
    }

    /**
     * Only removeChat is handled: it builds a chat holding just the given id and sends it to
     * onChatDeleted. Any other event name does nothing.
     */
    fun handleChatEvent(event: String, chatId: Int) {
        when (event) {
            "removeChat" -> {
                NChatData(id = chatId).apply {
                    listeners.forEach { it.onChatDeleted(this) }
                }
            }
        }
    }

    /**
     * These setters only store the value. Open sockets and existing subscriptions keep the old
     * domain, secret or user id until initialize or a reconnect rebuilds them.
     */
    fun setDomain(domain: String?) {
        this.domain = domain
    }

    fun setSecret(secret: String?) {
        this.secret = secret
    }

    fun setUserId(id: Int) {
        userId = id
    }

    fun addListener(listener: SocketListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SocketListener) {
        listeners.remove(listener)
    }

    /**
     * Sends the per-chat typing text first and then the chat-level change notice, both on the
     * typing socket.
     */
    fun sendTyping(
        chatId: Int,
        name: String,
        userId: Int,
        avatar: String,
        messageText: String
    ) {
        emitTypingMessage(chatId = chatId, userId = userId, name, avatar, messageText)
        emitTypingChanged(chatId)
    }

    /**
     * The log lines only report state. The result is true only when both sockets exist and report
     * connected, so a null socket counts as disconnected.
     */
    fun isConnected(): Boolean {
        Log.d("HCSocketRepository", "init count: $initCount")
        Log.d("HCSocketRepository", "isInitialized: $initialized")
        Log.d("HCSocketRepository", "messagingSocket connected: ${messagingSocket?.connected()}")
        Log.d("HCSocketRepository", "typingSocket connected: ${typingSocket?.connected()}")
        return messagingSocket?.connected() == true &&
                typingSocket?.connected() == true
    }

    /**
     * On reconnect it calls connect, registers the user again on the typing socket and
     * resubscribes all messaging events.
     */
    private class MessagingReconnectListener(
        private val socket: Socket,
        private val repository: SocketRepository
    ) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            socket.connect()
            repository.onMessagingReconnected()
            repository.onMessagingConnected()
            Log.d("HCSocketRepository", "messaging reconnected")
        }
    }

    /**
     * Calls connect and resubscribes the organization events, without registering the user.
     */
    private class TypingReconnectListener(
        private val socket: Socket,
        private val repository: SocketRepository
    ) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            socket.connect()
            repository.onTypingConnected()
            Log.d("HCSocketRepository", "typing reconnected")
        }
    }

    /**
     * Calls connect right after any disconnect while it is attached; release detaches it first, so
     * a deliberate close stays closed.
     */
    private class MessagingDisconnectListener(
        private val socket: Socket
    ) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            Log.d("HCSocketRepository", "messaging disconnected")
            socket.connect()
        }
    }

    /**
     * Same behaviour as the messaging disconnect listener, for the typing socket.
     */
    private class TypingDisconnectListener(
        private val socket: Socket
    ) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            socket.connect()
            Log.d("HCSocketRepository", "typing disconnected")
        }
    }

    /**
     * Each subclass fixes its type argument, so its type property gives Gson the target Type used
     * in fromJson.
     */
    companion object {
        private class UnreadChatsCountTypeToken : TypeToken<SUnreadChatsCount>()
        private class UnreadMessagesCountTypeToken : TypeToken<SUnreadMessagesCount>()
        private class ChatEnabledSettingsTypeToken : TypeToken<SSettings>()
        private class TeamOnlineSettingsTypeToken : TypeToken<SSettings>()
        private class CustomerChangedTypeToken : TypeToken<SUserChanged>()
        private class AgentChangedTypeToken : TypeToken<SUserChanged>()
        private class TypingUserTypeToken : TypeToken<SocketTyping>()
        private class MessagesDeletedTypeToken : TypeToken<MessagesSocketDeleted>()
        private class MessageEditedTypeToken : TypeToken<MessageSocketEdit>()
        private class MessageAddedTypeToken : TypeToken<NMessage>()
        private class ChatChangedTypeToken : TypeToken<SChatChanged>()
        private class BroadcastMessageAddedTypeToken : TypeToken<NMessage>()
        private class BroadcastChatAddedTypeToken : TypeToken<NChatData>()
        private class BroadcastChatChangedTypeToken : TypeToken<SChatChanged>()
        private class BroadcastChatDeletedTypeToken : TypeToken<Any>()
        private class ChatAddedTypeToken : TypeToken<NChatData>()
        private class ChatDeletedTypeToken : TypeToken<NChatData>()
    }

    /**
     * Builds the subscribe payload, for example {"event_id":"chat[d][5].added"}.
     */
    private fun buildEventJson(eventId: String): JSONObject {
        val eventHashMap = hashMapOf("event_id" to eventId)
        return JSONObject(eventHashMap)
    }
}
