/*
 * Shared base for chat view models: it wraps a Repository, exposes loading and error LiveData and
 * the repository's options, and runs coroutines on the main thread under a SupervisorJob that is
 * cancelled when the model is cleared. Subclasses build the device and user payload for push
 * registration with buildPushParams, and get the participant shown for a chat with getSupportTeam.
 */
package com.synevik.library.viewmodel

import android.content.Context
import android.graphics.Color
import android.util.Log

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.local.Data
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repositoryimpl.Repository
import com.synevik.library.chat.Participant
import com.synevik.library.device.buildAttributes
import com.synevik.library.utils.params.PushPayloadBuilder

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class BaseChatViewModel internal constructor(
    private val context: Context,
    private val repository: Repository
) : ViewModel(), CoroutineScope {

    /**
     * Built on the first getSupportTeam call without a valid chat id, then reused.
     */
    private var cachedSupportTeam: Participant? = null
    /**
     * Each job listed here is cancelled in onCleared before the scope itself.
     */
    private var jobs: List<Job> = ArrayList()

    private val loadingState = MutableLiveData<LoadingState>()
    private val errorMessage = MutableLiveData<String>()
    private val options: HCOptions = repository.options


    protected fun buildPushParams(user: HCUser?): Pair<Int, HashMap<String, Any?>> {
        // The stored token is preferred; Firebase is asked only when none is stored and a
        // FirebaseApp exists, since FirebaseInstanceId needs one.
        var token = repository.initStore.getToken()
        if (token == null) {
            if (FirebaseApp.getApps(context).isEmpty()) {
                Log.w("FA", "Default FirebaseApp is not initialized")
            } else {
                token = FirebaseInstanceId.getInstance().getToken()
            }
        }

        // A missing token becomes an empty string, so the device attributes are still built, just
        // without a push token.
        val firebaseToken = token ?: ""
        if (firebaseToken.isBlank()) Log.w(
            "HCLog",
            "Firebase token is blank yet. Try to call updateUser later to enable push notifications"
        )

        val deviceAttrs = Device().apply {
            data = Data().apply {
                attributes = buildAttributes(context, firebaseToken)
            }
        }

        // The last chat id serves as the user id and is returned alongside the params.
        val userId = repository.sessionStore.lastChatId
        val initModel = repository.initStore.getInitModel()
        // A missing init model is passed as id 0.
        val params = PushPayloadBuilder().build(
            deviceAttrs,
            user,
            userId,
            initModel?.id ?: 0
        )

        return userId to params
    }

    protected fun getContext(): Context = context

    fun onScreenChanged(screen: String) {
        repository.setAccessToken(screen)
        // Every screen other than the chat screen clears the customer after its access token is
        // set.
        if (screen != "HcChatFragment") {
            repository.clearCustomer()
        }
    }

    fun getLoadingState(): MutableLiveData<LoadingState> {
        return loadingState
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getOptions() = options

    internal fun getRepository(): Repository = repository

    protected fun getErrorMessageLiveData() = errorMessage

    fun isChatActive(): Boolean = repository.isChatRated

    /**
     * SupervisorJob stops one failing child from cancelling its siblings; children run on the main
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override fun onCleared() {
        super.onCleared()
        for (j in jobs) j.cancel()
        // Cancels the scope's SupervisorJob, which also stops any child coroutine still running.
        cancel()
    }


    fun getSupportTeam(chatId: Int?): Participant {
        // Ids of zero or more come from the repository; null or negative ids use the cached
        // placeholder team.
        if (chatId != null && chatId >= 0) {
            return repository.getChat(chatId)
        }

        if (cachedSupportTeam == null) {
            val appName = repository.appName
            cachedSupportTeam = Participant().apply {
                // With an app name, the name is formatted into hc_support_team; otherwise the
                // placeholder string is used.
                name = appName?.let {
                    context.getString(R.string.hc_support_team, it)
                } ?: context.getString(R.string.hc_support_team_placeholder)

                color = Color.parseColor("#f3f3f3")
                avatar = AppCompatResources.getDrawable(context, R.drawable.ic_hc_group)
                setHidden(true)
            }
        }
        // Not null here, because the branch above assigns it whenever it was unset.
        return cachedSupportTeam!!
    }

    companion object
}
