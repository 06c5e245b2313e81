/*
 * Validates the merchant's payment parameters once, at construction, and copies them into one
 * shared a_2 params object plus an environment config. It then builds a request object for each
 * network operation from that shared state: payment options, card BIN lookup, EMI details,
 * eligibility checks, payment submission and saved-card deletion. All of these requests except the
 * eligibility check go through fetchOrUseCachedParam. That method either sends a value the caller
 * supplied in additionalParams under the request's command, or asks PaymentUtils to generate a
 * hash first. connectListener should run before hash generation or payment submission, because
 * both receive the transaction listener it stores. EMI data comes from two requests whose
 * completion flags reset clears.
 */
package com.payu.checkoutpro.layers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.payu.assetprovider.AssetManager
import com.payu.assetprovider.BitmapCallback
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.CardOption
import com.payu.base.models.EMIOption
import com.payu.base.models.ImageParam
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.R
import com.payu.checkoutpro.models.CardBinInfoRequest
import com.payu.checkoutpro.models.DeleteCardRequest
import com.payu.checkoutpro.models.EligibilityChecker
import com.payu.checkoutpro.models.EligibleBinsEmiRequest
import com.payu.checkoutpro.models.EmiAmountRequest
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.checkoutpro.models.PaymentOptionsRequest
import com.payu.checkoutpro.models.PaymentRelatedDetailsRequest
import com.payu.checkoutpro.models.PaymentRequestBase
import com.payu.checkoutpro.models.PaymentSubmitter
import com.payu.checkoutpro.utils.PaymentUtils
import com.payu.india.Model.g
import com.payu.india.Model.k
import com.payu.paymentparamhelper.a_2
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PayUbizApiLayer : BaseApiLayer {

    /**
     * Built once in the constructor and then shared by every request this class creates.
     * getCardBinInfo, verifyEligibilityAPI and deleteSavedOption write cardBin, phone and
     * cardToken onto it before building their requests, so each value stays on the object for
     * later requests.
     */
    private val paymentParams: a_2
    /**
     * Created once in the constructor from isProduction. The EMI requests do not reuse it;
     * emiDetails builds fresh instances in the same way.
     */
    private val environmentConfig: g

    var context: Activity?
    var payUCheckoutProConfig: PayUCheckoutProConfig
    /**
     * Stays null until connectListener runs. Any generateHash call or PaymentSubmitter built
     * before then receives null.
     */
    private var transactionListener: BaseTransactionListener? = null

    /**
     * The two EMI requests are kept after they start so that a later emiDetails call, made while
     * they are still in progress, can redirect their emiListener.
     */
    private var eligibilityTask: EligibleBinsEmiRequest? = null
    private var emiAmountTask: EmiAmountRequest? = null
    /**
     * emiDetails reads these two flags to decide between answering from PaymentUtils.emiOptions
     * and starting the request that has not yet responded. reset sets both back to false.
     */
    var isEligibleBinsApiResponseReceived: Boolean = false
    var isEmiAmountApiResponseReceived: Boolean = false

    var isEmiDetailsApiInProgress: Boolean = false

    @JvmOverloads
    constructor(
        activity: Activity,
        payUPaymentParams: PayUPaymentParams,
        checkoutProConfig: PayUCheckoutProConfig = PayUCheckoutProConfig()
    ) : super(payUPaymentParams, checkoutProConfig) {
        // Runs before any parameter check, so it still happens when a later mandatory-param check
        // throws.
        com.payu.india.Payu.a_2.c(activity)
        val utils = PaymentUtils
        val context = activity as Context

        this.context = activity
        this.payUCheckoutProConfig = checkoutProConfig

        val builtParams = a_2()

        // The checks run in a fixed order (key, amount, productInfo, firstName, email, surl, furl,
        // phone, txnId), and the first failure throws a RuntimeException, leaving the layer
        // unconstructed.
        if (utils.isNotEmpty(payUPaymentParams.key)) {
            builtParams.key = payUPaymentParams.key
        } else {
            throw RuntimeException("Mandatory param key is missing")
        }

        if (utils.isValid(payUPaymentParams.amount)) {
            builtParams.amount = payUPaymentParams.amount
        } else {
            throw RuntimeException(" Amount should be a Double value example 5.00")
        }

        if (utils.isNotEmpty(payUPaymentParams.productInfo)) {
            builtParams.productInfo = payUPaymentParams.productInfo
        } else {
            throw RuntimeException("Mandatory param product info is missing")
        }

        // firstName and email are checked only against null, not with isNotEmpty as key and
        // productInfo are.
        if (payUPaymentParams.firstName != null) {
            builtParams.firstName = payUPaymentParams.firstName
        } else {
            throw RuntimeException("Mandatory param firstname is missing")
        }

        if (payUPaymentParams.email != null) {
            builtParams.email = payUPaymentParams.email
        } else {
            throw RuntimeException("Mandatory param email is missing")
        }

        val surl = payUPaymentParams.surl
        if (utils.isNotEmpty(surl)) {
            // A surl that is present but fails isUrlEncodable gets its own message, separate from
            // the one for a missing surl.
            if (utils.isUrlEncodable(surl)) {

                builtParams.surl = surl
            } else {
                throw RuntimeException("surl should be something like https://www.shop.example/txnstatus")
            }
        } else {
            throw RuntimeException("Mandatory param surl is missing")
        }

        val furl = payUPaymentParams.furl
        if (utils.isNotEmpty(furl)) {
            if (utils.isUrlEncodable(furl)) {

                builtParams.furl = furl
            } else {
                throw RuntimeException("furl should be something like https://www.shop.example/txnstatus")
            }
        } else {
            throw RuntimeException("Mandatory param furl is missing")
        }
        var additionalParams = payUPaymentParams.additionalParams
        if (additionalParams == null || additionalParams.isEmpty()) {
            additionalParams = HashMap()
        }

        builtParams.udf1 = utils.getStringOrDefault(additionalParams, "udf1")

        builtParams.udf2 = utils.getStringOrDefault(additionalParams, "udf2")

        builtParams.udf3 = utils.getStringOrDefault(additionalParams, "udf3")

        builtParams.udf4 = utils.getStringOrDefault(additionalParams, "udf4")

        builtParams.udf5 = utils.getStringOrDefault(additionalParams, "udf5")

        payUPaymentParams.additionalParams = additionalParams

        if (payUPaymentParams.phone != null) {
            // Phone is optional, but when it is given it must be exactly ten digits: "9876543210"
            // passes, while "+919876543210" or "98765 43210" throws with the localized
            // invalid-phone message.
            if (Pattern.compile("^\\d{10}\$").matcher(payUPaymentParams.phone!!).matches()) {
                builtParams.phone = payUPaymentParams.phone
            } else {
                throw RuntimeException(context.getString(R.string.payu_invalid_phone_number))
            }
        }

        if (utils.isNotEmpty(payUPaymentParams.transactionId)) {
            builtParams.txnId = payUPaymentParams.transactionId
        } else {
            throw RuntimeException("Mandatory param txnid is missing")
        }

        // notifyURL is not taken from the input; it copies the already-validated surl.
        builtParams.notifyURL = builtParams.surl
        builtParams.userCredentials = payUPaymentParams.userCredential
        val analyticsData = additionalParams["analyticsData"] as? String
        val data = JSONArray()
        // Produces a JSON array whose first element is the parsed analyticsData object, when there
        // is one, and whose last element is the SDK descriptor. For example, '{"a":1}' yields
        // [{"a":1},{"name":"PayUCheckoutPro",...}]. Malformed analyticsData is printed and
        // skipped, so the array then holds only the descriptor.
        if (analyticsData != null && analyticsData.isNotEmpty()) {
            try {
                data.put(JSONObject(analyticsData))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val sdkCore = JSONObject()
        sdkCore.put("name", "PayUCheckoutPro")
        sdkCore.put("platform", "android")
        sdkCore.put("version", "1.1.2")
        data.put(sdkCore)

        builtParams.sdkPlatformData = data.toString()

        this.paymentParams = builtParams
        val config = g()
        // Calls d(0) when isProduction is true and d(2) otherwise. emiDetails repeats this same
        // choice.
        if (payUPaymentParams.isProduction) {
            config.d(0)
        } else {
            config.d(2)
        }
        environmentConfig = config
    }

    /**
     * Replaces both the listener and the activity, so a later call with a new activity redirects
     * payment submission and image lookups to it.
     */
    override fun connectListener(activity: Activity, transactionListener: BaseTransactionListener) {
        this.transactionListener = transactionListener
        this.context = activity
    }

    // Sends the request with a value passed in additionalParams under its command, otherwise generates the hash first.
    fun fetchOrUseCachedParam(request: PaymentRequestBase) {
        val command = request.getCommand()
        val additionalParams = payUPaymentParams.additionalParams

        // The key is the request's own command string. A value stored there that is not a String
        // becomes null and falls through to hash generation, just as a missing key does.
        val paramCachedInput = if (additionalParams != null && additionalParams.isNotEmpty() && additionalParams.containsKey(command)) {
            val temp = additionalParams[command]
            temp as? String
        } else {
            null
        }

        if (paramCachedInput != null) {
            request.sendRequest(paramCachedInput)
        } else {
            PaymentUtils
                .generateHash(payUPaymentParams, transactionListener, request)
        }
    }

    override fun fetchPaymentOptions(listener: OnFetchPaymentOptionsListener) {

        val request = PaymentRelatedDetailsRequest(paymentParams, environmentConfig, listener, this)
        fetchOrUseCachedParam(request)
    }

    /**
     * Sends the payment-options request first. When payuConfig.s() returns true it then starts the
     * EMI fetch with a null listener: EMI requests get created if none are running, but nothing is
     * delivered to a caller.
     */
    fun fetchVasApiInfo(listener: OnFetchPaymentOptionsListener, payuConfig: k) {
        fetchOrUseCachedParam(
            PaymentOptionsRequest(
                paymentParams,
                environmentConfig,
                listener,
                payuConfig,
                this
            )
        )
        if (payuConfig.s()) {
            emiDetails(null)
        }
    }

    override fun getCardBinInfo(cardBin: String, listener: OnCardBinInfoListener) {

        val additionalParams = payUPaymentParams.additionalParams
        // The BIN is recorded both in additionalParams, when that map exists, and on the shared
        // params, before the request is built from them.
        additionalParams?.put("card_bin", cardBin)
        paymentParams.cardBin = cardBin
        val request =
            CardBinInfoRequest(paymentParams, environmentConfig, listener)
        fetchOrUseCachedParam(request)
    }

    override fun emiDetails(listener: OnEmiDetailsListener?) {

        // Has three branches. If both responses are in, the cached emiOptions go straight to the
        // listener. If a fetch is in progress, the listener is shown a progress dialog and
        // attached to both running tasks. Otherwise, only the request still missing a response is
        // created. For example, with the eligible-bins flag true and the amount flag false, only
        // EmiAmountRequest is sent.
        if (isEligibleBinsApiResponseReceived && isEmiAmountApiResponseReceived) {
            val emiOptions = PaymentUtils.emiOptions
            if (emiOptions != null && listener != null) {
                listener.emiDetailsReceived(emiOptions)
            }

        } else if (isEmiDetailsApiInProgress) {
            listener?.showProgressDialog(true)
            emiAmountTask?.emiListener = listener
            eligibilityTask?.emiListener = listener
        } else {
            if (!isEligibleBinsApiResponseReceived) {

                eligibilityTask = EligibleBinsEmiRequest(
                    paymentParams,
                    environmentConfig.let {
                        val config = g()
                        if (payUPaymentParams.isProduction) {
                            config.d(0)
                        } else {
                            config.d(2)
                        }
                        config
                    },
                    listener,
                    this
                )
                fetchOrUseCachedParam(eligibilityTask!!)
            }
            if (!isEmiAmountApiResponseReceived) {

                emiAmountTask = EmiAmountRequest(
                    paymentParams,
                    environmentConfig.let {
                        val config = g()
                        if (payUPaymentParams.isProduction) {
                            config.d(0)
                        } else {
                            config.d(2)
                        }
                        config
                    },
                    listener,
                    this
                )
                fetchOrUseCachedParam(emiAmountTask!!)
            }
        }
    }

    override fun verifyEligibilityAPI(option: PaymentOption, listener: VerifyServiceListener) {

        // UPI and WALLET options first leave extra input in additionalParams; other payment types
        // go straight to the checker. Unlike most methods here, this one always calls generateHash
        // and never takes the cached-value path.
        when (option.paymentType) {
            PaymentType.UPI -> {
                payUPaymentParams.additionalParams?.put(
                    "validateVPA",
                    (option as UPIOption).vpa
                )
            }
            PaymentType.WALLET -> {
                // The wallet phone overwrites the phone on the shared params, so requests built
                // afterwards carry this number.
                paymentParams.phone = (option as WalletOption).phoneNumber

                payUPaymentParams.additionalParams?.let {
                    it["get_eligible_payment_options"] = paymentParams?.let { params ->
                        val eligibilityData = JSONObject()
                        eligibilityData.put("amount", params.amount)
                        eligibilityData.put("txnid", params.txnId)
                        // The trim removes leading and trailing spaces and control characters from
                        // the number before it goes into the JSON.
                        eligibilityData.put("mobile_number", params.phone.toString().trim { char -> char <= ' ' })
                        eligibilityData.put("first_name", params.firstName)
                        eligibilityData.put("bankCode", "OLAM")
                        eligibilityData.put("email", "")
                        eligibilityData.put("last_name", "")
                        eligibilityData.toString()
                    } ?: ""
                }

            }
            else -> {

            }
        }
        val request = EligibilityChecker(
            option,
            paymentParams,
            environmentConfig,
            listener
        )

        // The checker is handed whatever activity was last set by the constructor or by
        // connectListener.
        request.activity = context

        PaymentUtils
            .generateHash(payUPaymentParams, transactionListener, request)
    }

    override fun makePayment(paymentModel: PaymentModel, payuToolbar: PayuToolbar) {
        val generateObject =
            PaymentUtils.resolvePaymentFlowState(paymentModel)

        // A non-null flow state from resolvePaymentFlowState means the UI must move to another
        // step first. The model is updated and passed to loadNextState, and no payment request is
        // sent.
        if (generateObject == null) {
            val request =
                PaymentSubmitter(paymentParams, environmentConfig, transactionListener, this)

            request.activity = context
            request.paymentType = paymentModel.paymentOption?.paymentType
            request.paymentOption = paymentModel.paymentOption

            // The toolbar is attached only when the config enables showCbToolbar; otherwise the
            // submitter keeps its own default.
            if (payUCheckoutProConfig.showCbToolbar) {
                request.toolbar = payuToolbar
            }

            fetchOrUseCachedParam(request)
        } else {
            generateObject.let { paymentModel.paymentFlowState = it }
            transactionListener?.loadNextState(paymentModel)
        }
    }

    override fun getImageForPaymentOption(
        imageParam: ImageParam,
        listener: OnFetchImageListener
    ) {


        // Card images are looked up by the lowercased name of the card scheme, using the default
        // Locale. The scheme comes from the option's cardBinInfo, which must be present for this
        // lookup.
        if (imageParam.isCardScheme) {
            val cardNetwork =
                (imageParam.paymentOption as CardOption).cardBinInfo?.cardScheme?.name

            AssetManager.getInstance(context)[
                    cardNetwork!!.lowercase(Locale.getDefault()),
                    imageParam.defaultDrawable,
                    object : BitmapCallback {
                        override fun onBitmapReceived(key: String, bitmap: Bitmap) {
                            listener.onImageGenerated(bitmap)
                        }
                    }]
        } else {
            when (imageParam.paymentOption.paymentType) {
                PaymentType.UPI_INTENT -> {
                    val paymentOption = imageParam.paymentOption as UPIOption
                    context?.let { activity ->
                        var bitmap: Bitmap? = null
                        val otherParams = imageParam.paymentOption.otherParams as? HashMap<*, *>
                        // An L1 UPI option that carries a String upiAppName is looked up in the
                        // asset manager by that name, not lowercased, and the method returns. Any
                        // other UPI intent uses the icon of the app installed under packageName.
                        if (otherParams != null &&
                            otherParams.containsKey("isL1Option") &&
                            otherParams.containsKey("upiAppName") &&
                            otherParams["upiAppName"] is String
                        ) {

                            AssetManager.getInstance(activity)[
                                otherParams["upiAppName"] as String,
                                imageParam.defaultDrawable,
                                object : BitmapCallback {
                                    override fun onBitmapReceived(key: String, bitmap: Bitmap) {
                                        listener.onImageGenerated(bitmap)
                                    }
                                }
                            ]

                            return
                        } else {
                            try {

                                val context = activity.applicationContext
                                val packageName = paymentOption.packageName
                                context?.run {
                                    packageManager.getApplicationIcon(packageName).apply {
                                        bitmap = this.toBitmap()
                                    }
                                }
                            } catch (e: Exception) {
                                AppCompatResources.getDrawable(
                                    activity,
                                    imageParam.defaultDrawable
                                )?.apply { bitmap = this.toBitmap() }

                            }


                            bitmap?.apply {
                                listener.onImageGenerated(this)
                            }
                        }
                    }
                }
                // EMI images are keyed by the lowercased bankShortName.
                PaymentType.EMI -> {
                    AssetManager.getInstance(context)[
                            (imageParam.paymentOption as EMIOption).bankShortName!!.lowercase(Locale.getDefault()),
                            imageParam.defaultDrawable,
                            object : BitmapCallback {
                                override fun onBitmapReceived(key: String, bitmap: Bitmap) {
                                    listener.onImageGenerated(bitmap)
                                }
                            }
                    ]
                }
                else -> {
                    // Other payment types are looked up by the lowercased bankCode from
                    // otherParams. When bankCode is absent or not a String, nothing is looked up
                    // and the listener is never called.
                    val otherParams = imageParam.paymentOption.otherParams as? HashMap<*, *>
                    if (otherParams != null &&
                        otherParams.containsKey("bankCode") &&
                        otherParams["bankCode"] is String
                    ) {

                        AssetManager.getInstance(context)[
                            (otherParams["bankCode"] as String).lowercase(Locale.getDefault()),
                            imageParam.defaultDrawable,
                            object : BitmapCallback {
                                override fun onBitmapReceived(key: String, bitmap: Bitmap) {
                                    listener.onImageGenerated(bitmap)
                                }
                            }
                        ]

                    }
                }
            }
        }
    }

    override fun deleteSavedOption(
        paymentOption: PaymentOption,
        listener: OnDeleteSavedOptionListener
    ) {
        when (paymentOption.paymentType) {
            // Only saved cards can be deleted. The card token is written onto the shared params
            // that DeleteCardRequest reads. Other payment types return without calling the
            // listener.
            PaymentType.CARD -> {
                val cardOption = paymentOption as SavedCardOption
                paymentParams.cardToken = cardOption.cardToken

                val request = DeleteCardRequest(
                    paymentParams,
                    environmentConfig, listener
                )

                fetchOrUseCachedParam(request)
            }
            else -> {//Do nothing
            }
        }
    }

    /**
     * Clearing the three flags makes the next emiDetails call start both EMI requests again. The
     * stored tasks and PaymentUtils.emiOptions are left as they are.
     */
    override fun reset() {
        isEligibleBinsApiResponseReceived = false
        isEmiAmountApiResponseReceived = false
        isEmiDetailsApiInProgress = false
    }
}
