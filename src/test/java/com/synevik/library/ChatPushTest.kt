/*
 * Feeds pushes to FCMBroadcastReceiverAggregator as FCM intents and checks where each one goes,
 * judged by its data. A push with a chatId becomes a notification whose id is the chat id, with
 * one text line per message. Tapping that notification opens the chat in SyneVikMainActivity. A
 * push without a chatId reaches the React Native Firebase receiver. A CleverTap push (wzrk_pn) is
 * shown through FCMListenerServiceAggregator and reaches neither of the others. A single test runs
 * every case in order, so counts such as the one JS push depend on the earlier steps.
 */
package com.synevik.library

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.cyrabex.customer.firebase.FCMBroadcastReceiverAggregator
import com.cyrabex.customer.firebase.FCMListenerServiceAggregator
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.ChatScreens.ORG
import com.synevik.library.ChatScreens.json
import com.synevik.library.ChatScreens.until
import com.synevik.library.chat2.ChatFragment
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatPushTest {

    /**
     * Each pair becomes a string extra, as FCM data arrives; for example, push("text" to "Hi")
     * gives a Bundle holding text=Hi.
     */
    private fun push(vararg data: Pair<String, String>) = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }

    @Test
    fun eachPushGoesItsWayAndAChatPushOpensItsChat() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val receiver = FCMBroadcastReceiverAggregator()
        // Wraps the data in the intent action that FCM delivers its messages with.
        fun receive(data: Bundle) = receiver.onReceive(app, Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data))

        // An agent writes twice in a chat: one notification for the chat, with both lines.
        val chatId = server.createChat(ChatScreens.customer(), json("{}")).get("id").asInt
        for (text in listOf("Hello", "Are you there?")) {
            server.agentMessage(chatId, 1, json("{text:'$text'}"))
            receive(push("chatId" to "$chatId", "organization" to ORG, "authorName" to "Anna", "text" to text))
        }
        // Two pushes for one chat must still leave a single notification.
        assertEquals(1, notifications.allNotifications.size)
        val notification = notifications.getNotification(chatId)
        assertEquals(2, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.size)
        // Shortcodes side by side each become their emoji.
        receive(push("chatId" to "$chatId", "organization" to ORG, "authorName" to "Anna", "text" to ":clap::ok_hand:"))
        assertEquals("👏👌", notifications.getNotification(chatId).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.last().toString())
        // Tapped, it opens that chat.
        Robolectric.buildActivity(SyneVikMainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        // The notification's content intent, replayed as the activity's start intent, must bring
        // up that chat; until turns the main looper while the screen loads it.
        until("the chat opened") { ChatFragment.currentChatId == chatId }

        // A push without a chat id goes to React Native Firebase (the JS side).
        receive(push("organization" to ORG, "text" to "Sale"))
        assertEquals("Sale", ReactNativeFirebaseMessagingReceiver.getReceived().single().data["text"])

        // A CleverTap push goes to CleverTap, which shows it, and to neither the chat SDK nor JS.
        app.getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationChannel("offers", "Offers", NotificationManager.IMPORTANCE_DEFAULT))
        val cleverTap = push("wzrk_pn" to "true", "nm" to "50% off", "nt" to "Offers", "wzrk_id" to "1", "wzrk_cid" to "offers")
        // The service gets the CleverTap push first and the receiver gets it second; neither may
        // add a chat notification or a second JS push.
        Robolectric.buildService(FCMListenerServiceAggregator::class.java).create().get().onMessageReceived(RemoteMessage(cleverTap))
        receive(cleverTap)
        until("CleverTap's notification") { notifications.allNotifications.size == 2 }
        assertTrue(notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TEXT) == "50% off" })
        // Only the earlier Sale push has reached JS.
        assertEquals(1, ReactNativeFirebaseMessagingReceiver.getReceived().size)
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server()
        private val server get() = up.server
    }
}
