/*
 * Calls the AWS_MQTT native module the way JS would, through the app's React instance manager,
 * against a local AwsIotCore broker. Events the module sends to JS are recorded on the React
 * context, and awaitEvent polls that record. One test connects, subscribes, publishes,
 * unsubscribes and disconnects; the other calls the module before any connect and expects an error
 * event.
 */
package com.cyrabex.customer.aws

import com.facebook.react.ReactApplication
import com.facebook.react.bridge.WritableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.AwsIotCore

@RunWith(RobolectricTestRunner::class)
class MQTTModuleTest {
    /** The app's React Native host: MainApplication adds AwsReactPackage to the autolinked packages. */
    private val manager = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager
    /**
     * A context made per test instance; its jsCalls list is where the module's emitted events are
     * recorded.
     */
    private val context = manager.createReactContext()

    private fun js(method: String, vararg args: Any) = manager.callNativeModule("AWS_MQTT", method, *args)

    /** The first event of that name whose body matches, waiting up to 20 s for it. */
    private fun awaitEvent(name: String, match: (WritableMap) -> Boolean = { true }): WritableMap {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // args[0] is the event name and args[1] its body. The earliest matching call wins,
            // including one recorded before the current step, so matchers must tell events apart.
            context.jsCalls.map { it.args }.firstOrNull { it[0] == name && match(it[1] as WritableMap) }
                ?.let { return it[1] as WritableMap }
            Thread.sleep(50)
        }
        throw AssertionError("no $name event; events: ${context.jsCalls}")
    }

    @Test
    fun connectSubscribePublishAndReceiveThroughTheBroker() {
        // use closes the broker when the block ends, even after a failed assertion.
        AwsIotCore(ENDPOINT, ACCESS_KEY, SECRET_KEY).use {
            js("connect", "customer-7", ACCESS_KEY, SECRET_KEY, ENDPOINT)
            awaitEvent("EVENT_CONNECTION_STATUS_CHANGED") { it.getString("STATUS") == "Connected" }
            js("subscribeToTopic", "orders/42")
            js("publishToTopic", "out for delivery", "orders/42")
            assertEquals("out for delivery", awaitEvent("EVENT_ON_MESSAGE_RECEIVED").getString("MESSAGE"))

            js("unsubscribeFromTopic", "orders/42")
            js("subscribeToTopic", "orders/43")
            // Published after unsubscribing from orders/42; the list check below proves it never
            // reached JS.
            js("publishToTopic", "after unsubscribe", "orders/42")
            js("publishToTopic", "placed", "orders/43")
            // Waiting for the orders/43 message also gives the orders/42 one time to arrive if it
            // were going to.
            awaitEvent("EVENT_ON_MESSAGE_RECEIVED") { it.getString("MESSAGE") == "placed" }
            assertEquals(listOf("out for delivery", "placed"), context.jsCalls
                .filter { it.args[0] == "EVENT_ON_MESSAGE_RECEIVED" }.map { (it.args[1] as WritableMap).getString("MESSAGE") })
            js("disconnect")
            awaitEvent("EVENT_CONNECTION_STATUS_CHANGED") { it.getString("STATUS") == "ConnectionLost" }
        }
    }

    @Test
    fun aCallBeforeConnectGetsAnError() {
        // With no connect first, the module answers with an EVENT_ON_ERROR event of type
        // ERROR_AWS_MQTT_INIT_FAILED rather than throwing.
        js("subscribeToTopic", "orders/42")
        val error = awaitEvent("EVENT_ON_ERROR")
        assertEquals("ERROR_AWS_MQTT_INIT_FAILED", error.getString("ERROR_TYPE"))
        assertNotNull(error.getString("ERROR"))
    }

    companion object {
        const val ENDPOINT = "local-ats.iot.ap-south-1.amazonaws.com"
        const val ACCESS_KEY = "AKIDCUSTOMERAPP"
        const val SECRET_KEY = "customer-app-secret-key"
    }
}
