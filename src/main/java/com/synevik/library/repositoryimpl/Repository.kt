/*
 * Ties together session storage, preferences, the init store, chat state storage, the socket layer
 * and two chat API clients, so callers get one surface for customer, chat and push work. Network
 * calls switch to Dispatchers.IO, most are wrapped in retryIO, and responses are mapped into
 * ChatMessage, ChatState or ChatListItem. saveInitData stores the init model and domain, which
 * loadApplicationData and updateUser need later. updateUser then writes the credentials, device id
 * and user that hasCustomerSession checks. logout disconnects sockets first and clears the stores
 * even if the logout request fails.
 */
package com.synevik.library.repositoryimpl

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.chat.ChatListItem
import com.synevik.library.chat.ChatState
import com.synevik.library.chat.Participant
import com.synevik.library.chat.data.messages.ChatMessage
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.api.ChatApi
import com.synevik.library.api.request.MessagesSender
import com.synevik.library.data.local.ChatStateStorage
import com.synevik.library.socket.SocketRepository
import com.synevik.library.domain.DomainStore
import com.synevik.library.init.InitStore
import com.synevik.library.init.Token
import com.synevik.library.preferences.AppPreferences
import com.synevik.library.preferences.ChatOpenPreference
import com.synevik.library.prefs.session.SessionStore
import com.synevik.library.ui.helpers.TimeUtils
import com.synevik.library.ui.helpers.retryIO
import com.synevik.library.utils.views.pre_chat_form.field.PreChatField
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every collaborator is a public constructor property, so callers can reach the stores directly as
 * well as through these methods.
 */
internal class Repository(
    val chatApi: ChatApi,
    val organizationChatApi: ChatApi,
    val domainStore: DomainStore,
    val initStore: InitStore,
    val sessionStore: SessionStore,
    val appPreferences: AppPreferences,
    val chatOpenPreference: ChatOpenPreference,
    val socketRepository: SocketRepository,
    val chatStateStorage: ChatStateStorage,
    val messagesSender: MessagesSender,
) {

    // Token

    val accessToken
        get() = sessionStore.token

    /**
     * Writes through setSecret; accessToken reads sessionStore.token, so the two go through
     * different store members.
     */
    fun setAccessToken(token: String?) {
        sessionStore.setSecret(token)
    }

    // External options

    suspend fun saveOptions(options: HCOptions) {
        // The preference write runs off the caller's thread.
        withContext(Dispatchers.IO) {
            appPreferences.setOptions(options)

        }
    }

    /**
     * Nothing is cached here: each read goes to appPreferences and falls back to default options
     * when none are stored.
     */
    val options: HCOptions
        get() = appPreferences.getOptions()
            ?: HCOptions.createDefault()

    // Current user

    val currentUser: HCUser?
        get() = sessionStore.getUser()

    /**
     * Null when no user is stored; otherwise wraps the stored user as a Participant on every read.
     */
    val currentCustomer: Participant?
        get() = sessionStore.getUser()?.let { Participant(it) }

    /**
     * Reads currentChatId, not the lastChatId or deviceId that the session checks use.
     */
    val customerId: Int?
        get() = sessionStore.currentChatId

    /**
     * Stores the id as the last chat id together with the authorized flag; both come from the same
     * caller.
     */
    fun updateCustomerIds(id: Int, isLoggedIn: Boolean) {
        sessionStore.setLastChatId(id)
        sessionStore.setAuthorized(isLoggedIn)
    }

    val isCustomerLoggedIn: Boolean
        get() = sessionStore.isAuthorized

    fun clearCustomer() {
        sessionStore.reset()
    }

    // Chats

    suspend fun getMessagesPage(
        chatId: Int,
        pageSize: Int,
        page: Int,
        before: Long?,
        isBroadcastChat: Boolean
    ): List<ChatMessage> {
        // Paging is either offset-based or cursor-based, never both. With before null, page 2 and
        // pageSize 20 give limit 20 and offset 40. With before set, only that value is sent, and
        // page and pageSize are ignored.
        return withContext(Dispatchers.IO) {
            val params = hashMapOf<String, Any>()

            if (before == null) {
                params["limit"] = pageSize
                params["offset"] = page * pageSize
            } else {
                params["before"] = before
            }

            // The broadcast flag only chooses the endpoint; both branches are retried by retryIO
            // and return data with the same messages shape.
            val data = retryIO {
                if (isBroadcastChat) {
                    chatApi.getBroadcastChatMessages(chatId, params).await()
                } else {
                    chatApi.getChatMessages(chatId, params).await()
                }
            }

            return@withContext data.messages.map { ChatMessage(it) }
        }
    }

    fun getChat(id: Int) = chatStateStorage.getChat(id)

    val cachedChats get() = chatStateStorage.getCached()

    val isChatsLoaded get() = chatStateStorage.isChatsLoaded

    suspend fun getChatsPage(
        page: Int,
        pageSize: Int = 100,
        ownerId: Int = -1, // -1 = all owners
        searchTerm: String? = null,
        orderBy: String = "unread"
    ): List<ChatState> =
        withContext(Dispatchers.IO) {
            val params = hashMapOf<String, Any>()
            params["limit"] = pageSize
            params["offset"] = page * pageSize
            params["orderBy"] = orderBy
            // Null or blank search terms are left out of the query instead of being sent empty.
            if (!searchTerm.isNullOrBlank()) {
                params["searchQuery"] = searchTerm
            }
            // Only positive ids add an assignee filter, so the -1 default or 0 lists every owner's
            // chats.
            if (ownerId > 0) {
                params["assignee"] = ownerId
            }
            val data = retryIO {
                chatApi.listChats(params).await()
            }
            // A response with null data yields an empty list, not an error.
            return@withContext data.data.orEmpty().map { ChatState(it) }
        }


    /**
     * Returns false without any request when there is no customer session. Otherwise it fetches a
     * single chat (page 0, size 1) and marks the chat paused if at least one exists.
     */
    suspend fun checkCustomerHaveChats() = withContext(Dispatchers.IO) {
        if (!hasCustomerSession) return@withContext false

        val chats = getChatsPage(0, 1)
        chatStateStorage.setChatPaused(chats.isNotEmpty())
    }

    suspend fun getUnreadMessagesCount(): Int {
        return withContext(Dispatchers.IO) {
            // Only the count field of the response is returned.
            val result = retryIO {
                chatApi.getUnreadChatsCount().await().data.count
            }
            return@withContext result
        }
    }

    // Socket

    fun setChatPaused(chatPaused: Boolean) {
        chatStateStorage.setChatPaused(chatPaused)
    }

    /**
     * The domain, credential token and user id are pushed into the socket repository before
     * initialize, so initialize sees the current values. The user id comes from
     * sessionStore.lastChatId, even though the local is named deviceId.
     */
    fun updatePushRegistration() {
        val domain = domainStore.getDomain()
        val token = initStore.getCredentials()

        val deviceId = sessionStore.lastChatId

        socketRepository.setDomain(domain)
        socketRepository.setSecret(token?.token)
        socketRepository.setUserId(deviceId)
        socketRepository.initialize()
    }

    fun updatePushToken(token: String, ownerId: Int) {
        // Forwards the token and owner id to the socket layer's chat event handler.
        socketRepository.handleChatEvent(token, ownerId)
    }

    fun resetPush() {
        socketRepository.disconnectSockets()
    }

    fun setUnreadFlag(unread: Boolean) {
        chatStateStorage.setUnreadFlag(unread)
    }

    // SDK initialization

    val isChatsEnabled
        get() = appPreferences.isInitialized

    /**
     * A session needs stored credentials, and neither lastChatId nor deviceId may still hold the
     * -1 sentinel.
     */
    val hasCustomerSession
        get() = initStore.getCredentials() != null &&
                sessionStore.lastChatId != USING_DEFAULT &&
                sessionStore.deviceId != USING_DEFAULT


    /**
     * Requires a stored init model, so saveInitData must run first; otherwise it throws
     * IOException before any request.
     */
    suspend fun loadApplicationData() {
        withContext(Dispatchers.IO) {
            val initModel = initStore.getInitModel()
                ?: throw IOException("Application id not found")
            val applicationId = initModel.id
            val applicationInfo = retryIO {
                organizationChatApi.getApplication(applicationId).await()
            }

            // Agents are keyed by their id, and a later duplicate id replaces an earlier one. The
            // map is null when the response has no agent data, and then the stored agents are left
            // unchanged.
            val agents = applicationInfo.agents?.agentsData?.values
                ?.associate { Pair(it.id, Participant(it)) }

            appPreferences.setSoundEnabled(applicationInfo.isVisible)
            appPreferences.setNotificationsEnabled(applicationInfo.isChatEnabled)
            appPreferences.setTypingEnabled(applicationInfo.isSupported)
            // Missing pushEnabled and isTeamOnline values both default to true.
            chatStateStorage.setPushEnabled(applicationInfo.pushEnabled ?: true)
            setUnreadFlag(applicationInfo.isTeamOnline ?: true)

            agents?.let {
                chatStateStorage.setAgents(it)
            }

            appPreferences.setAttributes(applicationInfo.applicationData?.attributes)
        }
    }

    val appName: String?
        get() = appPreferences.getAttributes()?.appName

    val isTypingEnabled
        get() = appPreferences.isPushEnabled

    val isOnlineSupportEnabled
        get() = appPreferences.isEnabled

    /**
     * With no configured fields the result is empty. With no current user or no attributes map,
     * every configured field is returned unfiltered. Otherwise only required fields with a missing
     * or blank value are returned.
     */
    fun getPreChatFormFields(): List<PreChatField> {
        val options = options
        val preChatFormFields = options.preChatFormSettings
        val fields = preChatFormFields?.data ?: return emptyList()

        val currentUser = currentUser ?: return fields
        var preChatData: Map<String, Any?> = currentUser.attributesMap ?: return fields
        val customData = currentUser.customData
        if (customData != null) {
            // Map plus lets customData win on duplicate keys. If attributes hold email "a@b" and
            // customData holds email "", the field counts as blank.
            preChatData = preChatData + customData
        }

        val list = ArrayList<PreChatField>()
        for (field in fields) {
            val value = preChatData[field.key]?.toString()
            if ((value.isNullOrBlank()) && field.required) {
                list.add(field)
            }
        }

        return list
    }

    // Application status

    val hasManualMessages
        get() = chatStateStorage.hasManualMessages


    // Customer

    suspend fun setAutoMessageOpened(messageId: Int) = withContext(Dispatchers.IO) {
        // Open events get two retry attempts, while the replied and clicked calls below make a
        // single attempt and let failures propagate.
        val response = retryIO(times = 2) {
            chatApi.markAutoMessageOpened(messageId).await()
        }
        return@withContext response
    }

    suspend fun setManualMessageOpened(messageId: Int) = withContext(Dispatchers.IO) {
        val response = retryIO(times = 2) {
            chatApi.markManualMessageOpened(messageId).await()
        }
        return@withContext response
    }


    suspend fun setAutoMessageReplied(messageId: Int) = withContext(Dispatchers.IO) {
        val response = chatApi.markAutoMessageReplied(messageId).await()
        return@withContext response
    }

    suspend fun setManualMessageReplied(messageId: Int) = withContext(Dispatchers.IO) {
        val response = chatApi.markManualMessageReplied(messageId).await()
        return@withContext response
    }


    suspend fun setAutoMessageClicked(messageId: Int) = withContext(Dispatchers.IO) {
        val response = chatApi.markAutoMessageClicked(messageId).await()
        return@withContext response
    }

    suspend fun setManualMessageClicked(messageId: Int) = withContext(Dispatchers.IO) {
        val response = chatApi.markManualMessageClicked(messageId).await()
        return@withContext response
    }

    /**
     * Does nothing when no user is stored. Otherwise it persists the flag on the user and mirrors
     * it into chat state storage.
     */
    fun setBlocked(isBlocked: Boolean) {
        val user = sessionStore.getUser()
        if (user != null) {
            user.blocked = isBlocked
            sessionStore.setUser(user)
            chatStateStorage.setIsBlocked(isBlocked)
        }
    }

    val isChatBlocked
        get() = chatStateStorage.isBlocked

    suspend fun setChatRead(chatId: Int, isBroadcastChat: Boolean) = withContext(Dispatchers.IO) {
        val response = retryIO {
            if (isBroadcastChat) {
                chatApi.markBroadcastChatRead(chatId).await()
            } else {
                chatApi.markChatRead(chatId).await()
            }
        }
        return@withContext response
    }


    suspend fun loadChat(chatId: Int, isBroadcast: Boolean) =
        withContext(Dispatchers.IO) {
            val response = retryIO {
                if (isBroadcast) {
                    chatApi.getBroadcastChat(chatId).await()
                } else {
                    chatApi.getChat(chatId).await()
                }
            }

            // Wraps the response data as a list item, whichever endpoint was used.
            return@withContext ChatListItem(response.data)
        }

    suspend fun saveInitData(initData: InitModel) {
        withContext(Dispatchers.IO) {
            // The models are compared with equals. A different model wipes preferences and the
            // session before the new model is stored, while an identical one keeps existing state.
            if (initStore.getInitModel() != initData) {
                appPreferences.clear()
                sessionStore.clear()
            }

            initStore.setInitModel(initData)
            // The organization from the init model becomes the domain that logout and
            // updatePushRegistration read.
            domainStore.setDomain(initData.organization)
        }
    }

    suspend fun logout() = withContext(Dispatchers.IO) {
        // Sockets are disconnected before the device logout request is sent.
        resetPush()

        val domain = domainStore.getDomain()
        val deviceId = sessionStore.deviceId

        try {
            retryIO(times = 2) {
                chatApi.logoutDevice(deviceId).await()
            }
        } finally {
            if (domain != null) {
                initStore.clearToken(domain)
                sessionStore.clear()
            }

            chatStateStorage.clear()
        }
    }

    suspend fun sendCustomerEvent(name: String, attributes: Map<String, Any?>?) =
        withContext(Dispatchers.IO) {
            val deviceId = sessionStore.deviceId

            val eventData = hashMapOf<String, Any?>()
            eventData["name"] = name
            eventData["created_at"] = TimeUtils.formatTimestamp(TimeUtils.now)
            eventData["data"] = attributes

            // The body is nested as data -> array of one element -> attributes -> the name,
            // created_at and data map; the event name is returned to the caller.
            retryIO(times = 2) {
                chatApi.postDeviceEvents(deviceId, hashMapOf(Pair("data", arrayOf(
                    hashMapOf(Pair("attributes", eventData))
                )))).await()
            }

            return@withContext name
        }

    suspend fun rateChat(chatId: Int, rating: Int) = withContext(Dispatchers.IO) {
        val result = retryIO {
            // The update body carries only the rating.
            chatApi.updateChat(chatId, hashMapOf<String, Any>(Pair("rating", rating))).await()
        }
        return@withContext result
    }

    suspend fun startOnlinePing() {
        withContext(Dispatchers.IO) {
            // A negative device id means no registered device, so no ping is attempted; ping
            // errors are swallowed.
            if (sessionStore.deviceId < 0) {
                return@withContext
            }

            try {
                chatApi.pingServer()
            } catch (ignored: Exception) {
            }
        }
    }

    suspend fun updateUser(
        isReset: Boolean,
        isSignInRequest: Boolean,
        params: HashMap<String, Any?>,
    ): HCUser? = withContext(Dispatchers.IO) {
        val deviceUpdate = retryIO {
            // The existing device is updated only on a reset that is not a sign-in; every other
            // case registers a device through the organization API.
            if (isReset && !isSignInRequest) {
                chatApi.updateDevice(sessionStore.deviceId, params).await()
            } else {
                organizationChatApi.registerDevice(params).await()
            }
        }

        // If the init model or its organization is missing, null is returned and nothing from the
        // response is saved.
        val initModel = initStore.getInitModel()
                ?: return@withContext null
        val organization = initModel.organization
                ?: return@withContext null

        sessionStore.setPendingCount(deviceUpdate.device.count)
        // The new session token is stored under the organization as the credential that
        // hasCustomerSession checks.
        initStore.saveCredentials(organization, Token(organization, deviceUpdate.device.session.token))

        // The customer comes from the first included entry of type "customers", with serverId set
        // from that entry's id.
        val deviceSession = deviceUpdate.included.firstOrNull { it.type == "customers" }
        val customer = deviceSession?.customer?.apply {
            serverId = deviceSession.id
        }

        // lastChatId is read before the device id is overwritten, so the comparison below uses the
        // previous value.
        val lastChatId = sessionStore.lastChatId
        // With no customer entry, the device id becomes -1 and the stored user is set to null.
        sessionStore.setDeviceId(deviceSession?.id ?: -1)
        sessionStore.setUser(customer)
        chatStateStorage.setIsBlocked(customer?.blocked == true)

        // A stored id that differs from the new customer forces a reset: for example, last id 5
        // against customer id 7, or 5 with no customer. In that case the session is reset and
        // persisted, and push is registered again.
        if (lastChatId != -1 && (deviceSession == null || lastChatId != deviceSession.id)) {
            sessionStore.reset()
            sessionStore.persist()

            resetPush()
            // Runs after resetPush, so the sockets are reinitialised with the values just stored.
            updatePushRegistration()
        }

        return@withContext customer
    }

    val isChatRated: Boolean
        get() = chatStateStorage.isChatRated

    companion object {
        /**
         * Sentinel for unset session ids, compared in hasCustomerSession.
         */
        private const val USING_DEFAULT = -1
    }
}
