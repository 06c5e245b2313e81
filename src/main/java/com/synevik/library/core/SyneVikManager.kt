/*
 * Acts as the SDK's internal front door: most calls are forwarded to a SyneVikViewModel that is
 * resolved on first use from the library's own Koin container, and initialize also sets up image
 * loading, emoji and a notification channel. Opening the chat screen runs on a main-looper
 * Handler. openChat posts a CallbackRunnable, which calls openMainActivity, and that method asks
 * checkOpenPreconditions whether to proceed. The handler, openTask and attemptCount fields are
 * shared across these steps. They let a not-yet-ready SDK retry the open once a second until it is
 * ready, the user is blocked, or ten attempts have run.
 */
package com.synevik.library.core

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.chat2.ChatFragment
import com.synevik.library.chats.list.ChatsListFragment
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.emoji.EmojiConfig
import com.synevik.library.emoji.EmojiRegistry
import com.synevik.library.ui.helpers.ImageUtils
import com.synevik.library.ui.helpers.ensureNotificationChannel
import com.synevik.library.notifications.PushNotifier
import org.koin.core.Koin
import org.koin.core.KoinComponent

internal class SyneVikManager(private val context: Context): KoinComponent {
    /**
     * The view model is fetched only on first access and without locking, so that first access is
     * expected to come from a single thread.
     */
    private val coreLazy : Lazy<SyneVikViewModel> = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SyneVikViewModel>() }
    private val coreService get() = coreLazy.value
    /**
     * Created by openChat and reset to null after a blocked or successful open, so the next
     * openChat starts with a fresh Handler.
     */
    private var handler: Handler? = null
    private var openTask: Runnable? = null
    /**
     * Counts not-ready runs of the open task and goes back to 0 on every outcome except a retry.
     */
    private var attemptCount = 0

    val chatUrl: String? get() = coreService.getChatUrl()
    val state: SyneVik.State get() = coreService.getState()
    val user: HCUser? get() = coreService.getCurrentUser()
    val theme: HCTheme get() = coreService.getTheme()
    val isChatsListVisible: Boolean get() = ChatsListFragment.isShown
    val isReady: Boolean get() = coreService.getState() == SyneVik.State.READY
    val isNotificationsAllowed: Boolean get() = ChatFragment.isNotificationsAllowed()

    fun clearSession() { coreService.sendCloseBroadcast() }
    /**
     * onFirebaseMessage and onPushReceived do the same thing: wrap the message in HCPushDataModel
     * and pass it to a PushNotifier resolved from Koin on each call.
     */
    fun onFirebaseMessage(firebaseMessage: RemoteMessage) {
        val pushNotifier : PushNotifier = getKoin().get()
        pushNotifier.handlePush(HCPushDataModel(firebaseMessage))
    }

    fun fetchUnreadCount(
        userCallback: Callback<Int>
    ) = coreService.getUnreadChatsCount(userCallback)

    fun updateUser(user: HCUser, callback: Callback<HCUser>?) {
        // Adapts the caller's Callback<HCUser> to the nullable-typed callback the view model
        // expects; with a null callback the result is dropped.
        coreService.updateUser(user, object: Callback<HCUser?>() {
            override fun onError(message: String) { callback?.onError(message) }
            override fun onSuccess(user: HCUser?) { callback?.onSuccess(user) }
        })
    }

    fun openChat(options: HCOptions?, callback: Callback<Any>? = null) {
        // Options are saved before the task is posted, so the screen opened later sees them.
        options?.let { coreService.saveOptions(it) }
        // Bound to the main looper, so the open task runs on the main thread whatever thread
        // openChat was called from.
        if (handler == null) handler = Handler(Looper.getMainLooper())
        // Each call's task answers that call's callback; a pending task from an earlier call is dropped.
        openTask?.let { handler?.removeCallbacks(it) }
        openTask = CallbackRunnable(callback)
        openTask?.let { handler?.post(it) }
    }

    fun initialize(
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser?,
        callback: Callback<Any>?,
        initOptions: HCOptions?
    ) {
        // The view model is initialised before the image loader, emoji and notification channel
        // are set up.
        coreService.init(organization, appId, secret, user, callback, initOptions)
        ImageUtils.initImageLoader(context)
        initEmoji(context)
        createNotificationChannel(context)
    }

    fun trackEvent(
        eventName: String,
        attributes: Map<String, Any>,
        callback: Callback<Any>?
    ) {
        coreService.trackEvent(eventName, attributes, callback)
    }

    fun onPushReceived(firebaseMessage: RemoteMessage) {
        val pushNotifier : PushNotifier = getKoin().get()
        pushNotifier.handlePush(HCPushDataModel(firebaseMessage))
    }

    fun logout(callback: Callback<Any>?) {
        coreService.logout(callback)
    }

    private fun openMainActivity(callback: Callback<Any>?) {
        if (checkOpenPreconditions(callback)) return
        // Success is reported before the activity is actually started.
        callback?.onSuccess(null)
        val intent = SyneVikMainActivity.createIntent(context).apply {
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
            // context such as the application context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        }
        context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, R.anim.anim_hc_slide_in_bottom, R.anim.anim_hc_none).toBundle())
    }

    // Returns true when the chat screen must not be opened now; while the SDK is not ready
    // the open task is re-posted once a second, up to 10 attempts.
    private fun checkOpenPreconditions(callback: Callback<Any>?): Boolean {
        if (openTask != null) {
            // Removes any queued copy of the task, so at most one retry stays pending.
            handler?.removeCallbacks(openTask!!)
            val user = coreService.getCurrentUser()
            // A blocked user fails at once with no retry, whether the user object or the SDK state
            // reports it.
            if (user?.blocked == true || state == SyneVik.State.ERROR_BLOCKED_USER) {
                attemptCount = 0
                handler = null
                callback?.onError("user_blocked")
                return true
            } else if (!isReady) {
                // Pre-increment: runs where the count reaches 1 through 9 re-post the task, and
                // the run that reaches 10 reports cant_open_chat. That gives ten runs, about nine
                // seconds apart from first to last.
                if (++attemptCount < 10) {
                    handler?.postDelayed(openTask!!, 1000)
                } else {
                    attemptCount = 0
                    Log.e("HCLog", "Can't open chat screen. Try to update user")
                    callback?.onError("cant_open_chat")
                }
                return true
            } else {
                // Ready: the counters reset and false lets openMainActivity go on to start the
                // activity.
                handler = null
                attemptCount = 0
            }
        }
        return false
    }

    // Uses the bundled emoji font when it is available on the classpath.
    private fun initEmoji(context: Context) {
        val isEmoji2BundledOnClasspath: Boolean = try {
            Class.forName("androidx.emoji.bundled.BundledEmojiCompatConfig")
            true
        } catch (e: Exception) {
            false
        }
        val config =
            if (isEmoji2BundledOnClasspath) BundledEmojiCompatConfig(context) else EmojiConfig(); config.setReplaceAll(true)
        EmojiCompat.init(config)
        EmojiRegistry.load(context)
    }

    private fun createNotificationChannel(context: Context) =
        context.ensureNotificationChannel("com.synevik.sdk.ANDROID.customer", R.string.hc_notification_channel_text)

    /**
     * Points every getKoin lookup in this class, including the view model and PushNotifier, at
     * SyneVik.koinApp.
     */
    override fun getKoin(): Koin = SyneVik.koinApp.koin

    /**
     * Inner so that run can call openMainActivity; each instance carries the callback of the
     * openChat call that created it.
     */
    inner class CallbackRunnable(private val callback: Callback<Any>?) : Runnable {
        override fun run() { openMainActivity(callback) }
    }
}
