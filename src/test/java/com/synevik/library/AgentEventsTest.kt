/*
 * Checks two agent events in an open chat. A typing event emitted on the chat's channel shows the
 * agent's first name, and a message carrying a request_rating type shows a rating card whose
 * tapped choice is saved on the server. Every step waits with until because the screen updates
 * asynchronously.
 */
package com.synevik.library

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synevik.library.ChatScreens.ORG
import com.synevik.library.ChatScreens.findText
import com.synevik.library.ChatScreens.json
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.until
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AgentEventsTest {

    @Test
    fun theAgentsTypingAndRatingRequestShowAndTheRatingGoesToTheServer() {
        ChatScreens.customer()
        val screen = open()
        val chat = ChatScreens.send(screen, "Hello")

        // The channel name is built from ORG and the id of the chat just sent.
        server.emit("typingInsight[$ORG][$chat]", json("{user:{id:1,name:'Anna Lee'}}"))
        val typing = screen.findViewById<TextView>(R.id.typing_text)
        until("the typing indicator") { typing.visibility == View.VISIBLE }
        assertEquals("Anna is typing…", typing.text.toString())

        server.agentMessage(chat, 1, json("{text:'',techData:{type:'request_rating'}}"))
        val rating = screen.findViewById<ViewGroup>(R.id.rating_container)
        until("the rating card") { rating.childCount == 1 }
        tap(findText(rating, "Great")!!.parent as View)
        until("the rating") { server.chat(chat).has("rating") }
        // The "Great" choice is stored on the server as 3.
        assertEquals(3, server.chat(chat).get("rating").asInt)
        // The card is removed once the rating has been sent, leaving the container empty.
        until("the card gone") { rating.childCount == 0 }
    }

    /** A finger down and up at the middle of a view, given to its parent, which takes the touches. */
    private fun tap(view: View) {
        // left, right, top and bottom are relative to the parent, so the centre is in the parent's
        // coordinates, where the events are dispatched.
        val x = (view.left + view.right) / 2f
        val y = (view.top + view.bottom) / 2f
        val time = SystemClock.uptimeMillis()
        // Down and up share one timestamp and one point, so the parent receives a complete tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            (view.parent as View).dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    companion object {
        /**
         * One server is started for the whole class, and every test reaches it through server.
         */
        @ClassRule @JvmField val up = ChatScreens.Server()
        private val server get() = up.server
    }
}
