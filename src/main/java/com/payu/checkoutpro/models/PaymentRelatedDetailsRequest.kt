/*
 * Sends payment_related_details_for_mobile_sdk for the user's credentials and passes a successful
 * response to the api layer's fetchVasApiInfo, together with the same listener. sendRequest shows
 * progress before building the post data, and a background task delivers the response to
 * onPaymentRelatedDetailsResponse. Progress is hidden here only on failure, so the success path
 * leaves the dialog showing.
 */
package com.payu.checkoutpro.models

import android.text.TextUtils
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.models.ErrorResponse
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.india.Interfaces.PaymentRelatedDetailsListener

class PaymentRelatedDetailsRequest(
    params: com.payu.paymentparamhelper.a_2,
    config: com.payu.india.Model.g,
    fetchListener: Any?,
    private var apiLayer: PayUbizApiLayer?
) : PaymentRequestBase(params, config, fetchListener),
    PaymentRelatedDetailsListener {

    /**
     * Although the field is declared nullable, the plain cast throws at construction when the
     * listener is null or is not an OnFetchPaymentOptionsListener.
     */
    private var fetchListener: OnFetchPaymentOptionsListener? = fetchListener as OnFetchPaymentOptionsListener

    override fun getCommand(): String = "payment_related_details_for_mobile_sdk"

    override fun onHashGenerated(hash: HashMap<String, String>) {
        if (!TextUtils.isEmpty(hash["payment_related_details_for_mobile_sdk"])) {
            sendRequest(hash["payment_related_details_for_mobile_sdk"])
        }
    }

    override fun sendRequest(hash: String?) {
        fetchListener?.showProgressDialog(true)
        val postParamsBuilder = com.payu.india.Model.e()
        postParamsBuilder.s(params.key)
        postParamsBuilder.p("payment_related_details_for_mobile_sdk")
        // Without user credentials, "default" is sent instead.
        postParamsBuilder.t(params.userCredentials ?: "default")
        postParamsBuilder.q(hash)

        val paymentRelatedDetails = com.payu.india.PostParams.a_2(postParamsBuilder)
        val paymentRelatedResult: com.payu.paymentparamhelper.d = paymentRelatedDetails.p()

        // Any non-zero code hides progress and reports the post-data result as the error message.
        if (paymentRelatedResult.code == 0) {
            request.c(paymentRelatedResult.result)

            val paymentRelatedDetailsTask = com.payu.india.Tasks.e(this)
            paymentRelatedDetailsTask.execute(request)
        } else {
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = paymentRelatedResult.result
            fetchListener?.showProgressDialog(false)
            fetchListener?.onError(errorResponse)
        }
    }

    override fun onPaymentRelatedDetailsResponse(payuConfig: com.payu.india.Model.k?) {
        val responseStatus = payuConfig?.j()?.status
        // A null response or status fails this check and is reported with a null message and code.
        if (responseStatus.equals("SUCCESS", ignoreCase = true)) {
            // With no api layer, the successful response is not passed on. The !! cannot throw
            // here, because the constructor cast guarantees a listener and the status match
            // guarantees a response.
            apiLayer?.let {
                it.fetchVasApiInfo(fetchListener!!, payuConfig!!)
            }
        } else {
            val errorResponse = ErrorResponse()
            errorResponse.errorMessage = payuConfig?.j()?.result
            errorResponse.errorCode = payuConfig?.j()?.code
            fetchListener?.showProgressDialog(false)
            fetchListener?.onError(errorResponse)
        }
    }
}
