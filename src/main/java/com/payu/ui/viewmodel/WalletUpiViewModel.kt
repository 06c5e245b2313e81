package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.telephony.TelephonyManager
import androidx.lifecycle.u
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ViewUtils
import java.util.regex.Pattern

/**
 * Drives the wallet phone and UPI id entry from the "paymentModel" map entry. Eligibility results
 * arrive through VerifyServiceListener.
 */
class WalletUpiViewModel(
    private val application: Application,
    intentMap: Map<String, Any>
) : androidx.lifecycle.b(application), VerifyServiceListener {

    val titleText = u<String>()
    val subtitleText = u<String>()
    val hintText = u<String>()
    val inputType = u<Int>()
    val maxLength = u<Int>()
    val fieldEnabled = u<Boolean>()
    val logo = u<Bitmap?>()
    val errorVisible = u<Boolean>()
    val validInput = u<Boolean>()
    val verifyingVisible = u<Boolean>()
    val verifiedVisible = u<Boolean>()
    val spinnerVisible = u<Boolean>()
    val nextEnabled = u<Boolean>()
    val borderResId = u<Int>()
    val statusMessage = u<String>()
    val statusColorResId = u<Int>()
    val focusHighlight = u<Boolean>()
    val resultVisible = u<Boolean>()
    val vpaInput = u<String>()

    var paymentOption: PaymentOption? = null
    var paymentType: PaymentType? = null
    var flowState: PaymentFlowState? = null
    var phoneStateActive: Boolean

    init {
        val paymentModel = intentMap["paymentModel"] as PaymentModel
        paymentOption = paymentModel.paymentOption
        paymentType = paymentOption?.paymentType
        flowState = paymentModel.paymentFlowState
        // True only when the flow starts in the PHONE state. onVpaChanged clears it.
        phoneStateActive = flowState?.paymentState == PaymentState.PHONE
        val state = flowState?.paymentState
        val type = paymentType
        if (type != null) {
            when (type) {
                PaymentType.WALLET -> {
                    titleText.o(paymentOption?.bankName)
                    subtitleText.o(paymentOption?.bankName)
                    val sdkLayer = SdkUiInitializer.apiLayer
                    if (sdkLayer != null) {
                        // paymentType came from paymentOption, so a non-null type means
                        // paymentOption is non-null here.
                        val imageParam = ImageParam(paymentOption!!, false, R.drawable.ic_wallet)
                        sdkLayer.getImageForPaymentOption(imageParam, WalletImageListener(this))
                    }
                }
                PaymentType.UPI -> {
                    titleText.o(application.getString(R.string.payu_pay_by_upi_id))
                    subtitleText.o("")
                    val sdkLayer = SdkUiInitializer.apiLayer
                    if (sdkLayer != null) {
                        val imageParam = ImageParam(paymentOption!!, false, R.drawable.ic_bhim_upi)
                        sdkLayer.getImageForPaymentOption(imageParam, UpiImageListener(this))
                    }
                }
                else -> { }
            }
        }
        fieldEnabled.o(true)
        errorVisible.o(false)
        val pState = state
        if (pState != null) {
            when (pState) {
                PaymentState.PHONE -> {
                    inputType.o(2)
                    // Ten characters matches the ten-digit number the wallet pattern requires.
                    maxLength.o(10)
                    hintText.o(application.getString(R.string.payu_phone_number))
                }
                PaymentState.UPI -> {
                    inputType.o(32)
                    maxLength.o(100)
                    hintText.o(application.getString(R.string.payu_upi_id))
                }
                else -> { }
            }
        }
    }

    /**
     * Resets the verify and result indicators before the new validity is published. A null input
     * throws for UPI.
     */
    fun validateInput(input: String?) {
        verifiedVisible.o(false)
        spinnerVisible.o(true)
        errorVisible.o(false)
        resultVisible.o(false)
        when (paymentType) {
            PaymentType.UPI -> validInput.o(input!!.trim().length > 0)
            PaymentType.WALLET -> {
                // Ten-digit mobile number starting with 6 to 9
                val matcher = Pattern.compile("[6789][0-9]{9}?").matcher(input)
                validInput.o(matcher.matches())
            }
            else -> { }
        }
    }

    /**
     * The trimmed input is written into the option before sending. The casts throw if the option
     * is not the subclass matching paymentType.
     */
    fun submitPayment(input: String?) {
        val trimmed = input!!.trim()
        val type = paymentType
        when (type) {
            PaymentType.WALLET -> {
                val wallet = paymentOption as WalletOption
                wallet.phoneNumber = trimmed
                val layer = SdkUiInitializer.apiLayer
                if (layer != null) {
                    val state = flowState
                    val model = PaymentModel()
                    model.paymentOption = wallet
                    model.paymentFlowState = state
                    val toolbar = ViewUtils.instance.createToolbar(application)
                    layer.makePayment(model, toolbar)
                }
            }
            PaymentType.UPI -> {
                val upi = paymentOption as UPIOption
                upi.vpa = trimmed
                val layer = SdkUiInitializer.apiLayer
                if (layer != null) {
                    val state = flowState
                    val model = PaymentModel()
                    model.paymentOption = upi
                    model.paymentFlowState = state
                    val toolbar = ViewUtils.instance.createToolbar(application)
                    layer.makePayment(model, toolbar)
                }
            }
            else -> { }
        }
    }

    fun onVpaChanged(text: String?) {
        phoneStateActive = false
        val trimmed = text!!.trim()
        // The text is trimmed, then cut to its first ten characters before verification.
        val limited = trimmed.take(10)
        vpaInput.o(limited)
        val current = vpaInput.f()
        verifyInput(current)
    }

    fun verifyInput(input: String?) {
        val trimmed = input!!.trim()
        val length = trimmed.length
        // Blank input leaves every indicator unchanged.
        if (length == 0) return
        val type = paymentType
        when (type) {
            PaymentType.WALLET -> {
                verifyingVisible.o(true)
                spinnerVisible.o(false)
                val wallet = paymentOption as WalletOption
                wallet.phoneNumber = trimmed
                val layer = SdkUiInitializer.apiLayer
                layer?.verifyEligibilityAPI(wallet, this)
            }
            PaymentType.UPI -> {
                var valid = false
                // Each side of @ needs at least three characters, first and last alphanumeric.
                // "abc@upi" passes, "ab@upi" fails.
                if (trimmed.length > 0 && trimmed.length >= 3 && trimmed.length <= 120) {
                    valid = Pattern.compile("^[a-zA-Z0-9]+[a-zA-Z0-9-._]{1,118}[a-zA-Z0-9]+@[a-zA-Z0-9]+[a-zA-Z0-9-.]{1,118}[a-zA-Z0-9]+$").matcher(trimmed).matches()
                }
                if (valid) {
                    verifyingVisible.o(true)
                    spinnerVisible.o(false)
                    val upi = paymentOption as UPIOption
                    upi.vpa = trimmed
                    val layer = SdkUiInitializer.apiLayer
                    layer?.verifyEligibilityAPI(upi, this)
                } else {
                    showError(application.getString(R.string.payu_invalid_vpa))
                }
            }
            else -> { }
        }
    }

    override fun eligibilityDetails(response: ApiResponse) {
        val status = response.status
        // status is nullable. A null status changes nothing.
        if (status == true) {
            spinnerVisible.o(false)
            verifyingVisible.o(false)
            verifiedVisible.o(true)
            resultVisible.o(true)
            statusMessage.o(response.successMessage)
            statusColorResId.o(R.color.payu_color_36b37e)
            errorVisible.o(true)
        } else if (status == false) {
            showError(response.errorMessage)
        }
    }

    /**
     * Clears the verifying and verified indicators, shows the message in red and turns the border
     * red.
     */
    fun showError(message: String?) {
        spinnerVisible.o(true)
        verifyingVisible.o(false)
        verifiedVisible.o(false)
        errorVisible.o(false)
        resultVisible.o(true)
        statusMessage.o(message)
        statusColorResId.o(R.color.payu_color_de350b)
        borderResId.o(R.drawable.payu_rounded_corner_image_red)
    }

    fun setFocusHighlight(focused: Boolean) {
        if (focused) {
            // A missing TelephonyManager counts as a SIM being present. Highlight and next are
            // enabled only while still in the phone state.
            val tm = application.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val simAbsent = tm != null && tm.simState == TelephonyManager.SIM_STATE_ABSENT
            if (!simAbsent && phoneStateActive) {
                focusHighlight.o(true)
                nextEnabled.o(true)
            } else {
                focusHighlight.o(false)
            }
            borderResId.o(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
        } else {
            focusHighlight.o(true)
            borderResId.o(R.drawable.payu_rounded_corner_image_for_edittext)
        }
    }
}
