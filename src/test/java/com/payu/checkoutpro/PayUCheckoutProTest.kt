/*
 * Opens CheckoutPro through CheckoutStep against a PaymentServer on CheckoutStep.PORT. The server
 * is started before each test and stopped after it, so the port is free for the next. One test
 * checks the amount label and both lists' option names. The other checks that refused params come
 * back through onError with no checkout activity started.
 */
package com.payu.checkoutpro

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.customer.standin.PaymentServer
import com.cyrabex.customer.start.CheckoutExample
import com.cyrabex.customer.start.CheckoutStep
import com.payu.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayUCheckoutProTest {

    private lateinit var server: PaymentServer

    @Before
    fun startServer() {
        server = PaymentServer.start(CheckoutStep.PORT)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Reads the names from the rows attached as children, not from the adapter, so only rows the
     * layout has placed count.
     */
    private fun names(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun `open checkout shows the options the server sent`() {
        // This saved card gives the single quick option, listed under the name the server returns
        // for it.
        server.saveCard(CheckoutExample.USER, "5241930000000011", "Asha", "08", "2030")
        val checkout = CheckoutStep.openCheckout(arrayOfNulls(1)).get()

        assertEquals("₹1499.00", checkout.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals(listOf("ICICI Bank"), names(checkout.findViewById(R.id.rv_quick_options), R.id.tvPaymentOptionName))
        assertEquals(
            listOf("Cards (credit/debit)", "Net Banking", "UPI", "Wallets", "EMI"),
            names(checkout.findViewById(R.id.rv_other_options), R.id.tvPaymentOptionName)
        )
    }

    @Test
    fun `an invalid parameter is refused through onError`() {
        val shop = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A phone with a leading plus and extra digits, which the SDK refuses before starting
        // anything.
        val merchant = CheckoutExample.open(shop, "1499.00", "+919876543210")

        assertEquals(
            RuntimeEnvironment.getApplication().getString(com.payu.checkoutpro.R.string.payu_invalid_phone_number),
            merchant.error?.errorMessage
        )
        assertNull(shadowOf(shop).nextStartedActivity)
    }
}
