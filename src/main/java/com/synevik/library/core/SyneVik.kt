package com.synevik.library.core

import android.app.Application
import android.content.Context
import android.util.Log

import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.attachments.selection.AttachmentSelection
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.di.AppModules

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication

/**
 * Every public call delegates to sdk, a lateinit property. Calling anything before init therefore
 * throws instead of failing quietly.
 */
@Suppress("unused")
object SyneVik {

    const val TAG = "SyneVik"
    lateinit var koinApp: KoinApplication

    private lateinit var sdk: SyneVikManager

    const val STATE = "HC_STATE"
    const val STATE_TYPE = "HC_STATE_TYPE"

    const val EVENTS = "HC_EVENTS"
    const val EVENT_TYPE = "HC_EVENT_TYPE"
    const val EVENT_DATA = "HC_EVENT_DATA"

    const val SCREEN_TYPE = "HC_SCREEN_TYPE"

    const val URL = "HC_URL"

    /**
     * Uses a standalone Koin application rather than the global one. The modules are registered
     * before the manager is created.
     */
    internal fun init(context: Context) {

        koinApp = koinApplication {
            androidContext(context)
            androidLogger(Level.ERROR)

            modules(
                listOf(
                    AppModules.getStorageModule(),
                    AppModules.getNetworkModule(),
                    AppModules.getCoreModule(),
                    AppModules.getRepositoryModule(),
                    AppModules.getConverterModule(),
                    AppModules.getViewModelModule(),
                    AppModules.getServiceModule()
                )
            )
        }

        sdk = SyneVikManager(context)
        // The authority of the FileProvider (in the manifest) that downloads are opened through.
        AttachmentSelection.instance.setRootPath("${context.packageName}.synevik.fileprovider")
    }

     @JvmStatic
     @JvmOverloads
     fun initialize(
         application: Application,
         organization: String,
         appId: Int,
         secret: String,
         user: HCUser? = null,
         options: HCOptions? = null,
         callback: Callback<Any>? = null
     ) {
         // The SDK's container is built once, from the application's context.
         if (!::sdk.isInitialized) init(application.applicationContext)
         initialize(organization, appId, secret, user, options, callback)
     }

    @JvmStatic
    @JvmOverloads
    fun initialize(
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser? = null,
        options: HCOptions? = null,
        callback: Callback<Any>? = null
    ) {
        // The manager takes callback before options, which is the reverse of this signature.
        sdk.initialize(organization, appId, secret, user, callback, options)
    }

    @JvmStatic
    @JvmOverloads
    fun showChatScreen(context: Context, options: HCOptions? = null) {
        sdk.openChat(options)
    }

    @JvmStatic
    @JvmOverloads
    fun showChatScreen(
        options: HCOptions? = null,
        callback: Callback<Any>? = null
    ) {
        sdk.openChat(options, callback)
    }

    @JvmStatic
    fun getChatUrl(): String? = sdk.chatUrl

    @JvmStatic
    fun closeChat() {
        if (sdk.isNotificationsAllowed || sdk.isChatsListVisible) {
            sdk.clearSession()
        }
    }

    @JvmStatic
    fun logout(callback: Callback<Any>? = null) {
        sdk.logout(callback)
    }

    @JvmStatic
    fun getUnreadMessagesCount(callback: Callback<Int>) {
        sdk.fetchUnreadCount(callback)
    }

    @JvmStatic
    fun getUnreadChatsCount(callback: Callback<Int>) {
        sdk.fetchUnreadCount(callback)
    }

    @JvmStatic
    fun showNotification(message: RemoteMessage) {
        sdk.onPushReceived(message)
    }

    /**
     * Logs an error each time it returns false, so every guarded call that fails also logs.
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        val isReady = sdk.isReady
        if (!isReady) Log.e(TAG, "SDK is not initialized")
        return isReady
    }

    @JvmStatic
    fun isChatVisible(): Boolean = sdk.isNotificationsAllowed
    @JvmStatic
    fun isChatsListVisible(): Boolean = sdk.isChatsListVisible

    @JvmStatic
    fun getState(): State = sdk.state
    @JvmStatic
    fun getUser(): HCUser? = sdk.user
    @JvmStatic
    fun getTheme(): HCTheme = sdk.theme
    @JvmStatic
    fun getVersion(): String {
        return "3.0.0-beta.04"
    }

    @JvmStatic
    fun addNotification(message: RemoteMessage) {
        sdk.onFirebaseMessage(message)
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String, url: String? = null, title: String? = null, callback: Callback<Any>? = null) {
        // An uninitialized SDK reports through the callback instead of throwing. Without a
        // callback, the event is dropped.
        if (!isInitialized()) {
            callback?.onError("SDK is not initialized")
            return
        }

        // Only non-null url and title become params. If both are null, an empty map is sent.
        val params = HashMap<String, String>()
        url?.let { params["url"] = it }
        title?.let { params["title"] = it }
        sdk.trackEvent(eventName, params, callback)
    }

    @JvmStatic
    @JvmOverloads
    fun updateUser(user: HCUser, callback: Callback<HCUser>? = null) {
        sdk.updateUser(user, callback)
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventName: String, data: Map<String, Any>, callback: Callback<Any>? = null) {

        // Uses the same initialization guard as the url/title overload.
        if (!isInitialized()) {
            callback?.onError("SDK is not initialized")
            return
        }

        sdk.trackEvent(eventName, data, callback)
    }

    enum class State {
        IDLE, READY, LOADING, ERROR_BLOCKED_USER, ERROR_INITIALIZATION, ERROR_UNKNOWN
    }

    enum class Event {
        FIRST_MESSAGE, SCREEN_CLOSED, SCREEN_OPENED, ON_IMAGE_URL, ON_FILE_URL, ON_ANY_OTHER_URL, ON_UNREAD_COUNT_CHANGED
    }

    enum class Screen {
        PRE_CHAT_FORM, CHAT, CHATS_LIST, IMAGE_PREVIEW, FILE_PICKER
    }

}
