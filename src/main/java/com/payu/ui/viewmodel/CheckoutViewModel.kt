package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.HashGenerationListener
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.models.CardScheme
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.PayUHashGenerationListener
import com.payu.ui.model.managers.ReceiverManager
import com.payu.ui.model.models.DialogInfo
import com.payu.ui.model.models.FragmentRequest
import com.payu.ui.model.models.QuickOptions
import com.payu.ui.model.models.ResultType
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.CardLengthRules
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.AddCardFragment
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.view.fragments.PaymentOptionsFragment
import com.payu.ui.view.fragments.SavedCardsFragment
import com.payu.ui.view.fragments.WalletFragment

/**
 * Payment checkout view model - holds live data for payment screen,
 * loads payment options, handles fragment navigation, proceed actions and payment results.
 */
class CheckoutViewModel(application: Application) : AndroidViewModel(application),
    OnFetchPaymentOptionsListener, PayUHashGenerationListener,
    BaseTransactionListener, OnEmiDetailsListener {


    // region Vars
    /** Application context. */
    private val appContext: Context = application

    /** Result payload received from the SDK. */
    private var payUResult: Any? = null

    /** Payment option selected by user. */
    var selectedOption: PaymentOption? = null

    /** List quick payment options. */
    var quickOptions: MutableLiveData<QuickOptions?> = MutableLiveData()

    /** List of more payment options. */
    var moreOptions: MutableLiveData<java.util.ArrayList<PaymentMode>?> = MutableLiveData()

    /** Current fragment to show */
    var navigation: MutableLiveData<FragmentRequest> = MutableLiveData()

    /** Show/hide progress bar */
    var progress: MutableLiveData<Boolean> = MutableLiveData()

    /** Amount to show on top */
    var amount: MutableLiveData<String?> = MutableLiveData()

    /** Show merchant name on top */
    var merchantName: MutableLiveData<String?> = MutableLiveData()

    /** Show merchant logo on top */
    val logo: MutableLiveData<Drawable> = MutableLiveData()

    /** Layout file to show in bottom sheet. */
    val sheetLayout: MutableLiveData<Int> = MutableLiveData()

    /** Layout file to show in order summary bottom sheet. */
    val orderSheetLayout: MutableLiveData<Int> = MutableLiveData()

    /** Error to show to the user. */
    val error: MutableLiveData<ErrorResponse> = MutableLiveData()

    /** Signals that checkout has finished. */
    val checkoutFinished: MutableLiveData<Boolean> = MutableLiveData()

    /** Enable/disable exit button. */
    val exitEnabled: MutableLiveData<Boolean> = MutableLiveData()

    /** Show/hide bank options loader. */
    val bankLoading: MutableLiveData<Boolean> = MutableLiveData()

    /** Enable/disable back button. */
    val backEnabled: MutableLiveData<Boolean> = MutableLiveData()

    /** Enable/disable transaction processing. */
    val paymentInProgress: MutableLiveData<Boolean> = MutableLiveData()

    /** Enable/disable waiting overlay and pending state. */
    val submitting: MutableLiveData<Boolean> = MutableLiveData()

    /** Trigger automatic exit from screen. */
    val exitRequest: MutableLiveData<Boolean> = MutableLiveData()

    /** Trigger dialog to show. */
    val dialog: MutableLiveData<DialogInfo> = MutableLiveData()

    /** Trigger processing of saved card flow. */
    val savedCard: MutableLiveData<SavedCardOption> = MutableLiveData()

    /** Trigger transaction cancellation. */
    val cancel: MutableLiveData<Boolean> = MutableLiveData()

    /** Trigger order summary view. */
    val orderDetails: MutableLiveData<Boolean> = MutableLiveData()

    /** Trigger processing of net banking/wallet flow. */
    val bankOption: MutableLiveData<PaymentOption> = MutableLiveData()

    /** CVV length for saved card bottom sheet. */
    val cvvLength: MutableLiveData<Int> = MutableLiveData()

    /** Enable/disable saved card pay button. */
    val cvvValid: MutableLiveData<Boolean> = MutableLiveData()

    /** Data for CVV information dialog. */
    var cvvInfo: MutableLiveData<ToolTipModel?> = MutableLiveData()

    /** Toggled when CVV information is shown or hidden. */
    var loading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Set true by hideLoader, validateCvv and onFragmentPop. Nothing in this class sets it false.
     */
    var tooltipDismissRequest: MutableLiveData<Boolean> = MutableLiveData()

    /** Decides if bottom sheet contains cancel confirmation. */
    private var cancelSheet = false

    /** Decides if bottom sheet contains order details. */
    private var orderSheet = false

    /** Decides if bottom sheet contains a saved card. */
    private var savedCardSheet = false

    /** Decides if bottom sheet contains bank options. */
    private var bankSheet = false

    /** Decides if an EMI details request is pending. */
    private var emiSheet = false

    /** Holds listeners for hash generation. */
    private val listeners = HashMap<String, HashGenerationListener>()
    // endregion

    // region UI
    /** Shows home fragment and receives merchant data from SDK. */
    fun setupHeader() {
        // This tag is matched case-insensitively in onFragmentPop to route back presses to
        // handleBack.
        navigateTo(PaymentOptionsFragment(), "PaymentOptionFragment")
        val apiLayer = SdkUiInitializer.apiLayer
        val text: String? = appContext.getString(R.string.amount_with_rupee_symbol, apiLayer?.payUPaymentParams?.amount)
        amount.value = text
        var subName: String? = null
        apiLayer?.config?.let { api ->
            api.merchantName?.let {
                // Caps the name at 20 characters. For example, a 25-character name keeps its first
                // 20, and a 12-character name is kept whole.
                subName = it.substring(0, 20.coerceAtMost(it.length))
            }
        }
        merchantName.value = appContext.getString(R.string.pay_merchant, subName)
        // Throws if the API layer, its config or the logo resource is null.
        logo.value = AppCompatResources.getDrawable(appContext, apiLayer?.config?.merchantLogo!!)
    }

    /** Marks cancel confirmation bottom sheet. */
    fun setCancelMode() {
        savedCardSheet = false
        cancelSheet = true
        bankSheet = false
        orderSheet = false
    }

    /** Marks order details bottom sheet. */
    fun setOrderDetailsMode() {
        savedCardSheet = false
        cancelSheet = false
        bankSheet = false
        orderSheet = true
    }

    /** Marks saved card bottom sheet. */
    fun setSavedCardMode() {
        savedCardSheet = true
        cancelSheet = false
        bankSheet = false
        orderSheet = false
    }

    /** Clears selected mode and bottom sheet flags. */
    fun resetSelection() {
        selectedOption = null
        savedCardSheet = false
        cancelSheet = false
        bankSheet = false
    }

    /** Checks config and confirms cancellation when enabled. */
    fun handleBack() {
        // Throws if the flag is unset. While the cancel sheet is already shown, a second back
        // press publishes nothing.
        if (SdkUiInitializer.apiLayer?.config?.showExitConfirmationOnCheckoutScreen!!) {
            if (!cancelSheet) {
                setCancelMode()
                selectedOption = null
                sheetLayout.value = R.layout.payu_cancel_payment_confirmation
            }
        } else {
            cancelPayment()
        }
    }

    /** Opens order details bottom sheet. */
    fun showOrderDetails() {
        paymentInProgress.value = true
        setOrderDetailsMode()
        orderSheetLayout.value = R.layout.order_details_bottom_sheet_layout
    }

    /** Hides loader and enables dialogs. */
    fun hideLoader() {
        loading.value = false
        tooltipDismissRequest.value = true
    }

    /** Handles back-stack changes and clears snackbars/dialogs. */
    fun onFragmentPop(count: Int, fragmentTag: String?) {
        // A count of 1 means the last entry is being popped, which is treated like leaving the
        // home screen.
        if (count - 1 == 0) {
            handleBack()
        } else if (fragmentTag.equals("PaymentOptionFragment", true)) {
            handleBack()
        } else if (!fragmentTag.equals("ResultFragment", true)) {
            if (ViewUtils.snackbar?.isShown == true) {
                ViewUtils.snackbar?.dismiss()
                ViewUtils.snackbar = null
                ViewUtils.messageView = null
                ViewUtils.iconView = null
            }
            tooltipDismissRequest.value = true
            paymentInProgress.value = true
            val receiver = ReceiverManager.receiver
            if (receiver != null) {
                // Unregisters the receiver stored by submitCvv. Clearing the reference keeps a
                // later pop from unregistering it again, which Android rejects with an exception.
                appContext.unregisterReceiver(receiver)
                ReceiverManager.receiver = null
            }
            // Pops of fragments other than home and result close checkout after the receiver and
            // snackbar are cleaned up.
            exitRequest.value = true
        }
    }

    /** Shows tooltip for CVV/CSC based on card type. */
    fun showCvvInfo(cardScheme: CardScheme?) {
        loading.value = true
        if (cardScheme == CardScheme.AMEX) {
            cvvInfo.value = ToolTipModel(
                appContext.getString(R.string.payu_what_is_csc),
                appContext.getString(R.string.payu_the_card_security_code),
                R.drawable.ic_tt_amex_cvv
            )
        } else {
            cvvInfo.value = ToolTipModel(
                appContext.getString(R.string.payu_what_is_cvv),
                appContext.getString(R.string.payu_the_card_verification_value),
                R.drawable.ic_tt_cvv
            )
        }
    }

    /** Handles selected payment mode from the list. */
    fun handlePaymentMode(payUPaymentMode: PaymentMode) {
        // Cleared on every selection so a flag left by an earlier EMI request cannot turn a later,
        // unrelated error into a dialog.
        emiSheet = false
        when(payUPaymentMode.type ?: return) {
            PaymentType.CARD -> {
                val quick = quickOptions.value
                // quick is non-null past the emptiness check. The !! on hasSavedCards throws if
                // the flag was never set.
                if (quick?.options.isNullOrEmpty() || quick!!.hasSavedCards!!) {
                    navigateTo(AddCardFragment(), null)
                } else {
                    navigateTo(SavedCardsFragment.newInstance(
                        quick!!.options!!, false), null)
                }
            }
            PaymentType.UPI -> {
                var upiOptions: ArrayList<PaymentOption>? = null
                // Throws when more options were never fetched or were empty, since
                // onMoreOptionsFetched stores null for an empty list. If several modes match, the
                // last one wins.
                val filtered = moreOptions.value!!.filter {
                    it.type == payUPaymentMode.type
                }
                filtered.forEach {
                    upiOptions = it.optionDetail
                }
                if ((upiOptions?.size ?: 0) > 0) {
                    // Several UPI options open the list screen. A single plain UPI option goes
                    // straight to VPA entry. A single other option opens the list only when it
                    // offers intent apps.
                    if (upiOptions!!.size != 1) {
                        showOptions(upiOptions!!, payUPaymentMode.type!!)
                    } else if (CardLengthRules.containsType(
                            upiOptions!!, PaymentType.UPI)) {
                        upiOptions!!.lastOrNull {
                            it.paymentType == PaymentType.UPI
                        }?.let {
                            val paymentFlowState = PaymentFlowState()
                            paymentFlowState.paymentState = PaymentState.VPA
                            val paymentModel = PaymentModel().apply {
                                paymentOption = it
                                this.paymentFlowState = paymentFlowState
                            }
                            navigateTo(WalletFragment.newInstance(paymentModel),
                                "WalletFragment")
                        }
                    } else {
                        val intentOptions = CardLengthRules.upiIntentOptions(upiOptions!!)
                        if (CardLengthRules.containsType(upiOptions!!, PaymentType.UPI_INTENT)
                            && intentOptions != null && intentOptions.size > 0)
                            showOptions(upiOptions!!, payUPaymentMode.type!!)
                    }
                }
            }
            PaymentType.NB, PaymentType.WALLET, PaymentType.EMI -> {

                var netBankingOptions: ArrayList<PaymentOption>? = null

                if(PaymentType.EMI == payUPaymentMode.type) {
                    // Set before the request so that onError treats a failure as an EMI error and
                    // shows a dialog instead of finishing checkout. emiDetailsReceived and onError
                    // clear it.
                    emiSheet = true
                    SdkUiInitializer.apiLayer?.emiDetails(this)
                } else {
                    val filtered = moreOptions.value!!.filter {
                        it.type == payUPaymentMode.type
                    }
                    filtered.forEach {
                        netBankingOptions = it.optionDetail
                    }
                    if ((netBankingOptions?.size ?: 0) > 0) {
                        showOptions(netBankingOptions!!, payUPaymentMode.type!!)
                    }
                }
            }
            // A single option named by the merchant (Paytm, PhonePe, Google Pay): its pay sheet.
            PaymentType.L1_OPTION -> showOptionSheet(payUPaymentMode.type, payUPaymentMode.optionDetail?.get(0))
            else -> {}
        }
    }

    /** Shows appropriate bottom sheet for the selected payment mode. */
    fun showOptionSheet(paymentType: PaymentType?, option: PaymentOption?) {
        selectedOption = option
        when (paymentType) {
            PaymentType.CARD -> {
                setSavedCardMode()
                sheetLayout.value = R.layout.bottom_sheet_saved_card
            }
            PaymentType.NB, PaymentType.L1_OPTION -> {
                // Clears the other flags by hand, matching the set*Mode helpers, so proceed
                // publishes the bank option.
                bankSheet = true
                savedCardSheet = false
                cancelSheet = false
                orderSheet = false
                sheetLayout.value = R.layout.bottom_sheet_bank
            }
            else -> {}
        }
    }

    /** Updates CVV length based on the selected card scheme. */
    fun updateCvvLength(optionDetail: SavedCardOption?) {
        when (optionDetail?.cardBinInfo?.cardScheme) {
            // SBI Maestro enables pay at once and publishes no length. Only Amex uses a length
            // of 4; any other or unknown scheme uses 3.
            CardScheme.SBI_MAESTRO -> cvvValid.value = true
            CardScheme.AMEX -> cvvLength.value = 4
            else -> cvvLength.value = 3
        }
    }

    /** Validates CVV input against the expected length. */
    fun validateCvv(cvv: String, inputLength: Int) {
        tooltipDismissRequest.value = true
        // Only the length is compared, and the characters are not checked.
        if (cvv.length == inputLength) {
            cvvValid.value = true
        } else {
            cvvValid.value = false
        }
    }
    /** Prepares UI and payment model when user taps pay on saved card mode. */
    fun submitCvv(cvv: String, savedCardOption: SavedCardOption?) {
        if (ViewUtils.instance.isNetworkAvailable(appContext)) {
            // Throws when online and no saved card is given.
            savedCardOption!!.cvv = cvv
            startPayment(savedCardOption)
        } else {
            submitting.value = true
            // Stored in ReceiverManager so onFragmentPop can unregister it; one that is already
            // waiting is not registered again. The payment is not started offline, and the CVV is
            // not kept.
            if (ReceiverManager.receiver == null) {
                val receiver = ReceiverManager.NetworkChangeReceiver()
                ReceiverManager.receiver = receiver
                appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
            dialog.value = DialogInfo(appContext.getString(R.string.payu_no_internet_connection), com.payu.ui.R.drawable.payu_no_internet)
        }
    }

    // endregion

    // region Navigation

    /** Dismisses any shown snackbar and publishes the fragment to show. */
    fun navigateTo(fragment: Fragment, tag: String?) {
        // The static snackbar views are cleared so they do not keep the previous screen's views
        // alive.
        if (ViewUtils.snackbar?.isShown == true) {
            ViewUtils.snackbar?.dismiss()
            ViewUtils.snackbar = null
            ViewUtils.messageView = null
            ViewUtils.iconView = null
        }
        val request = FragmentRequest()
        request.fragment = fragment
        request.tag = tag
        navigation.value = request
    }

    /** Loads payment options with SDK and updates header. */
    fun loadPaymentOptions() {
        setupHeader()
        // The header and home fragment are published before options arrive through
        // onQuickOptionsFetched and onMoreOptionsFetched.
        SdkUiInitializer.apiLayer?.fetchPaymentOptions(this)
    }

    /** Navigates to net banking/wallet options screen. */
    fun showOptions(
        netBankingOptions: java.util.ArrayList<PaymentOption>,
        paymentType: PaymentType
    ) {
        var option: ArrayList<PaymentMode>? = null
        val quick = quickOptions.value
        val quickModes = quick?.options
        if (!quickModes.isNullOrEmpty()) {
            // A new list is created on each match, so option ends up holding only the last
            // matching quick mode, or null when none match.
            for (mode in quickModes) {
                if(mode.type == paymentType) {
                    option = arrayListOf()
                    option!!.add(mode)
                }
            }
        }
        navigateTo(NetBankingFragment.newInstance(option, netBankingOptions, paymentType), null)
    }

    /** Switches to the submitting state after proceed. */
    fun showProcessing() {
        submitting.value = true
    }

    /** Proceeds with selected bottom sheet action. */
    fun proceed() {
        // The setters keep the sheet flags mutually exclusive, so exactly one branch runs. If none
        // is set, nothing is published.
        when {
            savedCardSheet -> savedCard.value = selectedOption as? SavedCardOption
            cancelSheet -> cancel.value = true
            bankSheet -> bankOption.value = selectedOption
            orderSheet -> orderDetails.value = true
        }
    }

    /** Routes selection from the payment type list. */
    fun onCardModeSelected(mode: PaymentMode) {
        when(mode.type ?: return) {
            PaymentType.CARD -> {
                // get(0) throws on an empty option list. A null list selects no option.
                showOptionSheet(mode.type, mode.optionDetail?.get(0))
            }
            else -> {}
        }
    }

    /** Starts payment with the given option. */
    fun payWithOption(option: PaymentOption?) {
        startPayment(option)
    }

    /** Shows the processing state and makes the payment with the given option. */
    fun startPayment(option: PaymentOption?) {
        paymentInProgress.value = true
        submitting.value = true
        SdkUiInitializer.apiLayer?.let { apiLayer ->
            val paymentModel = PaymentModel()
            paymentModel.paymentOption = option
            // A null flow state lets the API layer choose the first step, unlike the VPA path,
            // which sets one.
            paymentModel.paymentFlowState = null
            apiLayer.makePayment(paymentModel, ViewUtils.instance.createToolbar(appContext))
        }
    }

    /** Publishes error when hash data is missing or empty. */
    fun reportEmptyHash(key: String?) {
        val error = ErrorResponse()
        // The message is the key, a space and the localized text. A null key prints as "null".
        error.errorMessage = key + " " + appContext.getString(R.string.payu_hash_cannot_be_null_or_empty)
        this.error.value = error
    }

    /** Cancels the current payment and closes the screen. */
    fun cancelPayment() {
        if (ViewUtils.snackbar?.isShown == true) {
            ViewUtils.snackbar?.dismiss()
            ViewUtils.snackbar = null
            ViewUtils.messageView = null
            ViewUtils.iconView = null
        }
        // Passes false here. emitResult passes true when a result arrives without a payload.
        SdkUiInitializer.checkoutProListener?.onPaymentCancel(false)
        checkoutFinished.value = true
    }
    // endregion

    // region Result
    /** Emits transaction result and triggers final callbacks. */
    fun emitResult(result: ResultType) {
        // Checkout is marked finished before any callback. With no payload, cancel is reported
        // even for SUCCESS or FAILED. With a payload, CANCELLED sends no callback.
        checkoutFinished.value = true
        if (payUResult != null) {
            when(result) {
                ResultType.SUCCESS -> SdkUiInitializer.checkoutProListener?.onPaymentSuccess(payUResult!!)
                ResultType.FAILED -> SdkUiInitializer.checkoutProListener?.onPaymentFailure(payUResult!!)
                else -> {}
            }
        } else {
            SdkUiInitializer.checkoutProListener?.onPaymentCancel(true)
        }
    }
    // endregion

    // region Transactions

    /** Reports hash generated to the baseSDK. */
    override fun onHashGenerated(response: HashMap<String, String?>) {
        var hashName: String? = ""
        if (response.isEmpty()) {
            // An empty response has no key, so the error message carries no hash name and no
            // listener is called.
            reportEmptyHash(hashName)
            return
        }
        for ((key, value) in response) {
            hashName = key
            if (value.isNullOrEmpty()) reportEmptyHash(key)
        }
        // The listener is looked up by the last key iterated, so a response with exactly one entry
        // is routed by that entry's key. Entries with empty values are still forwarded after the
        // error is published.
        SdkUiInitializer.baseHashGenerationListener = listeners[hashName]
        SdkUiInitializer.baseHashGenerationListener?.onHashGenerated(response)
        // Each stored listener is used once. A second answer for the same hash name finds no
        // listener and forwards nothing.
        listeners.remove(hashName)
    }

    /** Forwards hash request to app-level hash generation listener. */
    override fun generateHash(
        response: HashMap<String, String?>,
        hashGenerationListener: HashGenerationListener
    ) {
        // Throws if the request has no "hashName" entry or its value is null. Passing this as the
        // listener makes the app's answer come back through onHashGenerated, which uses the stored
        // entry.
        listeners[response["hashName"] as String] = hashGenerationListener
        SdkUiInitializer.checkoutProListener?.generateHash(
            response,
            this
        )
    }

    /** Shows loading state while processing starts. */
    override fun showProgressDialog(isProgressShowing: Boolean) {
        progress.value = isProgressShowing
    }

    /** Navigates to wallet screen with payment model. */
    override fun loadNextState(paymentModel: PaymentModel) {
        navigateTo(WalletFragment.newInstance(paymentModel), "WalletFragment")
    }

    /** Emits success result. */
    override fun onPaymentSuccess(response: Any?) {
        payUResult = response
        emitResult(ResultType.SUCCESS)
    }

    /** Shows EMI errors in a dialog, otherwise finishes checkout and reports the error. */
    override fun onError(errorResponse: ErrorResponse) {
        if(emiSheet) {
            emiSheet = false
            // A null or empty message shows no dialog. The flag is still cleared so the next error
            // takes the normal path.
            if (errorResponse.errorMessage?.isNotEmpty() == true) {
                dialog.value = DialogInfo(errorResponse.errorMessage!!, R.drawable.ic_emi)
            }
        } else {
            checkoutFinished.value = true
            SdkUiInitializer.checkoutProListener?.onError(errorResponse)
        }
    }

    /** Captures result payload for failed payment. */
    override fun onPaymentFailure(response: Any?) {
        payUResult = response
        emitResult(ResultType.FAILED)
    }

    /** Emits cancel result. */
    override fun onPaymentCancel() {
        emitResult(ResultType.CANCELLED)
    }
    // endregion

    // region Payment Options
    /** Shows received EMI options. */
    override fun emiDetailsReceived(emiDetails: java.util.ArrayList<PaymentOption>?) {
        emiSheet = false
        // Throws on a null list. An empty list shows nothing.
        if(emiDetails!!.size > 0)
            showOptions(emiDetails, PaymentType.EMI)
    }

    /** Stores quick options and updates saved cards list. */
    override fun onQuickOptionsFetched(
        options: java.util.ArrayList<PaymentMode>?,
        savedCardsAvailable: Boolean
    ) {
        // Empty lists are stored as null, so observers see a single "no options" state.
        if (options == null || options.size == 0) {
            quickOptions.value = null
        } else {
            quickOptions.value = QuickOptions().apply {
                this.options = options
                this.hasSavedCards = savedCardsAvailable
            }
        }
    }

    /** Stores full payment options and updates more options list. */
    override fun onMoreOptionsFetched(options: java.util.ArrayList<PaymentMode>?) {
        // Stored as null when empty, and handlePaymentMode's !! on this value then throws.
        if (options == null || options.size == 0) {
            moreOptions.value = null
        } else {
            moreOptions.value = options
        }
    } // endregion
}
