/*
 * Turns the user's chosen payment option into filled payment params and starts the payment. After
 * onHashGenerated finds a non-empty hash under payment_source, sendRequest copies option-specific
 * fields into the shared params according to the paymentType field, then reaches submitPayment
 * directly or through fillCardParams. submitPayment builds post data with a mode tag chosen by the
 * same paymentType, then launches the PhonePe SDK or the PaymentBrowserLauncher, or reports an
 * ErrorResponse. Callers must set paymentType, paymentOption and activity before the hash arrives,
 * because both methods read them without setting them.
 */
package com.payu.checkoutpro.models

import android.app.Activity
import android.text.TextUtils
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.CardOption
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.checkoutpro.utils.PaymentBrowserLauncher
import com.payu.checkoutpro.utils.PaymentUtils
import com.payu.checkoutpro.utils.PhonePeCallbackAdapter
import com.payu.india.Model.g
import com.payu.olamoney.utils.PayUOlaMoneyPaymentParams
import com.payu.paymentparamhelper.a_2
import com.payu.paymentparamhelper.b
import com.payu.paymentparamhelper.d
import com.payu.phonepe.PhonePe

/**
 * This class is used to make payment request and redirect/start to payment
 */
class PaymentSubmitter(params: a_2,
                       environmentConfig: g,
                       listener: Any?,
                       val apiLayer: PayUbizApiLayer
) : PaymentRequestBase(params, environmentConfig, listener) {

    /**
     * Set separately from paymentOption; it picks both the branch in sendRequest and the post-data
     * tag in submitPayment, so it must match the option's class or the casts there fail.
     */
    var paymentType: PaymentType? = null
    var paymentOption: PaymentOption? = null
    /**
     * Must be non-null once post data is built successfully, because both launch paths dereference
     * it with !!.
     */
    var activity: Activity? = null
    var toolbar: PayuToolbar? = null
    /**
     * Gets progress-dialog toggles and onError calls, and is passed on to the launcher or the
     * PhonePe adapter.
     */
    var transactionListener: BaseTransactionListener? = listener as BaseTransactionListener?

    override fun getCommand(): String = "payment_source"

    override fun onHashGenerated(hashMap: HashMap<String, String>) {
        // An empty or missing hash stops here: nothing is submitted and no error is reported.
        if (!TextUtils.isEmpty(hashMap[getCommand()])) {
            sendRequest(hashMap[getCommand()]!!)
        }
    }

    /**
     * This method fills the payment params as per the payment option selected by user
     * and submits the payment. Card payments and unknown payment types are sent as card payments.
     *
     * @param hash hash generated for payment
     */
    override fun sendRequest(hash: String) {
        when (paymentType) {
            // NB and UPI_INTENT share this path; payment goes ahead only when otherParams is a map
            // holding a String bankCode.
            PaymentType.NB, PaymentType.UPI_INTENT -> {
                val option = paymentOption as PaymentOption
                val otherParams = option.otherParams as? HashMap<String, Any?>
                if (otherParams != null && otherParams.containsKey("bankCode")) {
                    val bankCode: String? = otherParams["bankCode"] as? String
                    if (bankCode != null) {
                        params.bankCode = bankCode
                        params.hash = hash
                        submitPayment(option)
                    }
                }
            }

            PaymentType.WALLET -> {
                val wallet = paymentOption as WalletOption
                // The bankCode is read from otherParams as for the other types; without it the
                // wallet payment is not submitted.
                val bankCode: String? = (wallet.otherParams as? HashMap<String, Any?>)?.get("bankCode") as String?
                if (bankCode != null) {
                    params.bankCode = bankCode
                    params.hash = hash
                    // An empty wallet number leaves whatever phone the shared params already held.
                    if (wallet.phoneNumber.isNotEmpty()) {
                        params.phone = wallet.phoneNumber
                    }
                    submitPayment(wallet)
                }
            }

            PaymentType.CARD -> {
                // Saved cards are paid by token, so only token, name, alias, expiry and CVV are
                // copied; the card number is left as it was.
                if(paymentOption is SavedCardOption){
                    val savedCard = paymentOption as SavedCardOption

                    params.cardToken = savedCard.cardToken
                    params.nameOnCard = savedCard.nameOnCard
                    params.cardName = savedCard.cardAlias
                    params.expiryYear = savedCard.expiryYear
                    params.expiryMonth = savedCard.expiryMonth
                    params.cvv = savedCard.cvv
                    params.hash = hash

                    submitPayment(savedCard)
                } else {
                    fillCardParams(paymentOption as CardOption, hash)
                }
            }

            PaymentType.UPI -> {
                val upi = paymentOption as UPIOption
                val otherParams = upi.otherParams as? HashMap<String, Any?>
                val bankCode: String? = otherParams?.get("bankCode") as String?
                if (bankCode != null) {
                    params.bankCode = bankCode
                    params.hash = hash
                    params.vpa = upi.vpa
                    submitPayment(upi)
                }
            }

            // EMI sets the bank code itself and relies on fillCardParams to set the hash and
            // submit.
            PaymentType.EMI -> {
                val emi: EMIOption = paymentOption as EMIOption
                val emiOtherParams = emi.otherParams as? HashMap<String, Any?>
                if (emiOtherParams != null && emiOtherParams.containsKey("bankCode")) {
                    val bankCode: String? = emiOtherParams["bankCode"] as? String
                    if (bankCode != null) {
                        params.bankCode = bankCode
                        fillCardParams(emi, hash)
                    }
                }
            }
            else -> {
                // Any other type, including a null paymentType, is paid as a card, so
                // paymentOption must then be a CardOption.
                fillCardParams(paymentOption as CardOption, hash)
            }
        }
    }

    /**
     * This method used to fill card params of current payment into the payment params
     */
    fun fillCardParams(card: CardOption, hash: String) {
        // Sent as 1 to store the card and 0 otherwise. The params are shared, so a token left by a
        // saved card's delete or payment is cleared: this card goes by its number.
        params.storeCard = if (card.shouldSaveCard) 1 else 0
        params.cardToken = null
        params.cardNumber = card.cardNumber
        params.nameOnCard = card.nameOnCard
        params.expiryMonth = card.expiryMonth.toString()
        params.expiryYear = card.expiryYear.toString()
        params.cvv = card.cvv.toString()
        params.cardName = card.cardAlias
        params.hash = hash
        submitPayment(card)
    }

    /**
     * This method is used to build the payment post data for the current payment type and start the payment.
     *
     * @param paymentOption current payment selected
     */
    fun submitPayment(paymentOption: PaymentOption) {
        // The progress dialog is skipped for UPI intent options and for TEZ or PPINTENT bank
        // codes, compared ignoring case; every other payment shows it before the post data is
        // built.
        if (paymentOption.paymentType == PaymentType.UPI_INTENT || params.bankCode.equals("TEZ",true) || params.bankCode.equals("PPINTENT", true)) {
        } else {
            transactionListener?.showProgressDialog(true)
        }

        // The tag comes from the paymentType field, not the option's own type: NB gives NB, CARD
        // and unknown types give CC, UPI_INTENT gives INTENT and EMI gives EMI.
        val postData: d? = when (paymentType) {
            PaymentType.NB -> {
                b(params, "NB")
                        .paymentPostParams
            }

            PaymentType.CARD -> {
                b(params, "CC")
                        .paymentPostParams
            }

            PaymentType.UPI -> {
                // A TEZ bank code, in any letter case, switches UPI to the TEZ tag; any other bank
                // code uses upi.
                if(params.bankCode.equals("TEZ", true)){
                    b(params, "TEZ")
                        .paymentPostParams
                }else {
                    b(params, "upi")
                        .paymentPostParams

                }

            }
            PaymentType.UPI_INTENT -> {
                b(params, "INTENT")
                        .paymentPostParams

            }
            PaymentType.WALLET -> {
                // Ola Money is paid through its SDK only when that SDK is on the classpath
                var isSdkAvailable = false
                // Only the OLAM bank code triggers the class-loader probe, and any exception while
                // loading SdkType.OLAMONEY's class counts as absent. For example, OLAM with the
                // class present uses PayUOlaMoneyPaymentParams, while OLAM without it, or any
                // other wallet code, falls back to the CASH tag.
                if (params.bankCode.equals("OLAM", true)) {
                    try {
                        val className = SdkType.OLAMONEY.getClassName()
                        if (className.isNotEmpty()) {
                            PaymentUtils::class.java.classLoader?.loadClass(className)
                            isSdkAvailable = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isSdkAvailable = false
                    }
                }

                if (isSdkAvailable) {
                    PayUOlaMoneyPaymentParams().getPaymentPostData(params)
                } else {
                    b(params, "CASH")
                            .paymentPostParams
                }
            }

           PaymentType.EMI -> {
               b(params, "EMI")
                       .paymentPostParams
            }

            else -> {
                b(params, "CC")
                        .paymentPostParams
            }
        }

        // Only a non-null result with code 0 is launched; any other code, or no result at all,
        // hides the dialog and reports the result text as the error message, which is null when
        // there was no result.
        if (postData != null && postData.code == 0) {
            request.c(postData.result)
            // PPINTENT goes to the PhonePe SDK through an adapter wrapping a new
            // PaymentBrowserLauncher and the transaction listener; every other payment opens the
            // PaymentBrowserLauncher with the toolbar and the API layer's checkout config.
            if (params.bankCode.equals("PPINTENT", true)) {
                val phonePeListener = PhonePeCallbackAdapter(PaymentBrowserLauncher(), transactionListener)
                PhonePe.getInstance().makePayment(phonePeListener,activity!!, request.a(),false,null)
            } else {
                val launcher = PaymentBrowserLauncher()
                launcher.startPayment(activity!!, paymentOption, transactionListener, request, toolbar, apiLayer.payUCheckoutProConfig)
            }
        } else {
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = postData?.result
            transactionListener?.showProgressDialog(false)
            transactionListener?.onError(errorResponse)
        }
    }

}
