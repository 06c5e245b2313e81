/*
 * Runs the vas_for_mobile_sdk request and, when the response arrives, builds both lists of payment
 * modes from the payment details passed in. c() turns each saved card into a quick-pay mode
 * holding one SavedCardOption with its bin info. It then walks the merchant's configured order, or
 * a default order, to build the "more" modes through PaymentUtils helpers. From the response
 * itself only the g() map is read, for net banking. c() ends by hiding progress and sending quick
 * options before more options; a post-data failure instead hides progress and calls onError.
 */
package com.payu.checkoutpro.models

import android.text.TextUtils
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.checkoutpro.utils.PaymentUtils

internal class PaymentOptionsRequest(
    params: com.payu.paymentparamhelper.a_2,
    config: com.payu.india.Model.g,
    initialListener: Any?,
    private val paymentDetails: com.payu.india.Model.k,
    private val apiLayer: PayUbizApiLayer
) : PaymentRequestBase(params, config, initialListener), com.payu.india.Interfaces.e {

    /**
     * The cast throws at construction when the initial listener is null or of another type.
     */
    private val listener: OnFetchPaymentOptionsListener = initialListener as OnFetchPaymentOptionsListener

    override fun getCommand(): String = "vas_for_mobile_sdk"

    override fun onHashGenerated(hash: HashMap<String, String>) {
        if (!TextUtils.isEmpty(hash["vas_for_mobile_sdk"])) {
            sendRequest(hash["vas_for_mobile_sdk"])
        }
    }

    override fun sendRequest(hash: String?) {
        val postParamsBuilder = com.payu.india.Model.e()
        postParamsBuilder.s(params.key)
        postParamsBuilder.p("vas_for_mobile_sdk")
        postParamsBuilder.t("default")
        postParamsBuilder.u("default")
        postParamsBuilder.v("default")
        postParamsBuilder.q(hash)

        val postParams = com.payu.india.PostParams.a_2(postParamsBuilder)
        val postParamsResult: com.payu.paymentparamhelper.d = postParams.p()

        // Code 0 means the post data was built, and its result becomes the body of the request
        // whose background task calls c().
        if (postParamsResult.code == 0) {
            request.c(postParamsResult.result)
            val paymentOptionsTask = com.payu.india.Tasks.f(this)
            paymentOptionsTask.execute(request)
        } else {
            val errorResponse = ErrorResponse().apply {
                errorMessage = postParamsResult.result
            }
            listener.showProgressDialog(false)
            listener.onError(errorResponse)
        }
    }

    override fun c(payuConfig: com.payu.india.Model.k?) {
        // With no saved cards this becomes null, so the listener receives null rather than an
        // empty list.
        var quickPayModes: ArrayList<PaymentMode>? = ArrayList()
        val paymentUtils = PaymentUtils
        val paymentMap: HashMap<String, Int>?

        val savedCards: ArrayList<com.payu.india.Model.n>? = paymentDetails.k()
        if (savedCards.isNullOrEmpty()) {
            quickPayModes = null
        } else {
            // Each saved card yields its own mode with a one-item option list, named by the same
            // h() value that is used as bankName.
            for (savedCard in savedCards) {
                val savedCardPaymentMode = PaymentMode().apply {
                    name = savedCard.h()
                    type = PaymentType.CARD
                }

                val savedCardPaymentOptions = ArrayList<PaymentOption>()
                val originalCardOption = SavedCardOption().apply {
                    paymentType = PaymentType.CARD
                    cardToken = savedCard.c()
                    cardNumber = savedCard.i()
                    bankName = savedCard.h()
                    nameOnCard = savedCard.j()
                    expiryMonth = savedCard.e()
                    expiryYear = savedCard.f()
                }

                val cardBinInfo = CardBinInfo().apply {
                    cardType = paymentUtils.getCardType(savedCard.b())
                    // Debit cards take their scheme from d(), and all other card types take it
                    // from a().
                    cardScheme = if (cardType == CardType.DC) {
                        paymentUtils.parseCardScheme(savedCard.d())
                    } else {
                        paymentUtils.parseCardScheme(savedCard.a())
                    }
                    // parseBoolean is true only for "true" in any letter case, so any other text
                    // marks the card as not domestic; the !! throws on null.
                    domestic = java.lang.Boolean.parseBoolean(savedCard.g()!!)
                }
                originalCardOption.cardBinInfo = cardBinInfo

                savedCardPaymentOptions.add(originalCardOption)
                savedCardPaymentMode.optionDetail = savedCardPaymentOptions
                // The !! holds here because quickPayModes is null only when there are no saved
                // cards.
                quickPayModes!!.add(savedCardPaymentMode)
            }
        }

        // This throws if the api layer has no context.
        val context = apiLayer.context!!.applicationContext
        // This is null when the response is null, and it is only passed to the net banking
        // builder.
        paymentMap = payuConfig?.g()
        val paymentModesOrder = apiLayer.payUCheckoutProConfig.getPaymentModesOrder()

        val morePayModes = ArrayList<PaymentMode>()
        // Used as is when the merchant gives no order; otherwise it is rebuilt below from the
        // configured modes.
        var defaultOrderList: ArrayList<PaymentMode> = ArrayList<PaymentMode>().apply {
            add(PaymentMode(PaymentType.CARD))
            add(PaymentMode(PaymentType.NB))
            add(PaymentMode(PaymentType.UPI))
            add(PaymentMode(PaymentType.WALLET))
            add(PaymentMode(PaymentType.EMI))
        }

        if (!paymentModesOrder.isNullOrEmpty()) {
            val orderedModes = ArrayList<PaymentMode>()
            for (mode in paymentModesOrder) {
                // A configured mode with no type is dropped.
                if (mode.type == null) {
                    continue
                }
                // Modes that name a specific payment id are resolved against the fetched details
                if (!mode.paymentId.isNullOrEmpty()) {
                    // The configured mode itself is not added; whatever addL1Options puts into
                    // orderedModes takes its place.
                    paymentUtils.addL1Options(context, mode.paymentId!!, mode.type!!, paymentDetails, orderedModes)
                    continue
                }
                orderedModes.add(mode)
            }
            // Default modes not configured by the merchant follow the configured ones
            for (mode in defaultOrderList) {
                if (!orderedModes.contains(mode)) {
                    orderedModes.add(mode)
                }
            }
            defaultOrderList = ArrayList()
            // distinctBy keeps the first mode for each type and paymentId pair, so configured
            // modes stay ahead of matching defaults. For example, a configured [UPI] gives UPI,
            // CARD, NB, WALLET, EMI when it and the defaults all carry a null paymentId.
            defaultOrderList.addAll(orderedModes.distinctBy { Pair(it.type, it.paymentId) })
        }

        // PAY_LATER, L1_OPTION, CARD and NB add at most one entry each. UPI, WALLET and EMI hand
        // morePayModes to a PaymentUtils helper, and any other type adds nothing.
        for (mode in defaultOrderList) {
            when (mode.type) {
                PaymentType.PAY_LATER, PaymentType.L1_OPTION -> {
                    mode.l1OptionSubText = paymentUtils.getSubText(context, mode, paymentDetails, false)
                    morePayModes.add(mode)
                }
                PaymentType.CARD -> {
                    // Cards appear only when o() or p() holds. The c() entries become credit
                    // options and the d() entries become debit options, credit first, all under
                    // one mode.
                    if (paymentDetails.o() || paymentDetails.p()) {
                        val creditDebit = PaymentMode().apply {
                            name = "Cards (credit/debit)"
                            type = PaymentType.CARD
                            l1OptionSubText = paymentUtils.getSubText(context, this, paymentDetails, false)
                        }
                        val cardOptions = ArrayList<PaymentOption>()
                        if (paymentDetails.o()) {
                            for (cardInfo in paymentDetails.c()) {
                                cardOptions.add(paymentUtils.createCardOption(cardInfo, CardType.CC))
                            }
                        }
                        if (paymentDetails.p()) {
                            for (cardInfo in paymentDetails.d()) {
                                cardOptions.add(paymentUtils.createCardOption(cardInfo, CardType.DC))
                            }
                        }
                        creditDebit.optionDetail = cardOptions
                        morePayModes.add(creditDebit)
                    }
                }
                PaymentType.UPI -> {
                    paymentUtils.addUpiMode(paymentDetails, context, morePayModes)
                }
                PaymentType.NB -> {
                    // Net banking is added only when v() holds, and is built from h() and the
                    // response's payment map, which may be null.
                    if (paymentDetails.v()) {
                        val netBanking = paymentUtils.buildNetBankingMode("Net Banking", PaymentType.NB, "NB", paymentDetails.h(), paymentMap)
                        netBanking.l1OptionSubText = paymentUtils.getSubText(context, netBanking, paymentDetails, false)
                        morePayModes.add(netBanking)
                    }
                }
                PaymentType.WALLET -> {
                    paymentUtils.addWalletMode(context, paymentDetails, morePayModes)
                }
                PaymentType.EMI -> {
                    paymentUtils.addEmiMode(context, paymentDetails, morePayModes)
                }
                else -> {
                }
            }
        }

        // Progress is hidden before either list goes out, and quick options are sent first with
        // false.
        listener.showProgressDialog(false)
        listener.onQuickOptionsFetched(quickPayModes, false)
        listener.onMoreOptionsFetched(morePayModes)
    }
}
