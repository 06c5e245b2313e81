package com.synevik.library

import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.ChatScreens.findText
import com.synevik.library.ChatScreens.json
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.until
import com.synevik.library.api.request.MessagesSender
import com.synevik.library.chat.holder.MessageListAdapter
import com.synevik.library.chat.holder2.TextMessageHolder
import com.synevik.library.core.SyneVik
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConversationTest {

    @Test
    fun aSentMessageReachesTheServerAndShowsOnTheCustomersSide() {
        ChatScreens.customer()
        // A plain open shows a new chat over the list; its first message makes the chat.
        val screen = open()
        val chat = ChatScreens.send(screen, "Where is my order?")
        assertEquals("Where is my order?", server.messages(chat).single().get("text").asString)
        val messages = screen.findViewById<RecyclerView>(R.id.messages_list)
        until("the message") { messages.findViewHolderForAdapterPosition(0) is TextMessageHolder }
        assertTrue(bubbleCentre(messages, 0) > messages.width / 2)
        // A short message takes one line (text measured by the native graphics): the bubble's width is a share of the screen's.
        val sent = findText(messages, "Where is my order?") as TextView
        assertEquals(1, sent.lineCount)

        // The agent answers: on the other side, in its side's text colour, and read at once while the chat is open.
        server.agentMessage(chat, 1, json("{text:'Soon'}"))
        until("the answer") { messages.adapter!!.itemCount == 2 && messages.findViewHolderForAdapterPosition(0) != null }
        assertTrue(bubbleCentre(messages, 0) < messages.width / 2)
        val incoming = ContextCompat.getColor(screen, SyneVik.getTheme().chatArea.incomingBubbleTextColor)
        assertEquals(incoming, (findText(messages, "Soon") as TextView).currentTextColor)
        until("the read receipt") { server.chat(chat).get("unreadMessagesCount").asInt == 0 }

        // A web address in the agent's text is a link; tapped, the chat screen opens it.
        val claim = "Your claim: https://example.test/claims/42"
        server.agentMessage(chat, 1, json("{text:'$claim'}"))
        until("the link") { findText(messages, claim) != null }
        val text = findText(messages, claim) as TextView
        (text.text as Spanned).getSpans(0, claim.length, ClickableSpan::class.java).single().onClick(text)
        assertEquals("https://example.test/claims/42", shadowOf(screen).nextStartedActivity.dataString)

        // A message with an earlier one's text has its own row: the agent's echo, then the customer's repeat.
        val adapter = messages.adapter as MessageListAdapter
        val echo = server.agentMessage(chat, 1, json("{text:'Where is my order?'}")).get("id").asInt
        until("the echo") { adapter.getFirstId() == echo }
        assertEquals(4, adapter.itemCount)
        ChatScreens.send(screen, "Where is my order?")
        until("the repeat's id") { server.messages(chat).size == 5 && adapter.getFirstId() != 0 }
        assertEquals(5, adapter.itemCount)

        // A message the server refuses (its chat is gone) is refused once: the network poll, started while offline, doesn't send it again.
        val sender = SyneVik.koinApp.koin.get<MessagesSender>()
        var refusals = 0
        sender.addSenderListener(object : MessagesSender.SenderListener { override fun onError(message: String) { refusals++ } })
        val connectivity = screen.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        sender.sendText(chat + 1000, "Anyone there?")
        shadowOf(connectivity).setActiveNetworkInfo(network)
        until("the refusal") { refusals == 1 }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(50) }
        assertEquals(1, refusals)
    }

    private fun bubbleCentre(messages: RecyclerView, position: Int): Int {
        val card = messages.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.hc_card_group_chat_message)
        return (card.left + card.right) / 2 + (card.parent as View).left
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server()
        private val server get() = up.server
    }
}
