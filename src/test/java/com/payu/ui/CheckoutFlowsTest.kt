package com.payu.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cyrabex.customer.standin.PaymentServer
import com.cyrabex.customer.start.CheckoutExample
import com.cyrabex.customer.start.CheckoutStep
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.custombrowser.CBActivity
import com.payu.ui.view.activities.CheckoutActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The checkout's payment flows, through its screens, against the payment-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CheckoutFlowsTest {

    private lateinit var server: PaymentServer
    private lateinit var checkout: CheckoutActivity
    private lateinit var merchant: CheckoutExample

    @Before
    fun startServer() {
        server = PaymentServer.start(CheckoutStep.PORT)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Runs the main looper (and the clock) until check holds; answers come from other threads. */
    private fun idleUntil(check: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (check()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    private fun settle() = repeat(3) { idleUntil { true } }

    /** The merchant opens checkout for amount, its payment modes in order (null: the default). */
    private fun open(amount: String = "1499.00", order: ArrayList<PaymentMode>? = null) {
        val shop = Robolectric.buildActivity(Activity::class.java).setup().get()
        merchant = CheckoutExample.open(shop, amount, "9876543210")
        SdkUiInitializer.apiLayer!!.config.paymentModesOrder = order
        checkout = Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(shop).nextStartedActivity).setup().get()
        idleUntil { list(R.id.rv_other_options).childCount > 0 }
    }

    private fun list(id: Int, root: View = checkout.window.decorView) = root.findViewById<RecyclerView>(id)

    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvPaymentOptionName).text.toString() }

    private fun row(list: RecyclerView, name: String) = list.getChildAt(names(list).indexOf(name))

    /** A tap, a second after the last one (the screens ignore quicker repeats). */
    private fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        assertTrue(view.isShown && view.isEnabled)
        view.performClick()
        settle()
    }

    private fun mode(name: String) = tap(row(list(R.id.rv_other_options), name).findViewById(R.id.rlOtherOption))

    private fun type(id: Int, value: String, root: View = checkout.window.decorView) {
        root.findViewById<EditText>(id).setText(value)
        settle()
    }

    private fun sheet(tag: String) = (checkout.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    private fun topSheet() = checkout.supportFragmentManager.fragments.last() as DialogFragment

    /** Types a card number and waits for its BIN lookup to show the scheme's logo. */
    private fun cardNumber(number: String, logo: Int = R.drawable.payu_visa) {
        type(R.id.et_add_card, number)
        val issuer = checkout.findViewById<ImageView>(R.id.iv_issuer_image)
        idleUntil { shadowOf(issuer.drawable)?.createdFromResId == logo }
    }

    private fun newCard(number: String, cvv: String = "123", logo: Int = R.drawable.payu_visa) {
        cardNumber(number, logo)
        type(R.id.etExpiry, "12/30")
        type(R.id.etCvv, cvv)
    }

    /** The payment page posts the payment; returns the server's answer handed to the merchant. */
    private fun paymentPage(): JSONObject {
        idleUntil { shadowOf(checkout).peekNextStartedActivity() != null }
        Robolectric.buildActivity(CBActivity::class.java, shadowOf(checkout).nextStartedActivity).setup()
        idleUntil { merchant.result != null }
        assertTrue(checkout.isFinishing)
        val result = merchant.result as Map<*, *>
        assertEquals(setOf("payuResponse", "merchantResponse"), result.keys)
        return JSONObject(result["payuResponse"] as String)
    }

    @Test
    fun `a new card is looked up while typed, paid and saved when the switch is on`() {
        open()
        mode("Cards (credit/debit)")
        newCard("4365210000000014")
        assertTrue(checkout.findViewById<View>(R.id.switchSaveCard).isShown)
        tap(checkout.findViewById(R.id.btnPay))

        val answer = paymentPage()
        assertEquals("success", answer.getString("status"))
        assertEquals("CC", answer.getString("mode"))
        open()
        assertEquals(listOf("HDFC Bank"), names(list(R.id.rv_quick_options)))
    }

    @Test
    fun `the card checks refuse a wrong number, a past expiry and a short CVV, and Pay offline waits for the network`() {
        open()
        mode("Cards (credit/debit)")
        val pay = checkout.findViewById<View>(R.id.btnPay)
        newCard("4365210000000015")
        val numberError = checkout.findViewById<View>(R.id.llAddCard).findViewById<TextView>(R.id.tvOfferText)
        assertEquals(text(R.string.payu_credit_card_number_error), numberError.text.toString())
        assertFalse(pay.isEnabled)
        cardNumber("4365210000000014")
        type(R.id.etExpiry, "01/20")
        assertEquals(text(R.string.payu_invalid_expiry), checkout.findViewById<TextView>(R.id.tvErrorExpiry).text.toString())
        assertFalse(pay.isEnabled)
        type(R.id.etExpiry, "12/30")
        type(R.id.etCvv, "12")
        assertFalse(pay.isEnabled)
        newCard("378282246310005", "1234", R.drawable.payu_amex)
        assertEquals("1234", checkout.findViewById<EditText>(R.id.etCvv).text.toString())
        assertTrue(pay.isEnabled)
        cardNumber("675964", R.drawable.payu_maestro)
        newCard("6759640000000003", logo = R.drawable.payu_maestro)
        assertEquals("6759 6400 0000 0003", checkout.findViewById<EditText>(R.id.et_add_card).text.toString())
        assertTrue(pay.isEnabled)

        val connectivity = checkout.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tap(pay)
        tap(pay)
        val waiting = shadowOf(checkout.application).getReceiversForIntent(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(1, waiting.size)
        assertNull(shadowOf(checkout).peekNextStartedActivity())
        shadowOf(connectivity).setActiveNetworkInfo(network)
        checkout.application.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle()
        assertTrue(shadowOf(checkout.application).getReceiversForIntent(Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty())
    }

    @Test
    fun `a card the server declines reaches onPaymentFailure`() {
        open()
        mode("Cards (credit/debit)")
        newCard("4000000000000002")
        tap(checkout.findViewById(R.id.btnPay))

        val answer = paymentPage()
        assertEquals("failure", answer.getString("status"))
        assertEquals("Declined by the issuer", answer.getString("error_Message"))
    }

    @Test
    fun `EMI lists the eligible banks, a bank's tenures and pays with the chosen one`() {
        open("5000.00")
        mode("EMI")
        idleUntil { list(R.id.rvAllBanks)?.childCount == 3 }
        assertEquals(listOf("Axis Bank", "HDFC Bank", "ICICI Bank"), names(list(R.id.rvAllBanks)))
        tap(row(list(R.id.rvAllBanks), "HDFC Bank").findViewById(R.id.rlOptionDetail))
        cardNumber("4365210000000014")
        tap(checkout.findViewById(R.id.rlEmiInstallment))
        val tenures = list(R.id.rvEmiTenures, topSheet().requireView())
        assertEquals(3, tenures.childCount)
        // Another tenure chosen after the first moves the mark: only its circle is filled.
        tap(tenures.getChildAt(0))
        tap(tenures.getChildAt(1))
        val circles = (0 until 3).map { shadowOf(tenures.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ImageView>(R.id.ivEmiCircle).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.payu_circle_unselected, R.drawable.payu_circle_selected, R.drawable.payu_circle_unselected), circles)
        topSheet().requireDialog().cancel()
        settle()
        type(R.id.etExpiry, "12/30")
        type(R.id.etCvv, "123")
        tap(checkout.findViewById(R.id.btnPay))

        val answer = paymentPage()
        assertEquals("success", answer.getString("status"))
        assertEquals("EMI06", answer.getString("bankcode"))
    }

    @Test
    fun `a saved card is listed and paid with its CVV`() {
        server.saveCard(CheckoutExample.USER, "30569309025904", "Asha", "12", "2030")
        open()
        mode("Cards (credit/debit)")
        tap(row(list(R.id.rcvSavedCards), "DINR").findViewById(R.id.rlOptionDetail))
        val cvvSheet = sheet("bottomSheetFragment")
        assertFalse(cvvSheet.findViewById<View>(R.id.btnPay).isEnabled)
        type(R.id.etCvv, "123", cvvSheet)
        tap(cvvSheet.findViewById(R.id.btnPay))

        assertEquals("success", paymentPage().getString("status"))
    }

    @Test
    fun `manage mode deletes a saved card and the list follows, and a new card then pays by its number`() {
        server.saveCard(CheckoutExample.USER, "4365210000000014", "Asha", "12", "2030")
        server.saveCard(CheckoutExample.USER, "5241930000000014", "Asha", "12", "2030")
        open()
        mode("Cards (credit/debit)")
        tap(checkout.findViewById(R.id.tvManage))
        val manage = checkout.supportFragmentManager.fragments.last().requireView()
        assertEquals(2, list(R.id.rcvSavedCards, manage).childCount)
        tap(row(list(R.id.rcvSavedCards, manage), "ICICI Bank").findViewById(R.id.rlOptionDetail))
        tap(sheet("savedCardBottomSheet").findViewById(R.id.tvYes))

        idleUntil { names(list(R.id.rcvSavedCards, manage)) == listOf("HDFC Bank") }
        checkout.onBackPressed()
        settle()
        tap(checkout.findViewById(R.id.rlHeaderAddNewCard))
        newCard("4365210000000014")
        tap(checkout.findViewById(R.id.btnPay))
        assertEquals("success", paymentPage().getString("status"))
    }

    @Test
    fun `net banking lists the banks, search narrows them and a tapped bank pays`() {
        open()
        mode("Net Banking")
        val banks = list(R.id.rvAllBanks)
        assertFalse(row(banks, "Axis Bank").findViewById<View>(R.id.rlOptionDetail).isEnabled)
        checkout.findViewById<SearchView>(R.id.searchView).setQuery("icic", false)
        idleUntil { names(banks) == listOf("ICICI Bank") }
        tap(banks.getChildAt(0).findViewById(R.id.rlOptionDetail))
        tap(banks.getChildAt(0).findViewById(R.id.btnProceedToPay))

        val answer = paymentPage()
        assertEquals("success", answer.getString("status"))
        assertEquals("ICIB", answer.getString("bankcode"))
    }

    @Test
    fun `a UPI id is checked through the UPI SDK and paid`() {
        open()
        mode("UPI")
        val field = checkout.findViewById<EditText>(R.id.etPhone)
        assertEquals(text(R.string.payu_upi_id), field.hint.toString())
        assertEquals(100, (field.filters[0] as InputFilter.LengthFilter).max)
        type(R.id.etPhone, "ab@x")
        tap(checkout.findViewById(R.id.tvVerifyNumber))
        assertEquals(text(R.string.payu_invalid_vpa), checkout.findViewById<TextView>(R.id.tvVerifiedText).text.toString())
        type(R.id.etPhone, "asha.k@okaxis")
        tap(checkout.findViewById(R.id.tvVerifyNumber))
        idleUntil { checkout.findViewById<View>(R.id.ivVerified).isShown }
        assertEquals("Asha.k", checkout.findViewById<TextView>(R.id.tvVerifiedText).text.toString())
        tap(checkout.findViewById(R.id.btnPay))

        val answer = paymentPage()
        assertEquals("success", answer.getString("status"))
        assertEquals("upi", answer.getString("mode"))
    }

    @Test
    fun `a wallet that needs a phone number asks for it, checks it and pays`() {
        open()
        mode("Wallets")
        val wallets = list(R.id.rvAllBanks)
        assertEquals(listOf("Amazon Pay", "OlaMoney", "Paytm", "PhonePe"), names(wallets))
        tap(row(wallets, "OlaMoney").findViewById(R.id.rlOptionDetail))
        tap(row(wallets, "OlaMoney").findViewById(R.id.btnProceedToPay))
        val field = checkout.findViewById<EditText>(R.id.etPhone)
        assertEquals(text(R.string.payu_phone_number), field.hint.toString())
        assertEquals(10, (field.filters[0] as InputFilter.LengthFilter).max)
        type(R.id.etPhone, "9876543210")
        tap(checkout.findViewById(R.id.tvVerifyNumber))
        idleUntil { checkout.findViewById<View>(R.id.btnPay).isEnabled }
        tap(checkout.findViewById(R.id.btnPay))

        val answer = paymentPage()
        assertEquals("success", answer.getString("status"))
        assertEquals("OLAM", answer.getString("bankcode"))
    }

    @Test
    fun `Back from a sub-screen returns to the list, Back there asks to cancel and onPaymentCancel follows`() {
        open()
        mode("Net Banking")
        checkout.onBackPressed()
        settle()
        assertNull(list(R.id.rvAllBanks))
        assertEquals(1, checkout.supportFragmentManager.backStackEntryCount)
        checkout.onBackPressed()
        settle()
        tap(sheet("bottomSheetFragment").findViewById(R.id.tvYes))

        assertEquals(false, merchant.cancelled)
        assertTrue(checkout.isFinishing)
    }

    @Test
    fun `a payment mode the merchant names is listed and paid from its sheet`() {
        open(order = arrayListOf(PaymentMode(PaymentType.WALLET).apply { paymentId = "PAYTM" }))
        assertEquals("Paytm", names(list(R.id.rv_other_options))[0])
        mode("Paytm")
        tap(sheet("bottomSheetFragment").findViewById(R.id.btnPayBy))

        val answer = paymentPage()
        assertEquals("success", answer.getString("status"))
        assertEquals("PAYTM", answer.getString("bankcode"))
    }
}
