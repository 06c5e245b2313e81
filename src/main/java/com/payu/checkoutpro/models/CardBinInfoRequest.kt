/*
 * Sends the check_isDomestic command for params.cardBin once its hash is ready, and turns the
 * reply into a CardBinInfo for an OnCardBinInfoListener. Control runs from onHashGenerated to
 * sendRequest, which builds the post data and starts a background task with this object as its
 * callback. The parsed response then comes back through a(). If the post data fails, sendRequest
 * goes straight to onError instead.
 */
package com.payu.checkoutpro.models

import android.text.TextUtils
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.ErrorResponse
import com.payu.checkoutpro.utils.PaymentUtils

/**
 * Looks up whether params.cardBin is domestic, along with its scheme, card type and
 * issuing bank.
 */
class CardBinInfoRequest(
    params: com.payu.paymentparamhelper.a_2,
    config: com.payu.india.Model.g,
    listener: Any?
) : PaymentRequestBase(params, config, listener), com.payu.india.Interfaces.c {

    /**
     * The cast fails at construction when listener is null or is not an OnCardBinInfoListener, so
     * later callbacks can use it without checks.
     */
    private var cardBinListener: OnCardBinInfoListener = listener as OnCardBinInfoListener

    override fun getCommand(): String = "check_isDomestic"

    override fun onHashGenerated(hash: HashMap<String, String>) {
        // TextUtils.isEmpty is true for a missing or empty entry, and in that case no request is
        // sent.
        if (!TextUtils.isEmpty(hash["check_isDomestic"])) {
            sendRequest(hash["check_isDomestic"])
        }
    }

    override fun sendRequest(hash: String?) {
        val postParamsBuilder = com.payu.india.Model.e()
        postParamsBuilder.s(params.key)
        postParamsBuilder.p("check_isDomestic")
        postParamsBuilder.t(params.cardBin)
        postParamsBuilder.q(hash)

        val postParams = com.payu.india.PostParams.a_2(postParamsBuilder)
        val cardBinInfo: com.payu.paymentparamhelper.d = postParams.p()

        // Only code 0 counts as usable post data, and its result string becomes the request body.
        // With any other code, the result string is reported as the error message.
        if (cardBinInfo.code == 0) {
            request.c(cardBinInfo.result)

            val cardBinInfoTask = com.payu.india.Tasks.c(this)
            cardBinInfoTask.execute(request)
        } else {
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = cardBinInfo.result
            (cardBinListener).onError(errorResponse)
        }
    }

    override fun a(cardBinInfo: com.payu.india.Model.k?) {
        // The !! operators throw if the response, its m() flag, a(), or the domestic, scheme or
        // type values are null; only issuingBank may end up null. A false flag reports null card
        // info rather than an error.
        if (cardBinInfo!!.m()!!) {
            val cardBinInfoResponse = com.payu.base.models.CardBinInfo()
            cardBinInfoResponse.domestic = cardBinInfo.a()?.c()!!

            val cardSchemeResponse = cardBinInfo.a()!!.b()!!
            val cardScheme = PaymentUtils.parseCardScheme(cardSchemeResponse)
            cardBinInfoResponse.cardScheme = cardScheme

            val cardTypeResponse = cardBinInfo.a()!!.a()!!

            cardBinInfoResponse.cardType = PaymentUtils.getCardType(cardTypeResponse)

            cardBinInfoResponse.issuingBank = cardBinInfo.a()?.d()

            (cardBinListener).onCardBinInfo(cardBinInfoResponse)
        } else {
            (cardBinListener).onCardBinInfo(null)
        }
    }
}
