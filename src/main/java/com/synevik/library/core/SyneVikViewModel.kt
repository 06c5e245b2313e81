package com.synevik.library.core

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repositoryimpl.Repository
import com.synevik.library.api.request.MessagesSender.SenderListener
import com.synevik.library.socket.SocketRepository.SocketListener
import com.synevik.library.ui.helpers.sendEventBroadcast
import com.synevik.library.ui.helpers.sendStateBroadcast
import com.synevik.library.notifications.PushNotifier
import com.synevik.library.viewmodel.BaseChatViewModel
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.KoinComponent

internal class SyneVikViewModel(
    private val context: Context,
    private val repository: Repository,
) : BaseChatViewModel(context, repository), SenderListener, SocketListener, KoinComponent {

    private var state: SyneVik.State = SyneVik.State.IDLE

    private var pingJob: Job? = null

    init {
        repository.messagesSender.addSenderListener(this)
        repository.socketRepository.addListener(this)
    }

    override fun getKoin(): Koin = SyneVik.koinApp.koin

    fun getState(): SyneVik.State = state

    fun getTheme(): HCTheme = repository.options.theme

    fun getCurrentUser(): HCUser? = repository.currentUser

    fun isUserBlocked(): Boolean {
        return getCurrentUser()?.blocked ?: false
    }

    fun getChatUrl(): String? {
        val chatId = repository.customerId ?: return null
        val companyId = repository.domainStore.getDomain() ?: return null

        return "https://$companyId.synevik.com/v2/chats/$chatId"
    }

    private fun setState(v: SyneVik.State) {
        state = v
        context.sendStateBroadcast(v)
    }

    private fun refreshPushToken(callback: Callback<Any>?) {
        Thread {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // deleteInstanceId blocks, so it runs on a worker thread. The token fetch runs on
                // the main looper in finally, so it runs whether or not the delete succeeded.
                Handler(Looper.getMainLooper()).post {
                    FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
                        repository.initStore.setToken(result.token)
                        callback?.onSuccess(null)
                    }
                }
            }
        }.start()
    }

    // Pings the server every 30 seconds
    private fun startPing() {
        pingJob?.cancel()
        pingJob = launch {
            // An IOException from a ping is ignored so the loop keeps going. Any other exception
            // ends the coroutine.
            for (i in 0 until Int.MAX_VALUE - 1) {
                try {
                    repository.startOnlinePing()
                } catch (e: IOException) {
                    /* ignore */
                }
                delay(30_000)
            }
        }
    }

    private suspend fun runInitialization(user: HCUser?, callback: Callback<Any>? = null) {
        context.sendStateBroadcast(SyneVik.State.LOADING)

        try {
            repository.loadApplicationData()

            if (user != null) {
                // A null, empty or blank userId registers a new user. Any other userId updates the
                // existing one.
                val updateExistingUser = !user.userId.isNullOrBlank()
                registerDeviceOrUpdate(user, updateExistingUser)
                // The sockets need the customer id, which the registration stores.
                repository.updatePushRegistration()
                checkUserChats()
            }

            // The callback gets success before pinging starts and before READY is broadcast.
            callback?.onSuccess(Any())

            startPing()

            setState(SyneVik.State.READY)
        } catch (e: Exception) {
            val errorMessage = e.localizedMessage ?: "application: unknown error"

            Log.e("SyneVik", errorMessage)
            e.printStackTrace()

            callback?.onError(errorMessage)

            // The state is chosen by comparing the message text with "user_blocked", which
            // registerDeviceOrUpdate throws for a blocked user. Any other failure, including a
            // null message, maps to ERROR_INITIALIZATION.
            setState(
                if (errorMessage != "user_blocked") SyneVik.State.ERROR_INITIALIZATION
                else SyneVik.State.ERROR_BLOCKED_USER
            )
        }
    }

    private suspend fun registerDeviceOrUpdate(
        user: HCUser? = null,
        updateExisting: Boolean = false,
        callback: Callback<HCUser>? = null,
    ) {
        val params = buildPushParams(user)

        // The first flag is true only when params.first converts to a positive Int.
        val customer = repository.updateUser(
            params.first.toInt() > 0,
            updateExisting,
            params.second
        ) ?: throw Exception("Can't update user. Something went wrong.")

        // The blocked flag is read from the repository's current user after updateUser returns,
        // not from the user that was passed in.
        if (isUserBlocked()) {
            setState(SyneVik.State.ERROR_BLOCKED_USER)
            // runInitialization matches this text exactly to report ERROR_BLOCKED_USER. Changing
            // it makes a blocked user look like an initialization failure.
            throw Exception("user_blocked")
        }

        setState(SyneVik.State.READY)

        callback?.onSuccess(customer)

        repository.checkCustomerHaveChats()
    }

    private suspend fun checkUserChats() {
        try {
            repository.checkCustomerHaveChats()
        } catch (e: Exception) {
            // If the chats check fails, the current user is re-registered and the check is tried
            // again. This repeats until the check succeeds or re-registration throws.
            registerDeviceOrUpdate(repository.currentUser)
            checkUserChats()
        }
    }

    fun getUnreadChatsCount(callback: Callback<Int>) {
        // With no session or a blocked user, 0 is reported at once without a network call.
        if (!repository.hasCustomerSession || isUserBlocked()) {
            Log.w("HCLog", "Can't get unread chats count. User is not created or blocked. Return 0")
            callback.onSuccess(0)
            return
        }

        launch {
            try {
                callback.onSuccess(repository.getUnreadMessagesCount())
            } catch (e: Exception) {
                callback.onError(e.localizedMessage ?: "unknown error")
            }
        }
    }

    fun updateUser(user: HCUser, callback: Callback<HCUser>?) {
        launch {
            try {
                registerDeviceOrUpdate(user, callback = callback)
            } catch (e: Exception) {
                callback?.onError(e.localizedMessage ?: "unknown error")
            }
        }
    }

    fun saveOptions(options: HCOptions) {
        launch {
            repository.saveOptions(options)
        }
    }

    fun init(
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser?,
        callback: Callback<Any>?,
        options: HCOptions?,
    ) {
        val initModel = InitModel(organization, appId, secret)
        // Falls back to the stored user. If both are null, initialization only loads application
        // data.
        val initUser = user ?: getCurrentUser()

        launch {
            repository.saveInitData(initModel)
            repository.saveOptions(options ?: HCOptions.createDefault())

            runInitialization(initUser, callback)
        }
    }

    fun trackEvent(name: String, props: Map<String, Any>, callback: Callback<Any>?) {
        // With no customer session, this reports an error to the callback and returns.
        if (!repository.hasCustomerSession) {
            callback?.onError("Can't track event. User is not created.")
            return
        }

        launch {
            try {
                // The event is sent whether or not a callback is given.
                val response = repository.sendCustomerEvent(name, props)
                callback?.onSuccess(response)
            } catch (e: Exception) {
                callback?.onError(
                    e.localizedMessage ?: "Can't track event. Something went wrong."
                )
            }
        }
    }

    fun logout(callback: Callback<Any>?) {
        getKoin().get<PushNotifier>()
            .clearAll()

        launch {
            try {
                repository.logout()

                // FirebaseInstanceId needs an initialized FirebaseApp, so the token is refreshed
                // only when one exists.
                if (FirebaseApp.getApps(context).isNotEmpty()) {
                    refreshPushToken(callback)
                } else {
                    callback?.onSuccess(null)
                }
            } catch (e: Exception) {
                // A failed logout still reports success to the callback.
                callback?.onSuccess(null)
            }
        }
    }

    fun sendCloseBroadcast() {
        Intent(HC_BROADCAST_ACTION)
            .apply { putExtra(HC_BROADCAST_EXTRA_TYPE, HC_BROADCAST_TYPE_CLOSE) }
            .run { LocalBroadcastManager.getInstance(context).sendBroadcast(this) }
    }

    override fun onUnreadChatsCountChanged(count: SUnreadChatsCount) {
        context.sendEventBroadcast(SyneVik.Event.ON_UNREAD_COUNT_CHANGED)
    }

    override fun onCustomerChanged(changed: SUserChanged) {
        when {
            changed.isBlockedChanged() -> {
                repository.setBlocked(changed.isBlocked())

                when (changed.isBlocked()) {
                    true -> {
                        setState(SyneVik.State.ERROR_BLOCKED_USER)
                    }
                    false -> {
                        // Initialization runs again only when the user is unblocked while in
                        // ERROR_BLOCKED_USER. Other states stay unchanged.
                        if (state == SyneVik.State.ERROR_BLOCKED_USER) {
                            launch { runInitialization(getCurrentUser()) }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val HC_BROADCAST_ACTION = "HC_BROADCAST"
        private const val HC_BROADCAST_EXTRA_TYPE = "type"
        private const val HC_BROADCAST_TYPE_CLOSE = "close"
    }
}
