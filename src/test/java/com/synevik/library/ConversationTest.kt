package com.synevik.library

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.ChatScreens.findText
import com.synevik.library.ChatScreens.json
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.until
import com.synevik.library.chat.holder2.TextMessageHolder
import com.synevik.library.chat2.ChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationTest {

    @Test
    fun aSentMessageReachesTheServerAndShowsOnTheCustomersSide() {
        ChatScreens.customer()
        // A plain open shows a new chat over the list; its first message makes the chat.
        val screen = open()
        screen.findViewById<EditText>(R.id.message_input).setText("Where is my order?")
        screen.findViewById<View>(R.id.send_button).performClick()

        until("the chat") { ChatFragment.currentChatId != null }
        val chat = ChatFragment.currentChatId!!
        assertEquals("Where is my order?", server.messages(chat).single().get("text").asString)
        val messages = screen.findViewById<RecyclerView>(R.id.messages_list)
        until("the message") { messages.findViewHolderForAdapterPosition(0) is TextMessageHolder }
        assertTrue(bubbleLeft(messages, 0) > messages.width / 2)
        // A short message takes one line: the bubble's width is a share of the list's.
        val sent = findText(messages, "Where is my order?") as TextView
        assertEquals(1, sent.lineCount)

        // The agent answers: on the other side, and read at once while the chat is open.
        server.agentMessage(chat, 1, json("{text:'Today'}"))
        until("the answer") { messages.adapter!!.itemCount == 2 && messages.findViewHolderForAdapterPosition(0) != null }
        assertTrue(bubbleLeft(messages, 0) < messages.width / 2)
        until("the read receipt") { server.chat(chat).get("unreadMessagesCount").asInt == 0 }
    }

    private fun bubbleLeft(messages: RecyclerView, position: Int): Int {
        val card = messages.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.hc_card_group_chat_message)
        return card.left + (card.parent as View).left
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server()
        private val server get() = up.server
    }
}
