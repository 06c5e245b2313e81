package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import android.content.Context
import android.graphics.Bitmap
import android.telephony.TelephonyManager
import android.text.InputType
import androidx.lifecycle.MutableLiveData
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
 * Backs a screen where the user enters a phone number for a wallet or a UPI ID for UPI, taking the
 * option and flow state from the PaymentModel in params. init sets the title, logo request and
 * input limits from the payment type and payment state. verifyInput checks the entry and, if it
 * passes, calls the api layer's eligibility check with this object as listener; eligibilityDetails
 * or showError then publish the outcome. submitPayment writes the trimmed entry onto the option
 * and starts the payment. paymentOption, paymentType and flowState are set once in init and shared
 * by every later call.
 */
class WalletUpiViewModel(
    private val application: Application,
    params: Map<String, Any>
) : AndroidViewModel(application), VerifyServiceListener {

    val titleText = MutableLiveData<String>()
    val subtitleText = MutableLiveData<String>()
    val hintText = MutableLiveData<String>()
    val inputType = MutableLiveData<Int>()
    val maxLength = MutableLiveData<Int>()
    val fieldEnabled = MutableLiveData<Boolean>()
    val logo = MutableLiveData<Bitmap?>()
    val errorVisible = MutableLiveData<Boolean>()
    val validInput = MutableLiveData<Boolean>()
    val verifyingVisible = MutableLiveData<Boolean>()
    val verifiedVisible = MutableLiveData<Boolean>()
    val spinnerVisible = MutableLiveData<Boolean>()
    val nextEnabled = MutableLiveData<Boolean>()
    val borderResId = MutableLiveData<Int>()
    val statusMessage = MutableLiveData<String>()
    val statusColorResId = MutableLiveData<Int>()
    val focusHighlight = MutableLiveData<Boolean>()
    val resultVisible = MutableLiveData<Boolean>()
    val vpaInput = MutableLiveData<String>()

    var paymentOption: PaymentOption? = null
    var paymentType: PaymentType? = null
    var flowState: PaymentFlowState? = null
    /**
     * This is true only when the flow starts in the PHONE state. onVpaChanged clears it, and
     * setFocusHighlight reads it.
     */
    var phoneStateActive: Boolean

    init {
        val paymentModel = params["paymentModel"] as PaymentModel
        paymentOption = paymentModel.paymentOption
        paymentType = paymentOption?.paymentType
        flowState = paymentModel.paymentFlowState
        phoneStateActive = flowState?.paymentState == PaymentState.PHONE
        val state = flowState?.paymentState
        val type = paymentType
        // Payment types other than WALLET and UPI leave the title, subtitle and logo unset.
        if (type != null) {
            when (type) {
                PaymentType.WALLET -> {
                    titleText.value = paymentOption?.bankName
                    subtitleText.value = paymentOption?.bankName
                    val sdkLayer = SdkUiInitializer.apiLayer
                    if (sdkLayer != null) {
                        // paymentOption is assumed non-null here. The image result comes back
                        // through a WalletImageListener that holds this view model.
                        val imageParam = ImageParam(paymentOption!!, false, R.drawable.ic_wallet)
                        sdkLayer.getImageForPaymentOption(imageParam, WalletImageListener(this))
                    }
                }
                PaymentType.UPI -> {
                    titleText.value = application.getString(R.string.payu_pay_by_upi_id)
                    subtitleText.value = ""
                    val sdkLayer = SdkUiInitializer.apiLayer
                    if (sdkLayer != null) {
                        val imageParam = ImageParam(paymentOption!!, false, R.drawable.ic_bhim_upi)
                        sdkLayer.getImageForPaymentOption(imageParam, WalletImageListener(this))
                    }
                }
                else -> { }
            }
        }
        fieldEnabled.value = true
        errorVisible.value = false
        // PHONE allows numeric input up to 10 characters, VPA allows email-style text up to 100,
        // and any other state leaves the input settings unset.
        if (state != null) {
            when (state) {
                PaymentState.PHONE -> {
                    inputType.value = InputType.TYPE_CLASS_NUMBER
                    maxLength.value = 10
                    hintText.value = application.getString(R.string.payu_phone_number)
                }
                PaymentState.VPA -> {
                    inputType.value = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    maxLength.value = 100
                    hintText.value = application.getString(R.string.payu_upi_id)
                }
                else -> { }
            }
        }
    }

    fun validateInput(input: String?) {
        verifiedVisible.value = false
        spinnerVisible.value = true
        errorVisible.value = false
        resultVisible.value = false
        when (paymentType) {
            // For UPI, any entry that is not blank counts as valid. The input must be non-null
            // because of !!.
            PaymentType.UPI -> validInput.value = input!!.trim().length > 0
            PaymentType.WALLET -> {
                // Ten-digit mobile number starting with 6 to 9
                val matcher = Pattern.compile("[6789][0-9]{9}?").matcher(input)
                // matches() needs the whole string to fit, so "9876543210" passes while
                // "5876543210" and any 11-digit entry fail.
                validInput.value = matcher.matches()
            }
            else -> { }
        }
    }

    /**
     * Validity is not checked here, so the caller must only call this after a successful check.
     * The option is cast to WalletOption or UPIOption according to the payment type.
     */
    fun submitPayment(input: String?) {
        val trimmed = input!!.trim()
        when (paymentType) {
            PaymentType.WALLET -> {
                val wallet = paymentOption as WalletOption
                wallet.phoneNumber = trimmed
                val layer = SdkUiInitializer.apiLayer
                if (layer != null) {
                    val model = PaymentModel()
                    model.paymentOption = wallet
                    model.paymentFlowState = flowState
                    val toolbar = ViewUtils.instance.createToolbar(application)
                    layer.makePayment(model, toolbar)
                }
            }
            PaymentType.UPI -> {
                val upi = paymentOption as UPIOption
                upi.vpa = trimmed
                val layer = SdkUiInitializer.apiLayer
                if (layer != null) {
                    val model = PaymentModel()
                    model.paymentOption = upi
                    model.paymentFlowState = flowState
                    val toolbar = ViewUtils.instance.createToolbar(application)
                    layer.makePayment(model, toolbar)
                }
            }
            else -> { }
        }
    }

    /**
     * "  abc@xyz " becomes "abc@xyz"; a longer entry keeps only its first 10 characters before it
     * is published and verified.
     */
    fun onVpaChanged(text: String?) {
        phoneStateActive = false
        val trimmed = text!!.trim()
        val limited = trimmed.take(10)
        vpaInput.value = limited
        verifyInput(limited)
    }

    fun verifyInput(input: String?) {
        val trimmed = input!!.trim()
        val length = trimmed.length
        // Empty input returns before any LiveData is changed.
        if (length == 0) return
        when (paymentType) {
            PaymentType.WALLET -> {
                verifyingVisible.value = true
                spinnerVisible.value = false
                val wallet = paymentOption as WalletOption
                wallet.phoneNumber = trimmed
                val layer = SdkUiInitializer.apiLayer
                layer?.verifyEligibilityAPI(wallet, this)
            }
            PaymentType.UPI -> {
                var valid = false
                // The pattern needs at least three characters on each side of the @, so "abc@xyz"
                // passes and "ab@xyz" fails; a failure shows the invalid-VPA message through
                // showError.
                if (trimmed.length > 0 && trimmed.length >= 3 && trimmed.length <= 120) {
                    valid = Pattern.compile("^[a-zA-Z0-9]+[a-zA-Z0-9-._]{1,118}[a-zA-Z0-9]+@[a-zA-Z0-9]+[a-zA-Z0-9-.]{1,118}[a-zA-Z0-9]+$").matcher(trimmed).matches()
                }
                if (valid) {
                    verifyingVisible.value = true
                    spinnerVisible.value = false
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

    /**
     * status is nullable; a null status leaves the screen state unchanged.
     */
    override fun eligibilityDetails(response: ApiResponse) {
        val status = response.status
        if (status == true) {
            spinnerVisible.value = false
            verifyingVisible.value = false
            verifiedVisible.value = true
            resultVisible.value = true
            statusMessage.value = response.successMessage
            // Success and failure each set their own colour resource, and showError also changes
            // the border drawable.
            statusColorResId.value = R.color.payu_color_36b37e
            errorVisible.value = true
        } else if (status == false) {
            showError(response.errorMessage)
        }
    }

    /**
     * Called both for a local VPA check failure and for a failed eligibility response, so both
     * paths show the same status layout.
     */
    fun showError(message: String?) {
        spinnerVisible.value = true
        verifyingVisible.value = false
        verifiedVisible.value = false
        errorVisible.value = false
        resultVisible.value = true
        statusMessage.value = message
        statusColorResId.value = R.color.payu_color_de350b
        borderResId.value = R.drawable.payu_rounded_corner_image_red
    }

    fun setFocusHighlight(focused: Boolean) {
        if (focused) {
            // A missing telephony service counts as a SIM being present; only a reported
            // SIM_STATE_ABSENT blocks the highlight.
            val tm = application.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val simAbsent = tm != null && tm.simState == TelephonyManager.SIM_STATE_ABSENT
            // The highlight and the next button are enabled only when a SIM may be present and the
            // flow is still in its original PHONE state.
            if (!simAbsent && phoneStateActive) {
                focusHighlight.value = true
                nextEnabled.value = true
            } else {
                focusHighlight.value = false
            }
            borderResId.value = R.drawable.payu_rounded_corner_image_for_edittext_highlighted
        } else {
            focusHighlight.value = true
            borderResId.value = R.drawable.payu_rounded_corner_image_for_edittext
        }
    }
}
