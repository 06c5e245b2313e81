/*
 * Holds the add-card form state and turns edits into LiveData for the UI. Setting cardNumber,
 * expiry or cvv flags inputChanged and reruns that field's validator, which writes error texts,
 * hint flags and payEnabled. From six digits on, the card scheme comes from a BIN lookup through
 * SdkUiInitializer.apiLayer, answered in onCardBinInfo; shorter Amex-like prefixes are guessed
 * locally. updateCardInfo then sets the logo, length limits and card type, and rechecks a typed
 * CVV. makePayment copies the parsed fields into a CardOption and passes it to the same API layer.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.CardLengthRules
import com.payu.ui.model.utils.ViewUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class CardViewModel(application: Application) : AndroidViewModel(application), OnCardBinInfoListener {

    val hostApplication = application
    var expiryMonth = ""
    var expiryYear = ""
    /**
     * Removed from cardNumber before validation, the BIN lookup and payment, so only the digits
     * are checked and sent.
     */
    val cardNumberSeparator = " "

    /* -------------------------- Live Data ---------------------------------- */
    val cardLogo = MutableLiveData<Int?>()
    val cardNumberMaxLength = MutableLiveData<Int?>()
    val cvvMaxLength = MutableLiveData<Int?>()
    val cardScheme = MutableLiveData<CardScheme?>()
    val cardType = MutableLiveData<CardType?>()
    val payEnabled = MutableLiveData(false)
    val cardNumberError = MutableLiveData<String?>()
    val expiryError = MutableLiveData<String?>()
    val cvvError = MutableLiveData<String?>()
    val cardSchemeVisible = MutableLiveData<Boolean?>()
    val emiVisible = MutableLiveData<Boolean?>()
    val expiryHintVisible = MutableLiveData<Boolean?>()
    val cardNumberHintVisible = MutableLiveData<Boolean?>()
    val emiTextColor = MutableLiveData<Int?>()
    val expiryTooltip = MutableLiveData<ToolTipModel?>()
    val cvvTooltip = MutableLiveData<ToolTipModel?>()
    val tooltipVisible = MutableLiveData<Boolean?>()
    val inputChanged = MutableLiveData<Boolean?>()
    val savedCardMode = MutableLiveData<Boolean>().apply { value = false }
    val cardNumberHint = MutableLiveData<String>().apply { value = application.getString(R.string.payu_card_number) }

    /* --------------------------- Data Fields ------------------------------- */
    var cardNumber = ""
        set(value) {
            // The field is stored before validating so the validator reads the new text; every
            // assignment, even of unchanged text, sets inputChanged and revalidates.
            field = value
            inputChanged.value = true
            validateCardNumber()
        }
    var expiry = ""
        set(value) {
            field = value
            inputChanged.value = true
            validateExpiry()
        }
    var cvv = ""
        set(value) {
            field = value
            inputChanged.value = true
            validateCvv()
        }

    var emiSupported = true
    var binPrefix: String? = null
    var cardSchemeName: String? = null
    var supportedBins: ArrayList<String>? = null
    var expiryValid = false
    var cvvValid = false
    var emiSelected = false
    var expiryFocused = false
    var cvvFocused = false


    var cardNumberValid = false
    var skipCvvValidation = false

    /**
     * Outside saved-card mode this is always true; in saved-card mode payEnabled also needs
     * skipCvvValidation to be true.
     */
    fun isCvvValidOrSkipped() = if (savedCardMode.value!!) {
        skipCvvValidation
    } else {
        true
    }

    /* ----------------------- Handle tooltip click ----------------------  */

    fun showCvvTooltip() {
        tooltipVisible.value = true
        // Amex is chosen either by the resolved scheme or by cardSchemeName containing the enum
        // constant's name, giving the CSC text and Amex image; any other case, including no scheme
        // yet, gets the CVV tooltip.
        cvvTooltip.value = when {
            cardScheme.value == CardScheme.AMEX
                    || cardSchemeName?.contains(CardScheme.AMEX.name) == true
            -> ToolTipModel(
                hostApplication.getString(R.string.payu_what_is_csc),
                hostApplication.getString(R.string.payu_the_card_security_code),
                R.drawable.ic_tt_amex_cvv)
            else -> ToolTipModel(
                hostApplication.getString(R.string.payu_what_is_cvv),
                hostApplication.getString(R.string.payu_the_card_verification_value),
                R.drawable.ic_tt_cvv)
        }
    }


    fun showExpiryTooltip() {
        tooltipVisible.value = true
        expiryTooltip.value = ToolTipModel(
            hostApplication
                .getString(R.string.payu_card_expiry),
            hostApplication
                .getString(R.string.payu_credit_card_expiry),
            null
        )
    }

    fun hideTooltip() {
        tooltipVisible.value = false
        inputChanged.value = true
    }

    /* ---------------------- Handle dynamic hint ---------------------  */

    fun updateCardNumberHint() {
        // With cvvFocused true this raises cardNumberHintVisible; with it false it clears cvvError
        // instead, which is how validateCvv wipes a CVV error when the field is not focused.
        when (cvvFocused) {
            true -> cardNumberHintVisible.value = true
            false -> cvvError.value = null
        }
    }

    fun updateExpiryHint() {
        // Same pattern for expiry: when focused it shows the expiry hint, otherwise it clears
        // expiryError.
        when (expiryFocused) {
            true -> expiryHintVisible.value = true
            false -> expiryError.value = null
        }
    }

    /* ---------------------- Handle EMI ---------------------  */

    fun updateEmiState() {
        // Reached from validateCardNumber only after the checksum passes and EMI is supported; a
        // selected EMI highlights the EMI text and shows the EMI view, otherwise the card number
        // error is cleared.
        when (emiSelected) {
            true -> {
                emiTextColor.value = R.color.payu_color_0065ff
                emiVisible.value = true
            }
            false -> cardNumberError.value = null
        }
    }

    /* ---------------------- Validate card number ---------------------  */

    fun validateCardNumber() {
        // Example: "4111 1111 1111 1111" becomes the 16-digit "4111111111111111".
        val cardNum = cardNumber.replace(cardNumberSeparator, "", true)
        when {
            // checkEmiSupport may set emiSupported to false and an error here, which later makes
            // the number invalid even with a good checksum.
            cardNum.isNotEmpty() -> checkEmiSupport(cardNum)
            else -> cardNumberError.value = null
        }
        if (cardNum.length > 5) {
            // A lookup starts only when the six-digit prefix changes, so typing the seventh digit
            // onward reuses the last result; binPrefix records the prefix requested.
            if (cardNum.take(6) != binPrefix) {
                binPrefix = cardNum.take(6)
                fetchCardBinInfo(cardNum.take(6))
            }
        } else {
            // Under six digits the number is never valid. The Amex guess needs 34 or 37 plus at
            // least one more digit: "371" sets AMEX locally, "37" does not.
            cardNumberValid = false
            when {
                Regex("^3[47][\\d]+").matches(cardNum) -> {
                    binPrefix = cardNum
                    val cardInfo = CardBinInfo()
                    cardInfo.cardScheme = CardScheme.AMEX
                    updateCardInfo(cardInfo)
                }
                else -> {
                    // No prefix match clears the scheme, which resets the logo, limits and card
                    // type to the unknown case.
                    binPrefix = null
                    updateCardInfo(null)
                }
            }
        }
        // Length is checked against cardScheme as it stands now; for six or more digits that can
        // still be an earlier BIN result or the local guess until onCardBinInfo updates it.
        // Example: Amex needs exactly 15 digits, while an unknown scheme accepts 13 to 19.
        val valid = when (cardScheme.value) {
            CardScheme.MASTER_CARD, CardScheme.VISA, CardScheme.RUPAY ->
                cardNum.length in 13..19
            CardScheme.MAESTRO, CardScheme.SBI_MAESTRO, CardScheme.JCB ->
                cardNum.length == 16
            CardScheme.AMEX ->
                cardNum.length == 15
            CardScheme.DINERS_CLUB ->
                cardNum.length == 14
            else ->
                cardNum.length in 13..19
        }
        when {
            valid -> {
                // Luhn checksum
                var sum = 0
                var doubleDigit = false
                // Luhn walks right to left, doubling every second digit. For 4111111111111111 the
                // eight undoubled 1s give 8, the seven doubled 1s give 14 and the doubled leading
                // 4 gives 8, for a total of 30, a multiple of 10.
                for (i in cardNum.length - 1 downTo 0) {
                    var digit = cardNum.substring(i, i + 1).toInt()
                    if (doubleDigit) {
                        digit *= 2
                        if (digit > 9)
                            // For a doubled digit, digit % 10 + 1 equals digit - 9, e.g. 7*2=14 becomes 5.
                            digit = digit % 10 + 1
                    }
                    sum += digit
                    doubleDigit = !doubleDigit
                }
                when {
                    (sum % 10 == 0) && emiSupported -> {
                        updateEmiState()
                        cardNumberValid = true
                    }
                    else -> {
                        cardNumberValid = false
                    }
                }
            }
            else -> {
                cardNumberValid = false
            }
        }
        updatePayEnabled()
    }

    /* ---------------------- Validate CVV ---------------------  */

    fun validateCvv() {
        // Editing the CVV also shows errors for an invalid expiry or card number, so problems in
        // earlier fields surface while the CVV is being typed.
        if (!expiryValid) {
            expiryError.value = hostApplication.getString(R.string.payu_invalid_expiry)
        }
        if (!cardNumberValid) {
            updateCardNumberError()
        }
        // Valid when CardLengthRules allows the typed length for the current scheme, or when the
        // CVV is empty and the scheme is SBI_MAESTRO.
        cvvValid = (cvv.isNotEmpty() && CardLengthRules.isValidCvvLength(cardScheme.value, cvv.length))
                || (cvv.isEmpty() && cardScheme.value == CardScheme.SBI_MAESTRO)
        updateCardNumberHint()
        updatePayEnabled()
    }

    fun checkCvv() {
        // validateCvv only sets cvvValid; this caller then writes or clears the visible CVV error
        // from it.
        validateCvv()
        when {
            cvvValid -> cvvError.value = null
            else -> cvvError.value = hostApplication.getString(R.string.payu_cvv_error)
        }
    }

    /* ---------------------- Validate Expiry ---------------------  */

    fun validateExpiry() {
        if (!cardNumberValid) {
            updateCardNumberError()
        }
        when {
            // An incomplete MM/YY entry is simply not valid yet; no error text is set on this
            // path.
            expiry.length < 5 -> {
                updateExpiryHint()
                expiryValid = false
            }
            expiry.length == 5 -> {
                //Check if expiry is valid
                val notExpired = when {
                    // Together with the five-character check, the pattern admits only MM/YY with a
                    // month from 01 to 12. Parsing gives the first day of that month, which is
                    // already past during the month itself, so comparing the formatted current
                    // date keeps a card that expires this month valid.
                    expiry.matches(Regex("^(0?[1-9]|1[0-2])[/][0-9]{2}$")) -> {
                        val sdfInput = SimpleDateFormat("MM/yy", Locale.getDefault())
                        val inputDate = sdfInput.parse(expiry)
                        val currentDate = Calendar.getInstance().time
                        val currentDateString = sdfInput.format(currentDate)
                        (inputDate.after(currentDate) || currentDateString == expiry)
                    }
                    else -> false
                }
                when {
                    notExpired -> {
                        val split = expiry.split("/")
                        expiryMonth = split[0]
                        // SimpleDateFormat widens the two-digit year into the window from 80 years
                        // before to 20 years after now, e.g. "27" becomes a four-digit year ending
                        // in 27. If parsing fails, expiryYear stays "00".
                        var year = "00"
                        try {
                            val yy = SimpleDateFormat("yy", Locale.getDefault()).parse(split[1])
                            year = SimpleDateFormat("yyyy", Locale.getDefault()).format(yy)
                        } catch (e: ParseException) {}
                        expiryYear = year
                        updateExpiryHint()
                        expiryValid = true
                    }
                    else -> {
                        // A complete but malformed or past expiry shows its error at once, unlike
                        // the short-input path.
                        expiryValid = false
                        expiryError.value = hostApplication.getString(R.string.payu_invalid_expiry)
                    }
                }
            }
        }
        updatePayEnabled()
    }

    fun checkExpiry() {
        validateExpiry()
        when {
            expiryValid -> expiryError.value = null
            else -> expiryError.value = hostApplication.getString(R.string.payu_invalid_expiry)
        }
    }
    fun updatePayEnabled() {
        // All three field flags must hold, plus the saved-card CVV condition.
        payEnabled.value = cvvValid && cardNumberValid && expiryValid && isCvvValidOrSkipped()
    }

    /* ---------------------- Update Card info ---------------------  */

    fun updateCardInfo(cardInfo: CardBinInfo?) {
        // Update logo, card number length, cvv length
        cardScheme.value = cardInfo?.cardScheme
        cardLogo.value = when (cardInfo?.cardScheme) {
            CardScheme.MASTER_CARD -> R.drawable.payu_master_card
            CardScheme.VISA -> R.drawable.payu_visa
            CardScheme.AMEX -> R.drawable.payu_amex
            CardScheme.MAESTRO, CardScheme.SBI_MAESTRO -> R.drawable.payu_maestro
            CardScheme.RUPAY -> R.drawable.payu_rupay
            CardScheme.JCB -> R.drawable.payu_jcb
            CardScheme.DINERS_CLUB -> R.drawable.payu_dinersclub
            else -> R.drawable.ic_cards_placeholder
        }
        cardNumberMaxLength.value = when (cardInfo?.cardScheme) {
            CardScheme.MAESTRO, CardScheme.SBI_MAESTRO -> 19
            CardScheme.RUPAY, CardScheme.JCB, CardScheme.DINERS_CLUB, CardScheme.AMEX -> 19
            else -> 23
        }
        cvvMaxLength.value = when (cardInfo?.cardScheme) {
            // An unknown scheme gets 4, so no CVV is cut short before the scheme is resolved. Amex
            // has a 4 digit code, as CardLengthRules and the saved-card sheet have it.
            CardScheme.AMEX, null -> 4
            else -> 3
        }
        cardType.value = cardInfo?.cardType

        // Update CVV error
        if (cvv.isNotEmpty()) {
            // A scheme change can change which CVV lengths are accepted, so a typed CVV is
            // rechecked and its error set or cleared at once; an empty CVV is not touched.
            cvvValid = when {
                cvv.isEmpty() || !CardLengthRules.isValidCvvLength(cardScheme.value, cvv.length) ->
                    if (cvv.isEmpty() && cardScheme.value == CardScheme.SBI_MAESTRO) {
                        true
                    } else{
                        false
                    }
                else -> true
            }
            when {
                cvvValid -> cvvError.value = null
                else -> cvvError.value = hostApplication.getString(R.string.payu_cvv_error)
            }
            updatePayEnabled()
        }
    }

    /* ---------------------- Start Payment ---------------------  */

    open fun makePayment(cardOption: CardOption) {
        // The payment option is filled from the form first, then wrapped in a PaymentModel with no
        // flow state; if apiLayer is null, nothing is sent.
        fillPaymentOption(cardOption)
        SdkUiInitializer.apiLayer?.makePayment(PaymentModel().apply {
            this.paymentOption = cardOption
            this.paymentFlowState = null
        }, ViewUtils.instance.createToolbar(hostApplication))
    }

    /* ------------------------ Helper methods ---------------------------------- */

    fun fillPaymentOption(cardOption: CardOption) {
        // Month and year come from the last expiry that validated and stay empty strings if none
        // has; the card number is sent without separators.
        cardOption.expiryMonth = expiryMonth
        cardOption.expiryYear = expiryYear
        cardOption.cardNumber = cardNumber.replace(cardNumberSeparator, "", true)
        cardOption.cvv = cvv
        cardOption.paymentType = PaymentType.CARD
    }



    /* ------------------------ EMI Helper methods ---------------------------------- */

    fun onEmiSelected(checked: Boolean) {
        // The EMI view is shown only when no card number error is present; either way the number
        // is revalidated, which reruns the EMI check.
        if (checked) {
            emiSelected = true
            if (cardNumberError.value == null) {
                emiVisible.value = true
            }
        } else {
            emiSelected = false
        }
        validateCardNumber()
    }

    fun checkEmiSupport(cardNumber: String) {
        when {
            // No BIN list allows EMI for any card, while an empty list rejects every card. Under
            // six digits a card passes if any listed BIN contains the typed digits anywhere, e.g.
            // "411" matches "411111"; from six digits on, the first six must equal a listed entry.
            supportedBins == null -> allowEmi()
            supportedBins?.isEmpty() == true -> showEmiNotSupportedError()
            else -> when (cardNumber.length <= 5) {
                true -> {
                    when {
                        supportedBins?.any { it.contains(cardNumber) } == true -> allowEmi()
                        else -> showEmiNotSupportedError()
                    }
                }
                else -> {
                    when {
                        supportedBins?.contains(cardNumber.take(6)) == false -> showEmiNotSupportedError()
                        else -> allowEmi()
                    }
                }
            }
        }
    }

    fun allowEmi() {
        emiSupported = true
        cardNumberError.value = null
    }

    fun showEmiNotSupportedError() {
        emiSupported = false
        cardNumberError.value = hostApplication
            .getString(R.string.payu_card_not_supported_for_emi_payments)
    }


    /* ----------------------------- Callbacks Implementation ----------------------------------- */

    override fun showProgressDialog(state: Boolean) {
    }

    fun updateCardNumberError() {
        when {
            // An existing error, such as the EMI one, is kept. Otherwise CC gets the credit
            // wording, any other known type gets the debit wording, and no type gets the generic
            // text.
            cardNumberError.value != null -> return
            cardType.value != null -> {
                when (cardType.value) {
                    CardType.CC ->
                        cardNumberError.value = hostApplication.getString(R.string.payu_credit_card_number_error)
                    else ->
                        cardNumberError.value = hostApplication.getString(R.string.payu_debit_card_number_error)
                }
            }
            else -> {
                cardNumberError.value =  hostApplication.getString(R.string.payu_card_number_error)
            }
        }
    }

    /* ------------------------ handle API responses ---------------------------------- */

    fun fetchCardBinInfo(binName : String){
        // The result comes back through onCardBinInfo with this view model as listener; when
        // apiLayer is null, no lookup happens and the scheme stays as it was.
        SdkUiInitializer.apiLayer?.getCardBinInfo(binName,this)
    }

    override fun onCardBinInfo(cardBinInfo: CardBinInfo?) {
        // Works from the current text, not the prefix that was requested: if fewer than six digits
        // remain, or the info is null, the scheme is cleared.
        val cardNumber = cardNumber.replace(cardNumberSeparator, "", true)
        when (cardBinInfo != null && cardNumber.length >= 6) {
            true -> {
                binPrefix = cardNumber.take(6)
                updateCardInfo(cardBinInfo)
            }
            false -> {
                binPrefix = null
                updateCardInfo(null)
            }
        }
    }

    override fun onError(errorResponse: ErrorResponse?) {

    }



    /* -------------------------- Set Listeners ------------------------------ */

    fun onCvvFocusChanged(isFocused: Boolean) {
        when (isFocused) {
            true -> {
                // validateCvv runs while cvvFocused still holds its old value; when that is false,
                // updateCardNumberHint inside it clears cvvError, so the hint below then shows.
                validateCvv()
                cvvFocused = true
                // show hint only if there is no error
                when (cvvError.value) {
                    null -> cardNumberHintVisible.value = true
                }
            }
            false -> {
                // Focus is cleared first so the hint update inside checkCvv clears the old error
                // before the fresh result is written.
                cvvFocused = false
                checkCvv()
            }
        }
    }

    fun onExpiryFocusChanged(isFocused: Boolean) {
        when (isFocused) {
            true -> {
                // Same order as the CVV handler; a complete but invalid expiry sets expiryError
                // during validation, which keeps the hint hidden.
                validateExpiry()
                expiryFocused = true
                when (expiryError.value) {
                    null -> expiryHintVisible.value = true
                }
            }
            false -> {
                expiryFocused = false
                checkExpiry()
            }
        }
    }

}
