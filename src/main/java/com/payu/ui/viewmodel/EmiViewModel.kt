/*
 * Drives an EMI card-payment screen built on CardViewModel. On creation it takes the bin rules and
 * card-number hint from the first EMI option. The view later calls selectEmi when the user picks a
 * plan, which records the plan and switches the visibility flags. makePayment then copies the
 * entered card details onto that plan and passes it to the SDK api layer. Nothing is sent unless
 * selectEmi has run first.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.CardOption
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ViewUtils

/**
 * Reads "emiList" from the params map and configures the card form from its first entry on
 * creation.
 */
class EmiViewModel(
    application: Application,
    params: Map<String, Any>
) : CardViewModel(application) {

    val layoutResId = MutableLiveData<Int>()
    val emiPlanSelected = MutableLiveData<Boolean>()
    val cardLabel = MutableLiveData<String>()
    val interestText = MutableLiveData<String>()
    val showEmiList = MutableLiveData<Boolean>()
    val cvvVisible = MutableLiveData<Boolean>()
    val tenureVisible = MutableLiveData<Boolean>()

    val emiOptions = params["emiList"] as ArrayList<PaymentOption>
    var selectedEmi: EMIOption? = null

    init {
        initBankDetails()
    }

    fun initBankDetails() {
        showEmiList.value = false
        // Index 0 is read directly, so the list needs at least one entry; if that entry is not an
        // EMIOption, as? yields null and the inherited card settings stay untouched.
        val firstEmi = emiOptions[0] as? EMIOption
        if (firstEmi != null) {
            supportedBins = firstEmi.supportedBins
            cardSchemeName = firstEmi.bankShortName
            // A bankShortName of "XYZ" gives a hint of "XYZ" followed by a space and the
            // card-number string.
            cardNumberHint.value = firstEmi.bankShortName + " " + hostApplication.getString(R.string.payu_card_number)
        }
    }

    fun showTenureLayout() {
        tenureVisible.value = true
        layoutResId.value = R.layout.layout_emi_tenure
    }

    /**
     * Only invalid fields get an error; valid fields keep whatever error value they already hold.
     */
    fun validateCardInput() {
        if (!cardNumberValid) updateCardNumberError()
        if (!expiryValid) {
            expiryError.value = hostApplication.getString(R.string.payu_invalid_expiry)
        }
        if (!cvvValid) {
            cvvError.value = hostApplication.getString(R.string.payu_cvv_error)
        }
    }

    override fun makePayment(option: CardOption) {
        fillPaymentOption(option)
        // Stays null until selectEmi runs, and in that case makePayment sends nothing after
        // fillPaymentOption.
        val emi = selectedEmi
        if (emi != null) {
            emi.cardNumber = option.cardNumber
            emi.expiryMonth = option.expiryMonth
            emi.expiryYear = option.expiryYear
            emi.cvv = option.cvv
            emi.cardBinInfo = option.cardBinInfo
            emi.shouldSaveCard = option.shouldSaveCard
            val layer = SdkUiInitializer.apiLayer
            if (layer != null) {
                val model = PaymentModel()
                model.paymentOption = emi
                model.paymentFlowState = null
                val toolbar = ViewUtils.instance.createToolbar(hostApplication)
                layer.makePayment(model, toolbar)
            }
        }
    }

    fun selectEmi(emiOption: EMIOption, label: String) {
        // The flag is set before updatePayEnabled so that call sees the new value.
        skipCvvValidation = true
        updatePayEnabled()
        selectedEmi = emiOption
        cardLabel.value = label
        emiPlanSelected.value = true
        // With a plan chosen, the card's expiry, CVV and pay button come back.
        emiVisible.value = false
        cvvVisible.value = true
        showEmiList.value = true
        // interestCharged is turned into text and put into the string resource's placeholder.
        interestText.value = hostApplication.getString(R.string.applicable_interest_rupees, emiOption.interestCharged.toString())
    }

    fun enableEmi() {
        emiPlanSelected.value = true
    }
}
