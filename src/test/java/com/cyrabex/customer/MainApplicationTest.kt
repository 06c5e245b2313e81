/*
 * Checks that MainApplication's onCreate runs to its end and that the chat SDK registers the
 * device with a ChatServer knowing the app's secret. The server starts in @BeforeClass, before
 * Robolectric creates the application, and is shut down after the class.
 */
package com.cyrabex.customer

import com.clevertap.android.sdk.CleverTapAPI
import com.cyrabex.customer.start.ChatStart
import com.synevik.library.core.SyneVik
import com.synevik.server.ChatServer
import io.branch.referral.Branch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun theAppStartsAndTheChatSdkRegistersTheDeviceWithTheServer() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // onCreate ran to its end: CleverTap and Branch are set up after the chat SDK's initSDK.
        assertSame(app, CleverTapAPI.getDefaultInstance(app)!!.ctPushAmpListener)
        assertNotNull(Branch.getInstance())

        // awaitInitialization yields the message logged by initSDK's callback; under a refusing
        // server it is the HTTP 401 message instead.
        assertEquals("SDK initialized", ChatStart.awaitInitialization())
        val states = ChatStart.states(app)
        // Only the first and last states are compared, so any states the SDK passes through in
        // between do not matter.
        assertEquals(listOf(SyneVik.State.LOADING, SyneVik.State.READY), listOf(states.first(), states.last()))
        assertEquals(SyneVik.State.READY, SyneVik.getState())
        // Exactly one device id: the registration happened once.
        assertEquals(1, server.deviceIds().size)
    }

    companion object {
        private lateinit var server: ChatServer

        /** Up before Robolectric creates the application, knowing MainApplication's secret. */
        @BeforeClass @JvmStatic
        fun startServer() {
            server = ChatStart.startServer(ChatStart.SECRET)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }
}
