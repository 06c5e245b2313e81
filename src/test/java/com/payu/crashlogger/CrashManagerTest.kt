/*
 * Checks that CrashManager, started with the application by the manifest's CrashProvider, turns an
 * uncaught exception into a JSON report. It posts the report to the endpoint in the manifest's
 * metadata and still passes the exception on to the handler it found. The companion installs a
 * recording default handler before the class and puts the earlier one back after. Each test opens
 * a CrashServer on that endpoint, lets a thread die in failPayment and reads one report with a 15
 * s wait.
 */
package com.payu.crashlogger

import android.content.pm.PackageManager
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.CrashServer
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CrashManagerTest {

    @Test
    fun anUncaughtExceptionIsPostedAsAReportWithItsStackFrames() {
        CrashServer(endpoint()).use { server ->
            val worker = Thread({ failPayment() }, "payment-worker")
            // The exception escapes the thread, so the default handler gets it; join returns only
            // after that handling ran on the dying thread.
            worker.start()
            worker.join()
            // passedOn was set by the recording handler, showing CrashManager forwarded the
            // exception.
            assertEquals("card token expired", passedOn?.message)

            val report = JSONObject(server.takeReport(15, TimeUnit.SECONDS) ?: throw AssertionError("no report"))
            assertEquals("payu.crashlogger", report.getJSONObject("sdk").getString("name"))
            assertEquals("com.cyrabex.customer", report.getJSONObject("contexts").getJSONObject("app").getString("app_identifier"))
            // The crashing thread is first in threads.values, under its own name and flagged
            // crashed.
            val thread = report.getJSONObject("threads").getJSONArray("values").getJSONObject(0)
            assertEquals("payment-worker", thread.getString("name"))
            assertTrue(thread.getBoolean("crashed"))

            val exceptions = report.getJSONObject("exception").getJSONArray("values")
            // The thrown exception is first in values; its cause, socket closed, follows as the
            // second entry.
            val thrown = exceptions.getJSONObject(0)
            assertEquals("IllegalStateException", thrown.getString("type"))
            assertEquals("java.lang", thrown.getString("module"))
            assertEquals("card token expired", thrown.getString("value"))
            // The first frame is the method that threw, with the class name in filename and the
            // method in function.
            val top = thrown.getJSONObject("stacktrace").getJSONArray("frames").getJSONObject(0)
            assertEquals(CrashManagerTest::class.java.name, top.getString("filename"))
            assertEquals("failPayment", top.getString("function"))
            assertEquals("socket closed", exceptions.getJSONObject(1).getString("value"))
        }
    }

    @Test
    fun aCrashWhoseStackHasANativeMethodFrameIsReportedToo() {
        CrashServer(endpoint()).use { server ->
            // Android's main thread runs through Method.invoke, whose native frame has no line number, and
            // RuntimeInit throws the invoked code's own exception on, as this thread does.
            val main = Thread({
                try {
                    // failPayment is an instance method, so invoke gets this lambda's receiver,
                    // the test instance.
                    CrashManagerTest::class.java.getDeclaredMethod("failPayment").apply { isAccessible = true }.invoke(this)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            }, "main")
            main.start()
            main.join()

            val report = JSONObject(server.takeReport(15, TimeUnit.SECONDS) ?: throw AssertionError("no report"))
            val thrown = report.getJSONObject("exception").getJSONArray("values").getJSONObject(0)
            assertEquals("card token expired", thrown.getString("value"))
            val frames = thrown.getJSONObject("stacktrace").getJSONArray("frames")
            assertEquals("failPayment", frames.getJSONObject(0).getString("function"))
            // At least one frame has no line number, from Method.invoke's native frame, and the
            // report is still built.
            assertTrue((0 until frames.length()).any { frames.getJSONObject(it).isNull("lineno") })
        }
    }

    /** The manifest's CrashProvider started CrashManager with the application, over startHandler's handler. */
    private fun endpoint(): String {
        val app = RuntimeEnvironment.getApplication()
        // Without GET_META_DATA, metaData would be null; the !! fails the test at once when the
        // key is missing.
        return app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData.getString(CrashManager.ENDPOINT_KEY)!!
    }

    companion object {
        /**
         * The handler in place when the class loads, restored after the class so later classes see
         * it again.
         */
        private val original = Thread.getDefaultUncaughtExceptionHandler()
        private var passedOn: Throwable? = null

        /** The handler that CrashManager passes each exception on to: the JVM's when the process starts. */
        @BeforeClass @JvmStatic
        fun startHandler() = Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }

        @AfterClass @JvmStatic
        fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(original)
    }

    /**
     * Typed Nothing because it always throws, with an IOException as the cause.
     */
    private fun failPayment(): Nothing = throw IllegalStateException("card token expired", IOException("socket closed"))
}
