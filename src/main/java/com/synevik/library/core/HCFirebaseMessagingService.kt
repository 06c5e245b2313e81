/*
 * Receives Firebase Cloud Messaging events for the SDK. Each incoming message is wrapped in
 * HCPushDataModel and passed to the PushNotifier unless it belongs to the chat already on screen.
 * Each new token is saved to the SDK's private preferences. Dependencies are resolved through the
 * SDK's own Koin instance.
 */
package com.synevik.library.core

import android.content.Context
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.chat2.ChatFragment
import com.synevik.library.notifications.PushNotifier

import org.koin.android.ext.android.get
import org.koin.core.Koin
import org.koin.core.KoinComponent

class HCFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
    /**
     * Dependencies come from the SDK's own Koin app, so SyneVik.init must have run before any
     * push arrives.
     */
    override fun getKoin(): Koin = SyneVik.koinApp.koin

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        Log.d("HCD", "got push: ${message.data}")
        val model = HCPushDataModel(message)

        // The notification is skipped only when the push targets the current chat and that chat is
        // visible; if either condition fails, it is shown.
        if (model.chatId != ChatFragment.currentChatId || !ChatFragment.isVisible()) {
            get<PushNotifier>().handlePush(model)
        } else {
            Log.d("HCD", "don't show push: isActive")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Saved under firebase_key_token in hc.sdk.sp; apply writes to disk asynchronously.
        getSharedPreferences("hc.sdk.sp", Context.MODE_PRIVATE).edit().putString("firebase_key_token", token).apply()
    }
}
