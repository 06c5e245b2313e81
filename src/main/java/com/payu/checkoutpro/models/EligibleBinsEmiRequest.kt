/*
 * Fetches the EMI-eligible bins and merges each bank's minimum amount and supported bins into the
 * shared PaymentUtils.emiOptions list. onHashGenerated leads to sendRequest, which shows progress,
 * marks the EMI call as in progress on the api layer and starts a background task whose response
 * arrives in b(). The list reaches the listener only once the api layer also reports the EMI
 * amount response. Otherwise b() just records its own arrival in
 * isEligibleBinsApiResponseReceived. Every failure path hides progress and reports through
 * onError.
 */
package com.payu.checkoutpro.models

import android.text.TextUtils
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentOption
import com.payu.checkoutpro.R
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.checkoutpro.utils.PaymentUtils

class EligibleBinsEmiRequest(
    params: com.payu.paymentparamhelper.a_2?,
    config: com.payu.india.Model.g?,
    listener: Any?,
    private val apiLayer: PayUbizApiLayer
) : PaymentRequestBase(params, config, listener), com.payu.india.Interfaces.b {

    /**
     * This is a safe cast, so a listener of another type leaves this null and every notification
     * is then skipped.
     */
    var emiListener: OnEmiDetailsListener? = listener as? OnEmiDetailsListener

    override fun getCommand(): String = "eligibleBinsForEMI"

    override fun onHashGenerated(hash: HashMap<String, String>) {
        if (!TextUtils.isEmpty(hash["eligibleBinsForEMI"])) {
            sendRequest(hash["eligibleBinsForEMI"])
        }
    }

    override fun sendRequest(hash: String?) {
        emiListener?.showProgressDialog(true)
        // This is cleared at the start of the response callback, on success and error alike, or
        // below if the post data fails.
        apiLayer.isEmiDetailsApiInProgress = true
        val postParamsBuilder = com.payu.india.Model.e()
        postParamsBuilder.s(params.key)
        postParamsBuilder.p("eligibleBinsForEMI")
        // "default" goes where CardBinInfoRequest passes the card bin, so no specific bin is
        // named.
        postParamsBuilder.t("default")
        postParamsBuilder.q(hash)

        val postParams = com.payu.india.PostParams.a_2(postParamsBuilder)
        val postParamResult = postParams.p()

        // On a non-zero code, the flag set above is cleared here, because no response callback
        // will follow to clear it.
        if (postParamResult.code == 0) {
            request.c(postParamResult.result)
            com.payu.india.Tasks.b(this).execute(request)
        } else {
            apiLayer.isEmiDetailsApiInProgress = false
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = postParamResult.result
            emiListener?.showProgressDialog(false)
            emiListener?.onError(errorResponse)
        }
    }

    override fun b(payuConfig: com.payu.india.Model.k?) {
        apiLayer.isEmiDetailsApiInProgress = false

        val responseStatus = payuConfig?.j()?.status

        // A null status compares unequal to "SUCCESS", so a missing response falls to the else
        // branch and reports a null code and message.
        if (responseStatus.equals("SUCCESS", ignoreCase = true)) {
            var emiOptions: ArrayList<PaymentOption>? = PaymentUtils.emiOptions

            if (emiOptions != null && payuConfig != null && payuConfig.q()) {
                val postParamsBuilder = payuConfig.e()

                // Attach minimum amount and supported bins to every EMI option with matching bank data
                for (paymentOption in emiOptions) {
                    // Options that are not EMIOption are skipped, and a bank with no matching
                    // entry keeps its existing values.
                    val emiOption = paymentOption as? EMIOption ?: continue
                    val bankShortName = emiOption.bankShortName

                    val postParamsEmiOption = PaymentUtils
                        .findMatchingItem(bankShortName, postParamsBuilder)

                    if (postParamsEmiOption != null) {
                        emiOption.minimumTxnAmount = postParamsEmiOption.c()
                        emiOption.supportedBins = postParamsEmiOption.b()
                        val index = emiOptions.indexOf(paymentOption)
                        emiOptions[index] = emiOption
                    }
                }
            } else {
                // A null shared list or a false q() flag clears the options, which leads to error
                // 111 below.
                emiOptions = null
            }

            // An empty shared list also gives error 111, and the !! on context throws if the api
            // layer has none.
            if (emiOptions.isNullOrEmpty()) {
                val errorMsg = apiLayer.context!!.getString(R.string.payu_this_payment_option_currently_unavailable)
                sendError(111, errorMsg)
            } else {
                apiLayer.isEligibleBinsApiResponseReceived = true
                // If the EMI amount response is not in yet, nothing is delivered here and the
                // dialog stays shown.
                if (apiLayer.isEmiAmountApiResponseReceived) {
                    emiListener?.emiDetailsReceived(emiOptions)
                    emiListener?.showProgressDialog(false)
                }
            }
        } else {
            sendError(payuConfig?.j()?.code, payuConfig?.j()?.result)
        }
    }

    /**
     * This is the response-side error path. The in-progress flag was already cleared in b(), so
     * this only hides progress and notifies the listener.
     */
    fun sendError(errorCode: Int?, errorMessage: String?) {
        val errorResponse = ErrorResponse().also {
            it.errorMessage = errorMessage
            it.errorCode = errorCode
        }

        emiListener?.showProgressDialog(false)
        emiListener?.onError(errorResponse)
    }
}
