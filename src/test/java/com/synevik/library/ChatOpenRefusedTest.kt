/*
 * Runs the chat server with a secret other than the default that ChatScreens.Server takes, then
 * asks for the chat screen twice. Each answer must be cant_open_chat, and no activity may be
 * started.
 */
package com.synevik.library

import com.cyrabex.customer.start.ChatStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatOpenRefusedTest {

    @Test
    fun anSdkThatDidNotStartRetriesTheOpeningThenReportsCantOpenChat() {
        ChatStart.awaitInitialization()
        // Each call is answered, the second as the first.
        repeat(2) {
            assertEquals("cant_open_chat", ChatScreens.showChatScreen(null))
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    companion object {
        /**
         * As a class rule, the server is up before Robolectric creates the application.
         */
        @ClassRule @JvmField val up = ChatScreens.Server("another secret")
    }
}
