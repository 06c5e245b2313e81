package com.cyrabex.customer

import com.cyrabex.customer.start.ChatStart
import com.synevik.library.core.SyneVik
import com.synevik.server.ChatServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK initialises once a process, so the refusal has a class (a test JVM) of its own. */
@RunWith(RobolectricTestRunner::class)
class MainApplicationRefusedTest {

    @Test
    fun aServerThatRefusesTheAppsSecretFailsTheChatSdkStart() {
        val app = RuntimeEnvironment.getApplication() as MainApplication

        // The SDK hands the refusal to the callback of RNSyneVikModule.initSDK, which logs it.
        assertEquals("SDK initialization failed: HTTP 401 Client Error", ChatStart.awaitInitialization())
        assertEquals(listOf(SyneVik.State.LOADING, SyneVik.State.ERROR_INITIALIZATION), ChatStart.states(app))
        assertTrue(server.deviceIds().isEmpty())
    }

    companion object {
        private lateinit var server: ChatServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ChatStart.startServer("another secret")
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }
}
