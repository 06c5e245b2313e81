/*
 * Runs UPI payments end to end under Robolectric, with a plain Activity as the shop and a
 * PaymentServer started once on CheckoutStep.PORT for the whole class. Most tests build a hashed
 * post body, hand it to the Upi singleton through pay, then walk the screens the SDK starts and
 * compare what the Merchant callback recorded. Each test gets its own activity, Merchant and
 * transaction id. The helpers cover what Robolectric lacks: installApp registers apps with the
 * package manager, runPaymentPage replays a page's bridge call, and waitFor turns the main looper
 * until background work has answered.
 */
package com.payu.upisdk

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cyrabex.customer.standin.PaymentServer
import com.cyrabex.customer.start.CheckoutStep
import com.google.android.apps.nbu.paisa.inapp.client.api.SheetActivity
import com.payu.custombrowser.PaymentPage
import com.payu.gpay.GPayResponseActivity
import com.payu.upisdk.bean.UpiConfig
import com.payu.upisdk.callbacks.PayUUPICallback
import com.payu.upisdk.upiintent.PaymentResponseUpiSdkActivity
import io.socket.client.IO
import okhttp3.WebSocket
import okio.ByteString
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.net.URLEncoder
import java.time.Duration

/** UPI payments through the UPI SDK against the payment server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpiPaymentsTest {

    /** The merchant's callback: what it heard, in order, and the last result. */
    private class Merchant : PayUUPICallback() {
        /**
         * Every callback appends one entry, so comparing the whole list checks both which
         * callbacks fired and the order they fired in.
         */
        val events = mutableListOf<String>()
        /**
         * Only success, failure and command responses set this, so waiting for it to be non-null
         * waits for whichever of the three comes first.
         */
        var result: JSONObject? = null

        override fun onPaymentSuccess(payuResult: String?, merchantResponse: String?) {
            // The !! makes a null payuResult throw inside the SDK's call instead of recording an
            // empty result.
            events += "success"; result = JSONObject(payuResult!!)
        }

        override fun onPaymentFailure(payuResult: String?, merchantResponse: String?) {
            events += "failure"; result = JSONObject(payuResult!!)
        }

        override fun onPaymentTerminate() {
            events += "terminate"
        }

        override fun onUpiErrorReceived(errorCode: Int, errorMessage: String?) {
            events += "error $errorCode $errorMessage"
        }

        /**
         * Recorded as, for example, "available false SAMSUNGPAY", the form the refused-module test
         * asserts.
         */
        override fun isPaymentOptionAvailable(isAvailable: Boolean, paymentOption: PaymentOption?) {
            events += "available $isAvailable $paymentOption"
        }

        override fun onBackButton(builder: AlertDialog.Builder?) {
            events += "back prompt"
        }

        override fun onBackApprove() {
            events += "back approved"
        }

        /**
         * The command is put into the text as it arrives, so a null command is recorded as
         * "command null".
         */
        override fun onCommandResponse(response: String?, command: String?) {
            events += "command $command"; result = JSONObject(response!!)
        }
    }

    companion object {
        private lateinit var server: PaymentServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server is shared by every test in the class, so each transaction relies on its
            // own txnId to stay apart from the others.
            server = PaymentServer.start(CheckoutStep.PORT)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private lateinit var shop: Activity
    private val merchant = Merchant()
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh Merchant and a
     * txnid taken from nanoTime.
     */
    private val txnId = "T" + System.nanoTime()

    @Before
    fun openShop() {
        // setup() takes the activity through create, start and resume, so the SDK starts its
        // screens from a resumed Activity.
        shop = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun postData(pg: String, bankCode: String): String {
        // key|txnid|amount|productinfo|firstname|email|udf1|..|udf5||||| and the salt
        val hash = PaymentServer.hash("${PaymentServer.KEY}|$txnId|1499.00|Order|Asha|asha@example.com|||||||||||")
        // Values are URL-encoded but keys are not; for example, the @ in the vpa is posted as %40
        // and the colon and slashes in surl are escaped.
        return mapOf("key" to PaymentServer.KEY, "txnid" to txnId, "amount" to "1499.00", "productinfo" to "Order",
            "firstname" to "Asha", "email" to "asha@example.com", "surl" to "https://shop.example/ok",
            "furl" to "https://shop.example/fail", "hash" to hash, "pg" to pg, "bankcode" to bankCode, "vpa" to "asha@okbank")
            .entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
    }

    /**
     * pg and bankCode choose the flow: the tests pass upi for collect, INTENT for an app intent,
     * TEZ for Google Pay and SAMPAY for Samsung Pay.
     */
    private fun pay(pg: String, bankCode: String) =
        Upi.getInstance().makePayment(merchant, shop, UpiConfig().apply { merchantKey = PaymentServer.KEY; payuPostData = postData(pg, bankCode) })

    /** Runs the main thread (its clock five times faster) until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // The limit is 20 seconds of wall time, not looper time, so it holds no matter how far
        // idleFor pushes the looper's clock.
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            // Fails the test with "timed out" when the condition never holds, rather than looping
            // forever.
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The looper clock moves 50 ms for every 10 ms of sleep, so timers posted to the main
            // thread fire, while the sleep gives work on other threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun installApp(packageName: String, label: String, handlesUpi: Boolean) {
        // These registrations last only for this test, because Robolectric resets the application
        // environment between tests.
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        // An app installed without the filter is present but does not resolve upi VIEW intents,
        // which is how the wrapper test installs Google Pay.
        if (!handlesUpi) return
        val pay = ComponentName(packageName, "$packageName.Pay")
        packages.addActivityIfNotPresent(pay)
        // An implicit intent resolves only against filters that carry CATEGORY_DEFAULT, so the
        // action, the category and the upi scheme are all needed here.
        packages.addIntentFilterForActivity(pay, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi")
        })
    }

    /**
     * Robolectric's WebView loads no page: this does what the WebView does with the payment page,
     * which posts the payment and calls the page's "PayU" bridge with the page's result.
     */
    private fun runPaymentPage(webView: WebView, url: String, postData: String) {
        // Sends a real POST to the server and gets the page's HTML back as a string.
        val page = PaymentPage.post(url, postData)
        // Fires the WebViewClient's page-load callbacks, so the SDK's screen reacts as though the
        // page had loaded.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        // Takes the name from the first "PayU.name(" in the page, so a page containing PayU.foo(
        // yields foo; the !! fails the test when the page calls no bridge method.
        val call = Regex("PayU\\.(\\w+)\\(").find(page)!!.groupValues[1]
        val bridge = shadowOf(webView).getJavascriptInterface("PayU")
        // Only an overload that takes one String is looked up; when none exists, getMethod throws
        // NoSuchMethodException.
        val method = bridge.javaClass.getMethod(call, String::class.java)
        // A WebView exposes only @JavascriptInterface methods to pages, so this check stops the
        // test calling a method a real page could not reach.
        assertTrue(method.isAnnotationPresent(JavascriptInterface::class.java))
        // The bridge receives the page's result, without its action key, serialised as a JSON
        // string.
        method.invoke(bridge, JSONObject(PaymentPage.resultOf(page).apply { remove("action") } as Map<*, *>).toString())
    }

    private fun openUpiScreen(): ActivityController<PaymentResponseUpiSdkActivity> =
        Robolectric.buildActivity(PaymentResponseUpiSdkActivity::class.java, shadowOf(shop).nextStartedActivity).setup()

    @Test
    fun `UpiWrapper reports intent, collect and Google Pay available`() {
        installApp("com.google.android.apps.nbu.paisa.user", "Google Pay", false)
        val calls = mutableListOf<String>()
        // The handler records each method call on the wrapper's callback as its name plus its
        // arguments and returns null, so the calls can be compared as plain text.
        val wrapper = UpiWrapper(InvocationHandler { _, method, args -> calls += "${method.name} ${args.toList()}"; null })

        // Only the Google Pay package is installed, and it has no upi filter, yet all three types
        // are expected to be reported as available.
        for (type in listOf("INTENT", "upi", "TEZ")) wrapper.checkForPaymentAvailability(shop, postData("upi", type), txnId, type, PaymentServer.KEY)

        assertEquals(listOf("isPaymentOptionAvailable [true, INTENT]", "isPaymentOptionAvailable [true, upi]",
            "isPaymentOptionAvailable [true, TEZ]"), calls)
    }

    @Test
    fun `a command request without command= keeps the default command and the merchant hears the answer`() {
        // The hash is built with an empty field where the command would go, matching a request
        // that has no command= parameter.
        val hash = PaymentServer.hash("${PaymentServer.KEY}||asha@okbank|")
        Upi.getInstance().getCommandResponse(shop, "key=${PaymentServer.KEY}&var1=asha@okbank&hash=$hash", merchant)
        // The answer arrives asynchronously, so the test waits until onCommandResponse has set
        // result.
        waitFor { merchant.result != null }

        assertEquals("command null", merchant.events.last())
        assertEquals("Unknown command ", merchant.result!!.getString("result"))
    }

    @Test
    fun `a payment option whose module is missing is refused`() {
        // The availability check comes first, and the later pay call with the same pg is still
        // refused, which gives the three events asserted below in that order.
        Upi.getInstance().checkForPaymentAvailability(shop, PaymentOption.SAMSUNGPAY, merchant, postData("SAMPAY", "SAMPAY"), PaymentServer.KEY, txnId)
        pay("SAMPAY", "SAMPAY")

        assertEquals(listOf("error 1025 Please import the Samsung Pay module", "available false SAMSUNGPAY",
            "error 1021 Forget to call checkForPaymentAvailability for SAMPAY"), merchant.events)
        // A refused payment starts no SDK screen from the shop.
        assertNull(shadowOf(shop).nextStartedActivity)
    }

    @Test
    fun `a collect payment's page hands the server's result to the merchant`() {
        pay("upi", "upi")
        val screen = openUpiScreen().get()

        // The screen's own post URL and post data are replayed, so the server receives exactly
        // what the SDK built.
        runPaymentPage(screen.webView, screen.upiConfig.postUrl, screen.postData)

        assertEquals(listOf("success"), merchant.events)
        assertEquals(listOf(txnId, "success", "upi"), listOf("txnid", "status", "bankcode").map { merchant.result!!.getString(it) })
        // Once the result has been delivered, the screen finishes itself.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `Back on the collect page asks first, and OK ends the payment`() {
        pay("upi", "upi")
        val controller = openUpiScreen()

        // Back shows the SDK's confirmation dialog and calls onBackButton, which records "back
        // prompt".
        controller.get().onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main-thread work that the OK click posted, before the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle()
        // The expected "terminate" comes only after this destroy, as the last event in the list.
        controller.destroy()

        assertEquals(listOf("back prompt", "back approved", "terminate"), merchant.events)
    }

    /** Pays an intent payment in the app the payer picks, and returns the screen once the merchant heard. */
    private fun payInUpiApp(): ActivityController<PaymentResponseUpiSdkActivity> {
        // The upi filter makes the app resolvable, so it appears in the SDK's app list under its
        // label.
        installApp("in.example.bhim", "BHIM Test", true)
        pay("INTENT", "INTENT")
        val controller = openUpiScreen()
        val screen = controller.get()
        // The app list is a dialog fragment tagged packageList that appears asynchronously, so the
        // test waits for it.
        waitFor { screen.supportFragmentManager.findFragmentByTag("packageList") != null }
        val apps = (screen.supportFragmentManager.findFragmentByTag("packageList") as DialogFragment).requireView() as ViewGroup
        assertEquals("BHIM Test", (apps.getChildAt(0) as TextView).text.toString())
        apps.getChildAt(0).performClick()

        val upiApp = shadowOf(screen).nextStartedActivityForResult
        // The intent names the picked package directly, uses the upi scheme, and is started with
        // request code 101.
        assertEquals(listOf("in.example.bhim", "upi", 101), listOf(upiApp.intent.`package`, upiApp.intent.scheme, upiApp.requestCode))
        // pa, am and cu carry the payee, the amount from the post data and the currency.
        assertEquals(listOf("cyrabex@upi", "1499.00", "INR"), listOf("pa", "am", "cu").map { upiApp.intent.data!!.getQueryParameter(it) })
        // The payer pays in the UPI app, whose bank tells the payment server.
        PaymentPage.post(screen.paymentResponse.returnUrl, "token=${upiApp.intent.data!!.getQueryParameter("tr")}&status=SUCCESS")
        // The app's result is delivered only after the server has been told, so a check made on
        // this result finds the payment already recorded.
        shadowOf(screen).receiveResult(upiApp.intent, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        // Returns as soon as the first callback arrives, leaving destroy, and the "terminate" it
        // brings, to the caller.
        waitFor { merchant.events.isNotEmpty() }
        return controller
    }

    /**
     * Returns the events the SDK stored in its analytics preferences as a single string, or an
     * empty string when none have been stored.
     */
    private fun analytics() = RuntimeEnvironment.getApplication().getSharedPreferences("local_cache_analytics", 0).getString("events", "")!!

    @Test
    fun `an intent payment is verified over the socket`() {
        payInUpiApp().destroy()

        assertEquals(listOf("success", "terminate"), merchant.events)
        assertEquals(listOf(txnId, "success"), listOf("txnid", "status").map { merchant.result!!.getString(it) })
        // This analytics entry shows which path confirmed the payment: the socket here, long
        // polling in the next test.
        assertTrue(analytics().contains("completed_via_verification_response"))
    }

    @Test
    fun `verification falls back to polling when the socket can't connect`() {
        // A network that blocks WebSockets.
        IO.setDefaultOkHttpWebSocketFactory { request, listener ->
            object : WebSocket {
                override fun request() = request
                override fun queueSize() = 0L
                override fun send(text: String) = false
                override fun send(bytes: ByteString) = false
                override fun close(code: Int, reason: String?) = false
                override fun cancel() {}
            }.also { listener.onFailure(it, IOException("WebSockets are blocked"), null) }
        }
        try {
            payInUpiApp().destroy()
        } finally {
            // The factory is static, so it is reset in finally; otherwise later tests in the same
            // JVM would also get failing sockets, even when this test fails.
            IO.setDefaultOkHttpWebSocketFactory(null)
        }

        assertEquals(listOf("success", "terminate"), merchant.events)
        assertEquals(txnId, merchant.result!!.getString("txnid"))
        // The merchant sees the same result as over the socket, but this entry shows that long
        // polling delivered it.
        assertTrue(analytics().contains("completed_via_long_polling"))
    }

    @Test
    fun `Google Pay cancelled in its sheet fails the payment`() {
        pay("TEZ", "TEZ")
        // The SDK starts Google Pay from the shop asynchronously, so the test waits for the intent
        // and then builds the activity from it.
        waitFor { shadowOf(shop).peekNextStartedActivity() != null }
        val googlePay = Robolectric.buildActivity(GPayResponseActivity::class.java, shadowOf(shop).nextStartedActivity).setup().get()

        // GPayResponseActivity opens the Google Pay sheet and waits for its result.
        val sheetRequest = shadowOf(googlePay).nextStartedActivityForResult
        val sheet = Robolectric.buildActivity(SheetActivity::class.java, sheetRequest.intent).setup().get()
        // Whatever the untouched sheet set as its result is passed back, and the test expects that
        // to be reported as cancelled.
        shadowOf(googlePay).receiveResult(sheetRequest.intent, shadowOf(sheet).resultCode, shadowOf(sheet).resultIntent)
        waitFor { merchant.events.isNotEmpty() }

        assertEquals(listOf("failure"), merchant.events)
        assertEquals(listOf(txnId, "failure", "cancelled"), listOf("txnid", "status", "error_Message").map { merchant.result!!.getString(it) })
        assertTrue(googlePay.isFinishing)
    }
}
