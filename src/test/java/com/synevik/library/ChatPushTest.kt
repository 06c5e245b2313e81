package com.synevik.library

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.cyrabex.customer.firebase.FCMBroadcastReceiverAggregator
import com.cyrabex.customer.firebase.FCMListenerServiceAggregator
import com.cyrabex.customer.start.ChatStart
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.ChatTesting.until
import com.synevik.library.chat2.ChatFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.init.InitStore
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.server.ChatServer
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingReceiver
import com.google.gson.JsonObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatPushTest {

    private fun push(vararg data: Pair<String, String>) = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }

    @Test
    fun eachPushGoesItsWayAndAChatPushOpensItsChat() {
        val app = RuntimeEnvironment.getApplication()
        ChatStart.awaitInitialization()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val receiver = FCMBroadcastReceiverAggregator()
        val service = Robolectric.buildService(FCMListenerServiceAggregator::class.java).create().get()
        fun receive(data: Bundle) = receiver.onReceive(app, Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data))

        // The push token reaches the chat SDK through the app's service.
        service.onNewToken("token-1")
        assertEquals("token-1", SyneVik.koinApp.koin.get<InitStore>().token)

        // An agent writes twice in a new chat: one notification for the chat.
        val chatId = server.createChat(SyneVik.getUser()!!.serverId, JsonObject()).get("id").asInt
        server.agentMessage(chatId, 1, JsonObject().apply { addProperty("text", "Hello") })
        for (text in listOf("Hello", "Are you there?")) {
            receive(push("chatId" to "$chatId", "organization" to ChatStart.ORGANIZATION, "authorName" to "Anna", "text" to text))
        }
        assertEquals(1, notifications.allNotifications.size)
        val notification = notifications.getNotification(chatId)
        assertEquals(2, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.size)
        // Tapped, it opens that chat.
        Robolectric.buildActivity(SyneVikMainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        until("the chat opened") { ChatFragment.currentChatId == chatId }

        // A push without a chat id goes to React Native Firebase (the JS side).
        receive(push("organization" to ChatStart.ORGANIZATION, "text" to "Sale"))
        assertEquals("Sale", ReactNativeFirebaseMessagingReceiver.getReceived().single().data["text"])

        // A CleverTap push goes to CleverTap, which shows it, and to neither the chat SDK nor JS.
        val cleverTap = push("wzrk_pn" to "true", "nm" to "50% off", "nt" to "Offers", "wzrk_id" to "1")
        service.onMessageReceived(RemoteMessage(cleverTap))
        receive(cleverTap)
        until("CleverTap's notification") { notifications.allNotifications.size == 2 }
        assertTrue(notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TEXT) == "50% off" })
        assertEquals(1, ReactNativeFirebaseMessagingReceiver.getReceived().size)
    }

    companion object {
        private lateinit var server: ChatServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ChatStart.startServer(ChatStart.SECRET)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }
}
