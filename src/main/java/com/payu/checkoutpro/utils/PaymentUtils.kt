/*
 * Builds the payment-mode lists a checkout screen shows, plus the helper values around them:
 * hash-request strings for server commands, UPI app discovery through the package manager, EMI
 * option filling, card scheme and type mapping, and VPA response parsing. Each add*Mode and
 * addL1Options call appends PaymentMode objects to the caller's list. The options inside get their
 * type, display name and an otherParams map of pg and bankCode from fillPaymentOption or
 * buildPaymentMode, and the summary line comes from getSubText. The only shared state is
 * emiOptions: addEmiMode stores its list there, and collectEmiOptions later fills and sorts that
 * same list, so collectEmiOptions returns null until addEmiMode has run with payuConfig.s() true.
 * resolvePaymentFlowState reads back the stored bankCode to decide whether a selected option needs
 * a phone or VPA step.
 */
package com.payu.checkoutpro.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.EMIOption
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.R
import com.payu.checkoutpro.models.PaymentRequestBase
import com.payu.checkoutpro.models.SdkType
import com.payu.india.Model.c
import com.payu.india.Model.f
import com.payu.india.Model.h
import com.payu.india.Model.k
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import org.json.JSONException
import org.json.JSONObject

object PaymentUtils {

    /**
     * Set only by addEmiMode, which assigns a freshly built list each time it runs with
     * payuConfig.s() true. collectEmiOptions mutates and sorts that list in place and returns the
     * same reference.
     */
    var emiOptions: ArrayList<PaymentOption>? = null

    /**
     * Fills a postData map with hashName set to the command and hashString laid out for that
     * command. It then passes the map with paymentRequestBase to the listener's generateHash,
     * which produces the actual hash. A null listener makes the whole call do nothing. In the
     * branches that depend on additionalParams, a missing map leaves postData empty, but the
     * listener is still called with it.
     */
    fun generateHash(
        payUPaymentParams: PayUPaymentParams,
        baseTransactionListener:
        BaseTransactionListener?,
        paymentRequestBase: PaymentRequestBase
    ) {
        baseTransactionListener?.let {
            val command = paymentRequestBase.getCommand()
            val additionalParams = payUPaymentParams.additionalParams
            val postData = HashMap<String, String?>()
            when (command) {

                "get_eligible_payment_options",
                "check_isDomestic",
                "validateVPA",
                -> {
                    // Maps the command to the additionalParams key that holds its value;
                    // check_isDomestic reads card_bin. Example: key K1, command validateVPA and
                    // additionalParams[validateVPA] = v1 give hashString K1|validateVPA|v1|.
                    val key = when (command) {
                        "get_eligible_payment_options" -> "get_eligible_payment_options"
                        "check_isDomestic" -> "card_bin"
                        "validateVPA" -> "validateVPA"
                        else -> ""
                    }
                    // Without additional params no hash data is sent
                    if (!additionalParams.isNullOrEmpty()) {
                        // The mapped key must hold a String here. A missing or non-String value
                        // fails the cast and throws, so the listener is not called.
                        val hashValue = additionalParams[key] as String

                        postData["hashString"] =
                            "${payUPaymentParams.key}|$command|$hashValue|"
                        postData["hashName"] = command
                    }
                }

                "payment_related_details_for_mobile_sdk", "delete_user_card" -> {
                    // A null or empty userCredential is sent as the literal default. For example,
                    // key K1 with no credential gives
                    // K1|payment_related_details_for_mobile_sdk|default|.
                    val hashValue = if (payUPaymentParams.userCredential == null ||
                        payUPaymentParams.userCredential!!.isEmpty()
                    )
                        "default" else payUPaymentParams.userCredential

                    postData["hashString"] =
                        "${payUPaymentParams.key}|$command|$hashValue|"
                    postData["hashName"] = command
                }

                "vas_for_mobile_sdk",
                "eligibleBinsForEMI",
                -> {
                    // These commands carry no per-call value, so the third field is always
                    // default.
                    postData["hashString"] = "${payUPaymentParams.key}|$command|default|"
                    postData["hashName"] = command
                }

                "payment_source" -> {
                    // Runs only when additionalParams is non-null; otherwise postData stays empty
                    // and the listener receives an empty map.
                    additionalParams?.run {
                        // Each udf is read with a safe cast, so a missing or non-String entry
                        // becomes null, and string interpolation writes it as the text null in its
                        // slot.
                        val udf1 = this["udf1"] as? String
                        val udf2 = this["udf2"] as? String
                        val udf3 = this["udf3"] as? String
                        val udf4 = this["udf4"] as? String
                        val udf5 = this["udf5"] as? String

                        // Field order is key, transactionId, amount, productInfo, firstName,
                        // email, then udf1 to udf5. The six pipes after udf5 add five empty fields
                        // and a trailing separator.
                        postData["hashString"] =
                            "${payUPaymentParams.key}|${payUPaymentParams.transactionId}" +
                                "|${payUPaymentParams.amount}" +
                                "|${payUPaymentParams.productInfo}" +
                                "|${payUPaymentParams.firstName}" +
                                "|${payUPaymentParams.email}" +
                                "|$udf1" +
                                "|$udf2" +
                                "|$udf3" +
                                "|$udf4" +
                                "|$udf5" +
                                "||||||"
                        postData["hashName"] = command
                    }
                }

                "getEmiAmountAccordingToInterest" -> {
                    // amount is force-unwrapped, so this command requires a non-null amount. For
                    // example, key K1 with amount 1000 gives
                    // K1|getEmiAmountAccordingToInterest|1000|.
                    postData["hashString"] = "${payUPaymentParams.key}|$command|${payUPaymentParams.amount!!}|"
                    postData["hashName"] = command
                }

                // Commands without a known hash format are not supported
                else -> throw NullPointerException()
            }

            // Reached for every command except the throwing else branch, including the cases where
            // postData stayed empty.
            baseTransactionListener.generateHash(postData, paymentRequestBase)
        }
    }

    /**
     * Returns false for null or empty input. UTF-8 is a charset every JVM must support, so the
     * catch is not expected to run and any non-empty string returns true.
     */
    fun isUrlEncodable(data: String?): Boolean {
        if (data.isNullOrEmpty()) return false
        return try {
            URLEncoder.encode(data, "UTF-8")
            true
        } catch (exception: UnsupportedEncodingException) {
            false
        }
    }

    /**
     * Linear scan that returns the first item whose a() equals searchText ignoring case. Null or
     * empty searchText returns null without scanning, and later items with the same a() are never
     * reached.
     */
    fun findMatchingItem(searchText: String?, items: ArrayList<c>): c? {
        if (searchText.isNullOrEmpty()) return null

        items.forEach { item ->
            if (item.a().equals(searchText, ignoreCase = true)) {
                return item
            }
        }

        return null
    }

    /**
     * Common setter used by the option builders: it sets bank-down state and type, picks a display
     * name and attaches otherParams. Note the argument order in createOtherParams(code, pg): code
     * is stored under pg and pg under bankCode. So fillPaymentOption(opt, WALLET, name, OLAM,
     * CASH, false) yields otherParams {pg: CASH, bankCode: OLAM}.
     */
    fun <T : PaymentOption> fillPaymentOption(
        paymentOption: T,
        paymentType: PaymentType,
        bankName: String,
        pg: String,
        code: String,
        bankDown: Boolean
    ): T {
        paymentOption.isBankDown = bankDown
        paymentOption.paymentType = paymentType
        // When pg is one of these three keys, the mapped display name replaces the bankName
        // argument; any other pg, or an empty one, keeps bankName as passed.
        val bankNames = hashMapOf("OLAM" to "OlaMoney", "PHONEPE" to "PhonePe", "PAYZ" to "PayZapp")
        paymentOption.bankName = if (pg.isNotEmpty() && bankNames.contains(pg)) {
            bankNames[pg]!!
        } else bankName
        // A new map is built on every call, so options never share an otherParams map created
        // here.
        val map: HashMap<String, Any> = createOtherParams(code, pg)
        paymentOption.setOtherParams(map)
        return paymentOption
    }

    /**
     * Returns null when emiOptions is unset, when payuConfig is null or w() is false, or when
     * emiDetails or any inner map is null. Only codes in EmiBankCodes.INSTANCE.getSupportedEmiCodes() are
     * applied.
     */
    fun collectEmiOptions(payuConfig: k?): ArrayList<PaymentOption>? {
        // emiOptions is only populated by addEmiMode, so that call has to come first for this
        // method to do anything.
        if (emiOptions == null)
            return null

        if (payuConfig == null || !payuConfig.w())
            return null

        val emiDetails: HashMap<String, HashMap<String, h>>? = payuConfig.i()
        val keys = emiDetails?.keys?.iterator()
        if (emiDetails == null || keys == null)
            return null

        // The outer keys are only walked. Filtering happens on the inner keys, which must be
        // supported EMI codes and are then matched by substring against each option's bankCode in
        // applyEmiDetails.
        while (keys.hasNext()) {
            val key = keys.next()
            val value = emiDetails[key]
            val innerKeys = value?.keys?.iterator()
            if (value == null || innerKeys == null)
                return null

            while (innerKeys.hasNext()) {
                val intKey = innerKeys.next()
                if (EmiBankCodes.INSTANCE.getSupportedEmiCodes().contains(intKey))
                    value[intKey]?.let { applyEmiDetails(emiOptions!!, intKey, it) }
            }
        }

        // Sorts by bankName, then by months within one bank. compareBy orders nulls first, so an
        // entry that is not an EMIOption or has null months comes ahead of others with the same
        // name. Example: one bank's 12-month and 3-month options end as 3, then 12.
        emiOptions!!.sortWith(compareBy<PaymentOption>({ it.bankName }, { (it as? EMIOption)?.months }))

        return emiOptions
    }

    /**
     * Uses the item's b() as display name and its a() as bankCode, with CC stored under pg. Only
     * cardType is set on the new CardBinInfo.
     */
    fun createCardOption(upiAppsInfo: f, cardType: CardType): CardOption {
        val cardOption =
            fillPaymentOption(
                CardOption(),
                PaymentType.CARD,
                upiAppsInfo.b(),
                upiAppsInfo.a(),
                "CC",
                false
            )
        val cardBinInfo = CardBinInfo()
        cardBinInfo.cardType = cardType
        cardOption.setCardBinInfo(cardBinInfo)
        return cardOption
    }

    /**
     * Only a case-insensitive CC maps to CC; null, empty and every other value fall to DC.
     */
    fun getCardType(type: String?): CardType {
        return if (type.equals("CC", ignoreCase = true)) {
            CardType.CC
        } else {
            CardType.DC
        }
    }

    /**
     * Returns the String value under key. When the entry is missing, null or of any other type, it
     * first writes an empty string back into the caller's map and returns that. Example: {k: 5}
     * returns an empty string and leaves k mapped to an empty string.
     */
    fun getStringOrDefault(map: HashMap<String, Any?>, key: String): String {
        return when (val value = map[key]) {
            is String -> value
            else -> {
                map[key] = ""
                ""
            }
        }
    }

    /**
     * Status becomes true only when status equals success ignoring case and isVPAValid is the
     * integer 1. Every other path sets status false with the message Invalid VPA. That includes
     * empty input, unparsable JSON and a non-integer isVPAValid, which getInt rejects with a
     * JSONException caught below.
     */
    fun parseVpaResponse(responseStr: String): ApiResponse {
        val apiResponse = ApiResponse()
        if (responseStr.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(responseStr)
                if (jsonObject.has("status") && jsonObject.getString("status").equals(
                        "success", true)
                ) {
                    val isVPAValid: Int
                    if (jsonObject.has("isVPAValid")) {
                        isVPAValid = jsonObject.getInt("isVPAValid")
                        if (isVPAValid == 1) {
                            apiResponse.status = true
                            // A payerAccountName holding the literal text null is treated like an
                            // absent one, so the success message is empty rather than that word.
                            if (jsonObject.has("payerAccountName") &&
                                !jsonObject.getString("payerAccountName").equals("null", ignoreCase = true)
                            ) {
                                apiResponse.successMessage = jsonObject.optString("payerAccountName")
                            } else {
                                apiResponse.successMessage = ""
                            }
                        } else {
                            apiResponse.setStatus(false)
                            apiResponse.setErrorMessage("Invalid VPA")
                        }
                    } else {
                        apiResponse.setStatus(false)
                        apiResponse.setErrorMessage("Invalid VPA")
                    }
                } else {
                    apiResponse.setStatus(false)
                    apiResponse.setErrorMessage("Invalid VPA")
                }
            } catch (e: JSONException) {
                apiResponse.setStatus(false)
                apiResponse.setErrorMessage("Invalid VPA")
            }
        } else {
            apiResponse.setStatus(false)
            apiResponse.setErrorMessage("Invalid VPA")
        }
        return apiResponse
    }

    /**
     * Several codes share one scheme: MASTERCARD and MAST, MAESTRO and MAES, RUPAY and RUPAYCC,
     * DINR and DINERS. Matching ignores case. A null type compares unequal to every literal, so
     * null and any unlisted code return UNKNOWN.
     */
    fun parseCardScheme(type: String?): CardScheme {
        return when {
            type.equals("MASTERCARD", ignoreCase = true) ->
                CardScheme.MASTER_CARD
            type.equals("MAST", ignoreCase = true) ->
                CardScheme.MASTER_CARD
            type.equals("MAESTRO", ignoreCase = true) ->
                CardScheme.MAESTRO
            type.equals("SMAE", ignoreCase = true) ->
                CardScheme.SBI_MAESTRO
            type.equals("VISA", ignoreCase = true) ->
                CardScheme.VISA
            type.equals("AMEX", ignoreCase = true) ->
                CardScheme.AMEX
            type.equals("MAES", ignoreCase = true) ->
                CardScheme.MAESTRO
            type.equals("JCB", ignoreCase = true) ->
                CardScheme.JCB
            type.equals("RUPAY", ignoreCase = true) ->
                CardScheme.RUPAY
            type.equals("RUPAYCC", ignoreCase = true) ->
                CardScheme.RUPAY
            type.equals("DINR", ignoreCase = true) ->
                CardScheme.DINERS_CLUB
            type.equals("DINERS", ignoreCase = true) ->
                CardScheme.DINERS_CLUB
            type.equals("DISCOVER", ignoreCase = true) ->
                CardScheme.DISCOVER
            else -> CardScheme.UNKNOWN
        }
    }

    fun getIntentApps(context: Context?): ArrayList<PaymentOption>? {
        if (context == null) return null
        val upiIntentApps = ArrayList<PaymentOption>()
        val intent = Intent()
        intent.data = Uri.parse("upi://pay?")
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        for (resolveInfo in list) {
            val appName: String
            val packageName: String
            // A package that getPackageInfo cannot find raises NameNotFoundException; it is logged
            // and skipped, so the remaining apps are still listed.
            try {
                val packageInfo =
                    packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0)
                val drawable = context.packageManager.getApplicationIcon(packageInfo.applicationInfo)
                appName = context.packageManager.getApplicationLabel(packageInfo.applicationInfo).toString()
                packageName = packageInfo.packageName

                val upiOption = UPIOption()
                upiOption.bankName = appName
                upiOption.packageName = packageName
                // toBitmap renders the Drawable at its intrinsic size.
                upiOption.drawable = drawable.toBitmap()
                upiIntentApps.add(upiOption)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return upiIntentApps
    }

    /**
     * Re-runs the full package query on every call, then compares each option's packageName with
     * upiPackage ignoring case. Returns false for a null context or when no handler app is found.
     */
    fun isUpiAppInstalled(context: Context?, upiPackage: String): Boolean {
        if (context == null) return false
        val apps = getIntentApps(context)
        if (apps == null || apps.size == 0)
            return false

        apps.forEach {
            val app: UPIOption? = it as? UPIOption
            if (app?.packageName.equals(upiPackage, ignoreCase = true))
                return true
        }
        return false
    }

    /**
     * Add the EMI mode
     */
    fun addEmiMode(context: Context?, payuConfig: k, allPaymentModes: ArrayList<PaymentMode>) {
        // Runs only when payuConfig.s() is true. Each entry of payuConfig.f() becomes an EMIOption
        // when its b() is non-empty and its a() is a supported EMI code. b() serves as the short
        // name and as the lookup key for the display name. The finished list is also stored in
        // emiOptions for collectEmiOptions.
        if (payuConfig.s()) {
            val emiMode = PaymentMode()
            emiMode.name = "EMI"
            emiMode.type = PaymentType.EMI
            val emiOptions: ArrayList<PaymentOption> = ArrayList()
            val emiPaymentOptionCodes = EmiBankCodes.INSTANCE.getSupportedEmiCodes()
            val emiBankInfo = hashMapOf(
                "AMEX" to "American Express",
                "AXIS" to "Axis Bank",
                "BOB" to "Bank of Baroda",
                "CITI" to "Citibank",
                "HDFC" to "HDFC Bank",
                "HSBC" to "HSBC Bank",
                "ICICI" to "ICICI Bank",
                "INDUS" to "IndusInd Bank",
                "KOTAK" to "Kotak Mahindra Bank",
                "RBL" to "RBL Bank",
                "SBI" to "State Bank of India",
                "SCB" to "Standard Chartered Bank",
                "YES" to "Yes Bank"
            )

            payuConfig.f().forEach { emiOption ->
                if (emiOption.b().isNullOrEmpty()) return@forEach
                if (emiPaymentOptionCodes.contains(emiOption.a())) {
                    val emiOptionInfo = EMIOption()
                    emiOptionInfo.setBankShortName(emiOption.b())
                    // The !! requires every b() that passes the code filter to be a key of
                    // emiBankInfo; an unlisted one throws here.
                    emiOptionInfo.bankName = emiBankInfo[emiOption.b()]!!
                    emiOptionInfo.paymentType = PaymentType.EMI
                    // Stores EMI under pg and the entry's a() under bankCode; applyEmiDetails
                    // later matches EMI codes against that bankCode.
                    emiOptionInfo.setOtherParams(createOtherParams("EMI", emiOption.a()))
                    emiOptions.add(emiOptionInfo)
                }
            }
            this.emiOptions = emiOptions
            emiMode.setOptionDetail(emiOptions)
            emiMode.setL1OptionSubText(context?.getString(R.string.pay_in_easy_installments_with_cc))
            allPaymentModes.add(emiMode)
        }
    }

    /**
     * Parse the L1 option details
     */
    fun addL1Options(context: Context?, name: String, paymentType: PaymentType, payuConfig: k,
                      allPaymentModes: ArrayList<PaymentMode>) {
        // Adds at most one single-option mode per call. WALLET names depend on payuConfig.n() or
        // payuConfig.x(), and the UPI name depends on payuConfig.u(). Unmatched names and other
        // payment types add nothing.
        when (paymentType) {
            PaymentType.WALLET -> {
                when (name) {
                    "PAYTM" -> {
                        if (payuConfig.n()) {
                            // Besides n(), the same code must appear among the a() values of
                            // payuConfig.b(), checked case-insensitively by containsBank.
                            if (containsBank("PAYTM", payuConfig.b())) {
                                buildPaymentMode("Paytm", PaymentType.L1_OPTION, PaymentType.WALLET,
                                        WalletOption(), "CASH", "PAYTM", false).run {
                                    allPaymentModes.add(this)
                                }
                            }
                        }
                    }

                    "PhonePe" -> {
                        if (payuConfig.x()) {

                            // This value is passed as buildPaymentMode's bankCode, with CASH as
                            // pg, so the stored bankCode depends on whether the wrapper class can
                            // be loaded.
                            val pg = if (isClassAvailable("com.payu.phonepe.PhonePeWrapper")) "PPINTENT" else "PHONEPE"

                            buildPaymentMode("PhonePe", PaymentType.L1_OPTION, PaymentType.WALLET,
                                    WalletOption(), "CASH", pg, false).run {
                                allPaymentModes.add(this)
                            }
                        }
                    }
                }
            }
            PaymentType.UPI -> {
                if (name.equals("Google Pay", ignoreCase = true)) {
                    if (payuConfig.u()) {
                        val gPay = if (isClassAvailable("com.payu.gpay.GPayWrapper")) {
                            buildPaymentMode("Google Pay", PaymentType.L1_OPTION, PaymentType.UPI, UPIOption(),
                                    "upi", "TEZ", false)
                        } else {
                            if (payuConfig.t() &&
                                isUpiAppInstalled(context, "com.google.android.apps.nbu.paisa.user")) {
                                val option = UPIOption()
                                option.packageName = "com.google.android.apps.nbu.paisa.user"
                                // buildPaymentMode adds pg and bankCode to a non-null otherParams
                                // instead of building a new map, so these entries are set up
                                // before that call.
                                val map = HashMap<String, Any>()
                                map["isL1Option"] = true
                                map["upiAppName"] = "google_pay"
                                option.otherParams = map
                                buildPaymentMode("Google Pay", PaymentType.L1_OPTION, PaymentType.UPI_INTENT, option,
                                        "upi", "INTENT", false)
                            } else {
                                return
                            }
                        }
                        allPaymentModes.add(gPay)
                    }
                }
            }
            else -> Unit
        }
    }

    fun addWalletMode(context: Context?, payuConfig: k, allPaymentModes: ArrayList<PaymentMode>) {
        // Runs only when payuConfig.n() is true. Every entry of payuConfig.b() becomes a
        // WalletOption with pg CASH and its a() as bankCode, except the codes listed below. The
        // list is then sorted by display name before the summary text is built from it.
        if (payuConfig.n()) {
            val walletMode = PaymentMode()
            walletMode.name = "Wallets"
            walletMode.type = PaymentType.WALLET
            val walletOptions = ArrayList<PaymentOption>()
            // Excluded by exact, case-sensitive match on a().
            val codesNotToShow = arrayListOf("PPINTENT", "PPINAPP", "PPSDKLES")
            payuConfig.b().forEach {
                if (!codesNotToShow.contains(it.a()))
                    walletOptions.add(fillPaymentOption(WalletOption(), PaymentType.WALLET,
                        it.b(), it.a(), "CASH", false))
            }
            // Case-insensitive sort, so lower-case names interleave with capitalised ones instead
            // of following them.
            val l0Options = walletOptions.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.bankName })
            walletMode.optionDetail = ArrayList(l0Options)
            walletMode.l1OptionSubText = getSubText(context, walletMode, payuConfig, false)
            allPaymentModes.add(walletMode)
        }
    }

    /**
     * Add the UPI mode with the collect and intent options
     */
    fun addUpiMode(
        payuConfig: k,
        context: Context?,
        allPaymentModes: ArrayList<PaymentMode>
    ) {
        // The mode is built when collect (y()) or intent (t()) is enabled. Option order matters:
        // the collect option goes first when y() is true, then the intent group. getSubText relies
        // on that layout to find the intent apps at index 1 or index 0.
        if (payuConfig.y() || payuConfig.t()) {
            val checkoutProPaymentDetail = PaymentMode()
            checkoutProPaymentDetail.name = "UPI"
            checkoutProPaymentDetail.type = PaymentType.UPI
            val upiOptions = ArrayList<PaymentOption>()

            if (payuConfig.y())
                upiOptions.add(fillPaymentOption(UPIOption(), PaymentType.UPI,
                        "upi", "upi", "upi", false))

            val upiAppsList = getIntentApps(context)
            // The intent group appears only when t() is true and at least one handler app was
            // found. Each discovered UPIOption is reused and keeps its own label as bankName, with
            // otherParams pg upi and bankCode INTENT.
            if (payuConfig.t() && upiAppsList != null && upiAppsList.size > 0) {
                val intentUpi = fillPaymentOption(UPIOption(), PaymentType.UPI_INTENT,
                        "upi", "INTENT", "upi", false)
                val upiIntentApps = ArrayList<PaymentOption>()
                upiAppsList.forEach {
                    upiIntentApps.add(fillPaymentOption(it as UPIOption,
                            PaymentType.UPI_INTENT, it.bankName, "INTENT", "upi",
                            false))
                }
                // Unlike the wallet and net-banking sorts, this one is case-sensitive, so
                // capitalised names come before lower-case ones.
                upiIntentApps.sortWith(compareBy { it.bankName })
                intentUpi.setOptionList(upiIntentApps)
                upiOptions.add(intentUpi)
            }

            // When only intent is enabled and no handler app is installed, the mode is still added
            // but marked down with a message. Because of the !!, context must be non-null in this
            // case.
            if (!payuConfig.y() && payuConfig.t() &&
                (upiAppsList == null || upiAppsList.isEmpty())) {
                checkoutProPaymentDetail.paymentModeDown = true
                checkoutProPaymentDetail.offerDetail = context!!.getString(R.string.payu_no_upi_apps_installed)
            }

            checkoutProPaymentDetail.optionDetail = upiOptions
            // Same test that decided whether the intent group was added; getSubText uses it to
            // choose which UPI summary to build.
            val isUpiOptionAvailable = payuConfig.t() && (upiAppsList != null) && upiAppsList.isNotEmpty()
            checkoutProPaymentDetail.l1OptionSubText =
                getSubText(context, checkoutProPaymentDetail, payuConfig, isUpiOptionAvailable)
            allPaymentModes.add(checkoutProPaymentDetail)
        }
    }

    /**
     * Wraps one option in its own PaymentMode. The mode's type is l1Type and its paymentId is
     * bankCode; the option gets name as bankName and paymentType as its type. An existing
     * otherParams must be a HashMap, because the safe cast is force-unwrapped; pg and bankCode are
     * added and other keys are kept. Without one, a fresh map is built. Here pg and bankCode land
     * under their own keys, unlike the argument order in fillPaymentOption.
     */
    fun buildPaymentMode(
        name: String,
        l1Type: PaymentType,
        paymentType: PaymentType,
        paymentOption: PaymentOption,
        pg: String,
        bankCode: String,
        bankDown: Boolean
    ): PaymentMode {
        val paymentMode = PaymentMode()
        paymentMode.name = name
        paymentMode.type = l1Type
        paymentMode.paymentId = bankCode

        val l1OptionPaymentDetails = ArrayList<PaymentOption>()

        paymentOption.bankName = name
        paymentOption.paymentType = paymentType
        paymentOption.isBankDown = bankDown
        if (paymentOption.otherParams != null) {
            val map = paymentOption.otherParams as? HashMap<String, Any>
            map!!["pg"] = pg
            map["bankCode"] = bankCode
        } else {
            paymentOption.otherParams = createOtherParams(pg, bankCode)
        }
        l1OptionPaymentDetails.add(paymentOption)

        paymentMode.optionDetail = l1OptionPaymentDetails
        return paymentMode
    }

    fun buildNetBankingMode(
        name: String,
        paymentType: PaymentType,
        pg: String,
        banks: ArrayList<f>,
        bankingDown: HashMap<String, Int>?
    ): PaymentMode {
        // Turns each bank into a PaymentOption with b() as its name, a() as bankCode and pg under
        // pg, then sorts by name ignoring case. Down status is computed only for NB: a bank is
        // down when bankingDown has an entry for its a() that is not 1. Example: {X: 0} marks X
        // down, while {X: 1}, a missing X or a null map leave it up.
        val paymentMode = PaymentMode()
        paymentMode.name = name
        paymentMode.type = paymentType

        val l1OptionPaymentDetails = ArrayList<PaymentOption>()

        banks.forEach { bankInfo ->
            var isBankDown = false
            if (paymentType == PaymentType.NB) {
                isBankDown = bankingDown?.let { bankingDownHashMap ->
                    bankingDownHashMap[bankInfo.a()] != null && bankingDownHashMap[bankInfo.a()] != 1
                } ?: false
            }
            l1OptionPaymentDetails.add(fillPaymentOption(PaymentOption(), paymentType,
                    bankInfo.b(), bankInfo.a(), pg, isBankDown))
        }

        val l0Options = l1OptionPaymentDetails.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.bankName })
        paymentMode.optionDetail = ArrayList(l0Options)
        return paymentMode
    }

    fun resolvePaymentFlowState(checkoutProPaymentDetail: PaymentModel): PaymentFlowState? {
        // Returns a new state when the selected option needs an extra step, or null otherwise. A
        // bankCode of OLAM or upi in any case asks for PHONE or VPA respectively, but only when
        // the matching SdkType class can be loaded. If the model is already in that state, the
        // method returns null.
        var paymentFlowState: PaymentFlowState? = null
        val bankCode = getValue<String>(
                "bankCode",
                checkoutProPaymentDetail.paymentOption?.otherParams as? HashMap<String, Any>
        )
        if (bankCode != null && bankCode.equals("OLAM", ignoreCase = true) &&
                isClassAvailable(SdkType.OLAMONEY.getClassName())) {
            when (checkoutProPaymentDetail.paymentFlowState?.paymentState) {
                PaymentState.PHONE -> Unit
                else -> {
                    paymentFlowState = PaymentFlowState()
                    paymentFlowState.paymentState = PaymentState.PHONE
                }
            }
        } else if (bankCode != null && bankCode.equals("upi", ignoreCase = true) &&
                isClassAvailable(SdkType.UPI.getClassName())) {
            when (checkoutProPaymentDetail.paymentFlowState?.paymentState) {
                PaymentState.VPA -> Unit
                else -> {
                    paymentFlowState = PaymentFlowState()
                    paymentFlowState.paymentState = PaymentState.VPA
                }
            }
        }
        return paymentFlowState
    }

    fun containsBank(bankName: String, banks: ArrayList<f>): Boolean {
        // Case-insensitive search over a(); an empty name or list returns false. The loop keeps
        // going after a hit, so the whole list is always walked.
        var bankInfo = false
        if (bankName.isNotEmpty() && banks.isNotEmpty()) banks.forEach {
            if (it.a().equals(bankName, ignoreCase = true)) bankInfo = true
        }
        return bankInfo
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, otherParams: HashMap<String, Any>?): T? {
        // Returns null when the map is null or the key is missing or mapped to null. T is erased
        // at runtime, so the as? T test only rules out null; a value of another type passes here
        // and fails later, where the caller uses it as T.
        return if (otherParams != null && otherParams.containsKey(key) && otherParams[key] as? T != null)
            otherParams[key] as T
        else null
    }

    fun createOtherParams(pg: String, bankCode: String): HashMap<String, Any> {
        // The first argument goes under pg and the second under bankCode, so the argument order at
        // each call site decides which value ends up where.
        val map = HashMap<String, Any>()
        map["pg"] = pg
        map["bankCode"] = bankCode
        return map
    }

    fun getSubText(context: Context?, checkoutProPaymentDetail: PaymentMode, payuConfig: k, isUpiAppPresent: Boolean): String {
        // Builds the summary line shown under a mode, chosen by its type. NB and UPI list option
        // names, with a random three when there are more than three. WALLET counts options not
        // marked down. L1_OPTION and CARD return fixed strings chosen by name or by payuConfig.p()
        // and o(). Unmatched cases return an empty string. A null context puts the text null into
        // templates, and a !! on a null string throws.
        var l1OptionSubText = ""
        val type = checkoutProPaymentDetail.type
        when (type) {
            PaymentType.NB -> {
                // With more than three banks, it shows three distinct random names followed by the
                // and_more string, so the text can differ between calls.
                if (checkoutProPaymentDetail.optionDetail!!.size > 3) {
                    val randomOptions = pickRandomOptions(checkoutProPaymentDetail.optionDetail!!)
                    randomOptions.let {
                        return "${it[0].bankName}, ${it[1].bankName}, ${it[2].bankName}" +
                                context?.getString(R.string.and_more)
                    }

                } else {
                    // With up to three banks, names are joined by commas and the and string comes
                    // before the last one; that resource carries its own spacing. Example: A, B, C
                    // gives A, B + and + C. Two banks give A + and + B, one gives A, and none
                    // gives an empty string.
                    for (j in 0 until checkoutProPaymentDetail.optionDetail!!.size) {
                        l1OptionSubText = if (j == checkoutProPaymentDetail.optionDetail!!.size - 1)
                            if (checkoutProPaymentDetail.optionDetail != null && checkoutProPaymentDetail.optionDetail!!.size == 1)
                                "$l1OptionSubText${checkoutProPaymentDetail.optionDetail!![j].bankName}"
                            else
                                "$l1OptionSubText${context?.getString(R.string.and)}${checkoutProPaymentDetail.optionDetail!![j].bankName}"
                        else if (j == checkoutProPaymentDetail.optionDetail!!.size - 2) "$l1OptionSubText${checkoutProPaymentDetail.optionDetail!![j].bankName}" else "$l1OptionSubText${checkoutProPaymentDetail.optionDetail!![j].bankName}, "
                    }
                    return l1OptionSubText
                }
            }

            PaymentType.WALLET -> {
                var i = 0
                checkoutProPaymentDetail.optionDetail!!.forEach {
                    if (!it.isBankDown) {
                        i += 1
                    }
                }
                // Counts options not marked down, and above ten rounds down to a multiple of ten
                // with a plus: 23 shows 20+, 11 shows 10+, and 10 shows 10.
                val bankCount = if (i > 10) "${i - i % 10}+" else "$i"
                return "${context?.getString(R.string.pay_using_any_of)} $bankCount" +
                        context?.getString(R.string.banks_supported)
            }

            PaymentType.L1_OPTION -> {
                // Matches the exact names that addL1Options passes; any other name falls through
                // to the empty result.
                when (checkoutProPaymentDetail.name) {
                    "PhonePe" -> return context?.getString(R.string.pay_directly_from_your_phonepe_account)!!
                    "Paytm" -> return context?.getString(R.string.pay_using_paytm_wallet_or_upi)!!
                    "Google Pay" -> return context?.getString(R.string.pay_directly_from_google_pay)!!
                }
            }

            PaymentType.CARD -> {
                // p() and o() together give the combined text, either one alone gives its own
                // string, and neither leaves the result empty.
                if (payuConfig.p() && payuConfig.o()) {
                    return context?.getString(R.string.pay_using_debit_card_or_credit_card)!!
                } else if (payuConfig.p()) {
                    return context?.getString(R.string.pay_using_debit_card)!!
                } else if (payuConfig.o()) {
                    return context?.getString(R.string.pay_using_credit_card)!!
                }
            }

            PaymentType.UPI -> {
                // isUpiAppPresent true means addUpiMode added the intent group, and with y() true
                // the collect option sits ahead of it.
                if (isUpiAppPresent && payuConfig.y()) {
                    // The intent apps follow the VPA option at index 1
                    if (checkoutProPaymentDetail.optionDetail!![1].optionList!!.size > 3) {
                        val randomOptions = pickRandomOptions(checkoutProPaymentDetail.optionDetail!!.get(1).optionList!!)
                        randomOptions.let {
                            return "${it[0].bankName}, ${it[1].bankName}, ${it[2].bankName}" +
                                    context?.getString(R.string.or_any_other_upi_app)
                        }
                    } else {
                        // With up to three apps, names are joined by commas, and the last one gets
                        // the or string before it and upi_app after it. There is no separate
                        // second-to-last case, so X, Y, Z gives X, Y, + or + Z + upi_app. A single
                        // app gives X + upi_app.
                        for (i in 0 until checkoutProPaymentDetail.optionDetail!!.get(1).optionList!!.size) {
                            l1OptionSubText = if (i == checkoutProPaymentDetail.optionDetail!!.get(1).optionList!!.size - 1)
                                if (checkoutProPaymentDetail.optionDetail!!.get(1).optionList != null && checkoutProPaymentDetail.optionDetail!!.get(1).optionList!!.size == 1)
                                    checkoutProPaymentDetail.optionDetail!![1].optionList!![i].bankName + context?.getString(R.string.upi_app)
                                else
                                    "$l1OptionSubText${context?.getString(R.string.or)}${checkoutProPaymentDetail.optionDetail!![1].optionList!![i].bankName}${context?.getString(R.string.upi_app)}"
                            else "$l1OptionSubText${checkoutProPaymentDetail.optionDetail!![1].optionList!![i].bankName}, "
                        }
                        return l1OptionSubText

                    }
                } else if (isUpiAppPresent && !payuConfig.y()) {
                    // Without the VPA option the intent apps are at index 0
                    if (checkoutProPaymentDetail.optionDetail!![0].optionList!!.size > 3) {
                        // Unlike the branch above, this takes the first three apps in list order,
                        // which addUpiMode has already sorted by name.
                        val upiApps = checkoutProPaymentDetail.optionDetail!![0].optionList!!
                        return "${upiApps[0].bankName}, ${upiApps[1].bankName}, ${upiApps[2].bankName}" +
                                context?.getString(R.string.or_any_other_upi_app)
                    } else {
                        for (i in 0 until checkoutProPaymentDetail.optionDetail!!.get(0).optionList!!.size) {
                            l1OptionSubText = if (i == checkoutProPaymentDetail.optionDetail!!.get(0).optionList!!.size - 1)
                                if (checkoutProPaymentDetail.optionDetail!!.get(0).optionList != null && checkoutProPaymentDetail.optionDetail!!.get(0).optionList!!.size == 1)
                                    checkoutProPaymentDetail.optionDetail!![0].optionList!![i].bankName + context?.getString(R.string.upi_app)
                                else
                                    "$l1OptionSubText${context?.getString(R.string.or)}${checkoutProPaymentDetail.optionDetail!![0].optionList!![i].bankName}${context?.getString(R.string.upi_app)}"
                            else "$l1OptionSubText${checkoutProPaymentDetail.optionDetail!![0].optionList!![i].bankName}, "
                        }
                        return l1OptionSubText
                    }
                } else if (!isUpiAppPresent && payuConfig.y()) {
                    // With no intent apps and collect enabled, it returns the UPI ID prompt; with
                    // neither, the result stays empty.
                    return context?.getString(R.string.payu_using_your_upi_id_or_vpa)!!
                }
            }
            else -> {}
        }
        return l1OptionSubText
    }

    fun pickRandomOptions(l0Options: ArrayList<PaymentOption>): List<PaymentOption> {
        // Copies the list, then draws three indices without replacement by removing each pick from
        // the copy, so the three results are distinct entries. The list needs at least three
        // options; getSubText calls this only with more than three.
        val random = Random()
        val tempList = ArrayList(l0Options)
        val randomOptions: ArrayList<PaymentOption> = ArrayList(3)

        // Select three random integers from the list and add the elements at those indices to a new list.
        for (j in 0..2) {
            val index = random.nextInt(tempList.size)
            randomOptions.add(tempList[index])
            tempList.removeAt(index)
        }
        return randomOptions
    }

    fun isClassAvailable(className: String?): Boolean {
        // Tries to load className through this object's class loader. Any exception, such as
        // ClassNotFoundException, is logged and yields false. Null or empty names return false
        // without trying.
        try {
            if (!className.isNullOrEmpty()) {
                val classLoader = PaymentUtils::class.java.classLoader
                classLoader?.loadClass(className)
                return true
            }
        } catch (er: Exception) {
            er.printStackTrace()
        }
        return false
    }

    fun applyEmiDetails(data: ArrayList<PaymentOption>, intKey: String, emiDetail: h) {
        // Updates each option whose bankCode contains intKey as a substring, so every option in
        // data must carry a bankCode in otherParams. It copies c() to emiValue, a() to
        // interestRate and b() to interestCharged. months comes from d() with the word months
        // removed ignoring case and trimmed, so 6 Months gives 6. Options that are not EMIOption
        // stay unchanged.
        data.forEach {
            val otherParams = it.otherParams
            val bankCode = getValue<String>("bankCode", otherParams as? HashMap<String, Any>)
            if (bankCode!!.contains(intKey)) {
                // A value that fails to parse is logged, and that option keeps whatever fields
                // were set before the failure.
                try {
                    val emiOption = it as? EMIOption
                    if (emiOption != null) {
                        emiOption.emiValue = emiDetail.c().toDouble()
                        emiOption.interestRate = emiDetail.a().toDouble()
                        emiOption.interestCharged = emiDetail.b().toDouble()
                        emiOption.months = emiDetail.d().replace("months", "", true).trim().toInt()
                        // Writes the same object back at its index; the list's size is unchanged,
                        // so the ongoing forEach is not disturbed.
                        data[data.indexOf(it)] = emiOption
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    fun isNotEmpty(value: String?): Boolean {
        // True for any non-null string with at least one character, including whitespace-only
        // strings.
        return value != null && value.isNotEmpty()
    }

    fun isValid(bin: String?): Boolean {
        return bin != null && bin.toDoubleOrNull() != null
    }
}
