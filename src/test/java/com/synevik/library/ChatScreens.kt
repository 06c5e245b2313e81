package com.synevik.library

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.customer.start.ChatStart
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synevik.library.chat2.ChatFragment
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.HCOptions
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.server.ChatServer
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The chat screens' tests' part: the SDK opens its screen as an app would call it, and the tests wait on it. */
object ChatScreens {
    const val ORG = ChatStart.ORGANIZATION

    /** The chat server, up before Robolectric creates the application, knowing MainApplication's secret or another. */
    class Server(private val secret: String = ChatStart.SECRET) : ExternalResource() {
        lateinit var server: ChatServer
        override fun before() { server = ChatStart.startServer(secret) }
        override fun after() = server.shutdown()
    }

    /** The customer the SDK registered as, once its start has ended. */
    fun customer(): Int {
        ChatStart.awaitInitialization()
        return SyneVik.getUser()!!.serverId
    }

    /** SyneVik.showChatScreen's answer: "opened", or the error it gave. */
    fun showChatScreen(options: HCOptions?): String {
        var answer: String? = null
        SyneVik.showChatScreen(options, object : Callback<Any>() {
            override fun onSuccess(result: Any?) { answer = "opened" }
            override fun onError(message: String) { answer = message }
        })
        until("the answer") { answer != null }
        return answer!!
    }

    /** SyneVik.showChatScreen, answered, and the screen it started. */
    fun open(options: HCOptions? = null): FragmentActivity {
        assertEquals("opened", showChatScreen(options))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SyneVikMainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SyneVikMainActivity::class.java, intent).setup().get()
    }

    /** The customer writes in the open chat screen; the id of the chat the message went to. */
    fun send(screen: FragmentActivity, text: String): Int {
        screen.findViewById<EditText>(R.id.message_input).setText(text)
        screen.findViewById<View>(R.id.send_button).performClick()
        until("the chat") { ChatFragment.currentChatId != null }
        return ChatFragment.currentChatId!!
    }

    fun list(screen: FragmentActivity): RecyclerView = screen.findViewById(R.id.chats_list)

    /** The list's row of the chat whose last message is [lastMessage], once it shows. */
    fun row(screen: FragmentActivity, lastMessage: String): View {
        var row: View? = null
        until("the row of '$lastMessage'") {
            row = (0 until list(screen).childCount).map { list(screen).getChildAt(it) }
                .firstOrNull { text(it, R.id.last_message) == lastMessage }
            row != null
        }
        return row!!
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Lenient JSON (unquoted names, single quotes), as the stand-in takes it. */
    fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /** Turns the main looper, where the SDK and the screens run, until the check holds. */
    fun until(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("no $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
