/*
 * Opens the chats list for a chat the server created, then changes that chat from the server side
 * and waits for the list row to follow. An agent message sets the unread count to 1. Socket events
 * mark the chat urgent and take the agent offline. A file message is shown by its label, and the
 * count rises to 2.
 */
package com.synevik.library

import android.view.View
import com.google.gson.JsonObject
import com.synevik.library.ChatScreens.ORG
import com.synevik.library.ChatScreens.json
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.row
import com.synevik.library.ChatScreens.text
import com.synevik.library.ChatScreens.until
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatsListUpdatesTest {

    @Test
    fun socketEventsChangeTheList() {
        val customer = ChatScreens.customer()
        val chat = server.createChat(customer, JsonObject()).get("id").asInt
        val screen = open()

        server.agentMessage(chat, 1, json("{text:'It left the warehouse'}"))
        val shown = "It left the warehouse"
        // row finds the chat by its last message, so it also waits until that text shows.
        assertEquals("1", text(row(screen, shown), R.id.unread))
        // An urgent chat gets its marker; an agent who goes offline loses the dot.
        server.emit("chat[$ORG][$customer].changed", json("{id:$chat,status:5,time:${System.currentTimeMillis() / 1000}}"))
        until("the urgent marker") { row(screen, shown).findViewById<View>(R.id.status).visibility == View.VISIBLE }
        server.emit("agent[$ORG].changed", json("{id:1,changes:{online:false}}"))
        until("the offline agent") { row(screen, shown).findViewById<View>(R.id.hc_online_status).visibility != View.VISIBLE }
        // A file's message is named by its kind.
        server.agentMessage(chat, 1, json("{text:'',file:{extension:'pdf',original_filename:'bill.pdf',size:1234,resource_type:'raw'}}"))
        assertEquals("2", text(row(screen, "📎 File"), R.id.unread))
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server()
        private val server get() = up.server
    }
}
