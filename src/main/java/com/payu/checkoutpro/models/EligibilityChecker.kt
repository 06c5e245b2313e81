/*
 * Checks whether a selected wallet or UPI option can be used and reports the outcome to a
 * VerifyServiceListener as an ApiResponse. The constructor picks a command name from the option's
 * payment type. onHashGenerated uses that name as the key to pull the matching hash before calling
 * sendRequest. Wallets are checked through the Ola Money SDK for the wallet's phone number. UPI
 * sends a validateVPA command through the UPI SDK, whose reply arrives through the callback field.
 */
package com.payu.checkoutpro.models

import android.app.Activity
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.utils.PaymentUtils
import com.payu.india.Model.g
import com.payu.olamoney.OlaMoney
import com.payu.olamoney.callbacks.OlaMoneyCallback
import com.payu.olamoney.utils.PayUOlaMoneyParams
import com.payu.paymentparamhelper.a_2
import com.payu.upisdk.Upi
import com.payu.upisdk.callbacks.PayUUPICallback

class EligibilityChecker(paymentOption: PaymentOption?,
                         params: a_2,
                         environmentConfig: g,
                         listener: Any?
) : PaymentRequestBase(params, environmentConfig, listener) {

    /**
     * Handed to both SDK calls in sendRequest; nothing in this class assigns it, so the caller
     * sets it first.
     */
    var activity: Activity? = null
    var paymentOption: PaymentOption? = paymentOption
    /**
     * Receives eligibilityDetails from both Ola Money callbacks and from the UPI callback.
     */
    var listener: VerifyServiceListener? = listener as VerifyServiceListener
    /**
     * Serves both as the command reported by getCommand and as the key into the generated hash
     * map.
     */
    var commandName: String? = null

    init {
        // WALLET maps to get_eligible_payment_options and UPI to validateVPA; any other type
        // leaves the name null.
        when(paymentOption?.paymentType){
            PaymentType.WALLET ->{
                commandName = "get_eligible_payment_options"
            }
            PaymentType.UPI ->{
                commandName = "validateVPA"
            }
            else -> {}
        }
    }

    override fun getCommand(): String = commandName!!

    override fun onHashGenerated(hashMap: HashMap<String, String>) {
        sendRequest(hashMap[commandName].toString())
    }

    override fun sendRequest(hash: String) {
        when (paymentOption?.paymentType) {

            PaymentType.WALLET -> {
                commandName = "get_eligible_payment_options"
                val ola = paymentOption as WalletOption
                val om = OlaMoney()
                val callback = object : OlaMoneyCallback {
                    override fun onPaymentInitialisationSuccess() {
                        val apiResponse = ApiResponse()
                        apiResponse.status = true
                        apiResponse.successMessage = ""
                        listener?.eligibilityDetails(apiResponse)
                    }

                    // Every failure code maps to the same fixed message; code and errorString are
                    // not passed on.
                    override fun onPaymentInitialisationFailure(code: Int, errorString: String?) {
                        val apiResponse = ApiResponse()
                        apiResponse.status = false
                        apiResponse.errorMessage = "No Ola Money account found with this number"
                        listener?.eligibilityDetails(apiResponse)
                    }
                }
                val params = PayUOlaMoneyParams()
                // The mobile number comes from the wallet option, while name, transaction id, key
                // and amount come from the shared params.
                params.mobile = ola.phoneNumber
                params.firstName = this.params.firstName
                params.txnId = this.params.txnId
                params.merchantKey = this.params.key
                params.hash = hash
                params.amount = this.params.amount
                om.checkForPaymentAvailability(activity, callback, params)
            }

            PaymentType.UPI -> {
                val upi = paymentOption as UPIOption
                val upiSdk = Upi.getInstance()
                // For key K, VPA a@b and hash H this becomes
                // key=K&var1=a@b&command=validateVPA&hash=H.
                val paymentParams = "key=${params.key}&var1=${upi.vpa}&command=validateVPA&hash=$hash"
                upiSdk.getCommandResponse(activity, paymentParams, callback)
            }
            else -> {}
        }
    }

    var callback: PayUUPICallback = object : PayUUPICallback() {
        override fun onCommandResponse(response: String?, command: String?) {
            // Only validateVPA replies are handled, and their response must be non-null; replies
            // for other commands are ignored.
            when (command) {
                "validateVPA" -> {
                    val apiResponse = PaymentUtils.parseVpaResponse(response!!)
                    this@EligibilityChecker.listener?.eligibilityDetails(apiResponse)
                }
            }
        }
    }
}
