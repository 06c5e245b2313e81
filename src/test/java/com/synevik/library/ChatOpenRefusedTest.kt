package com.synevik.library

import com.synevik.library.ChatScreens.until
import com.cyrabex.customer.start.ChatStart
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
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
            var answer: String? = null
            SyneVik.showChatScreen(null, object : Callback<Any>() {
                override fun onSuccess(result: Any?) { answer = "opened" }
                override fun onError(message: String) { answer = message }
            })
            until("the answer") { answer != null }
            assertEquals("cant_open_chat", answer)
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server("another secret")
    }
}
