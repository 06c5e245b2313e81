/*
 * Checks that a chat holding one message of each kind shows each message in its own view holder. A
 * MockWebServer records every path it is asked for. It serves a fixed image body for .png paths
 * and, for any other path, a page whose og tags give a title and that image. The chat is created
 * on the server with six messages, opened from the list, and its holders are read from positions 5
 * down to 0.
 */
package com.synevik.library

import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.ChatScreens.json
import com.synevik.library.ChatScreens.list
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.text
import com.synevik.library.ChatScreens.until
import com.synevik.library.chat2.ChatFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/**
 * h1600dp makes the screen tall enough to lay out all six rows; findViewHolderForAdapterPosition
 * finds only rows that are laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class MessageHoldersTest {

    @Test
    fun eachKindOfMessageShowsInItsHolder() {
        // A web host with an image and a page whose path galrovan's check takes for a video host's.
        val web = MockWebServer()
        val asked = CopyOnWriteArrayList<String>()
        web.dispatcher = object : Dispatcher() {
            // asked.add always returns true, so every path is recorded before the .png test picks
            // the body.
            override fun dispatch(request: RecordedRequest): MockResponse = if (asked.add(request.path!!) && request.path!!.endsWith(".png")) {
                MockResponse().setBody(Buffer().write(Base64.getDecoder().decode(PIXEL)))
            } else {
                // The og:image points back at this host, so the preview's image request is
                // answered too.
                MockResponse().setBody("<meta property=\"og:title\" content=\"A video\"><meta property=\"og:image\" content=\"${web.url("/v.png")}\">")
            }
        }
        web.start()
        val chat = server.createChat(ChatScreens.customer(), json("""{messages:[
            {from:'customer',text:'Hi'},
            {from:'agent',agent:1,text:'See the manual',attachments:{type:'article',title:'Manual',url:'http://127.0.0.1/m'}},
            {from:'agent',agent:1,text:'',file:{extension:'pdf',original_filename:'bill.pdf',size:1234,resource_type:'raw',url:'http://127.0.0.1/bill.pdf'}},
            {from:'agent',agent:1,text:'',file:{extension:'png',original_filename:'box.png',size:70,resource_type:'image',url:'${web.url("/box.png")}'}},
            {from:'agent',agent:1,text:'${web.url("/youtube.com/watch?v=abc")}'},
            {from:'agent',agent:1,text:'',techData:{type:'set_rating',rating:3}}]}""")).get("id").asInt
        val screen = open()
        // Leaves the new-chat screen for the list, where the created chat is the only row.
        screen.onBackPressed()
        until("the chat in the list") { list(screen).childCount == 1 }
        list(screen).getChildAt(0).performClick()
        until("the chat") { ChatFragment.currentChatId == chat }
        val messages = screen.supportFragmentManager.findFragmentByTag("HcChatFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.messages_list)
        until("the messages") { messages.findViewHolderForAdapterPosition(5) != null }

        // Newest first, as the server pages them.
        val holders = (5 downTo 0).map { messages.findViewHolderForAdapterPosition(it)!!.javaClass.simpleName }
        assertEquals(listOf("TextMessageHolder", "ArticleMessageHolder", "FileMessageHolder", "ImageMessageHolder",
            "UrlPreviewHolder", "DateMessageHolder"), holders)
        // The image loads from its URL, and the link preview shows the page's title.
        until("the image") { "/box.png" in asked }
        // Position 1 holds the UrlPreviewHolder; its title shows once the page's og:title is
        // fetched.
        until("the preview") { text(messages.findViewHolderForAdapterPosition(1)!!.itemView, R.id.hc_text_url_preview_title) == "A video" }
        web.shutdown()
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server()
        private val server get() = up.server
        /**
         * Base64 body served for every .png path.
         */
        private const val PIXEL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
