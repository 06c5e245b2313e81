package com.synevik.library

import com.synevik.library.ChatScreens.json
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.until
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatFacadeTest {

    /** A facade call's answer: its result, or "error: " and the message. */
    private fun <T> answer(call: (Callback<T>) -> Unit): Any? {
        var answer: Any? = Unit
        call(object : Callback<T>() {
            override fun onSuccess(result: T?) { answer = result }
            override fun onError(message: String) { answer = "error: $message" }
        })
        until("the answer") { answer != Unit }
        return answer
    }

    @Test
    fun theFacadesCallsReachTheServer() {
        val customer = ChatScreens.customer()
        // Two chats, one with an agent's message the customer has not read.
        server.createChat(customer, json("{messages:[{from:'customer',text:'Hi'}]}"))
        val chat = server.createChat(customer, json("{messages:[{from:'customer',text:'Hello'}]}")).get("id").asInt
        server.agentMessage(chat, 1, json("{text:'One'}"))
        server.agentMessage(chat, 1, json("{text:'Two'}"))
        assertEquals(1, answer<Int> { SyneVik.getUnreadChatsCount(it) })
        assertEquals(1, answer<Int> { SyneVik.getUnreadMessagesCount(it) })

        val user = answer<HCUser> { SyneVik.updateUser(HCUser.build { name = "Anna"; email = "anna@example.com" }, it) } as HCUser
        assertEquals(customer, user.serverId)
        assertEquals("Anna", server.chat(server.createChat(customer, json("{}")).get("id").asInt).getAsJsonObject("customer").get("name").asString)

        answer<Any> { SyneVik.trackEvent("viewed", "https://shop.example/item", "Item", it) }
        answer<Any> { SyneVik.trackEvent("paid", mapOf("sum" to 5), it) }
        val events = server.events().map { it.getAsJsonObject("attributes") }
        assertEquals(listOf("viewed", "paid"), events.map { it.get("name").asString })
        assertEquals(json("{url:'https://shop.example/item',title:'Item'}"), events[0].get("data"))
        assertEquals(json("{sum:5}"), events[1].get("data"))
        // Without a callback, the event is sent too.
        SyneVik.trackEvent("left", mapOf("step" to 2))
        until("the event without a callback") { server.events().size == 3 }

        // closeChat's broadcast closes the open chat screen.
        val screen = open()
        SyneVik.closeChat()
        until("the screen closed") { screen.isFinishing }

        // Logout ends the device's session on the server and here; counts are 0 without asking. (Its callback
        // waits for a new Firebase token, which needs Play services.)
        val devices = server.deviceIds()
        SyneVik.logout(null)
        until("the session cleared") { SyneVik.getUser() == null }
        assertTrue(server.deviceIds().size < devices.size)
        assertEquals(0, answer<Int> { SyneVik.getUnreadChatsCount(it) })
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server()
        private val server get() = up.server
    }
}
