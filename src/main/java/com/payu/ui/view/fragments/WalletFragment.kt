/*
 * Runs one wallet payment screen: it takes a PaymentModel from its arguments, inflates the wallet
 * layout and binds each LiveData of a WalletUpiViewModel to an observer that updates the views
 * held in its public fields. Input flows the other way through the phone field's watcher and focus
 * listener and the verify and pay clicks, which reach the view model only when the network is
 * available and otherwise show a no-connection snackbar. A GoogleApiClient can open the phone
 * number hint picker, whose result is passed to the view model, and the client is disconnected
 * when that result arrives or the fragment stops.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.payu.base.models.PaymentModel
import com.payu.ui.R
import com.payu.ui.model.managers.ReceiverManager
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.NetBankingViewModelFactory
import com.payu.ui.viewmodel.WalletUpiViewModel

class WalletFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    companion object {
        /**
         * Stores the model under the key "paymentModel", which onCreate reads back; the framework
         * keeps arguments across recreation, so the model returns with it.
         */
        fun newInstance(paymentModel: PaymentModel): WalletFragment {
            val walletFragment = WalletFragment()
            val bundle = Bundle()
            bundle.putParcelable("paymentModel", paymentModel)
            walletFragment.arguments = bundle
            return walletFragment
        }
    }

    /**
     * Request code for the hint picker; onActivityResult handles only results that carry this
     * value.
     */
    private val requestCode = 1000

    /**
     * View references the observers write to; they stay null until onCreateView runs, and
     * findViewById leaves one null when its id is missing from the layout.
     */
    var payButton: Button? = null
    var walletFooter: LinearLayout? = null
    var walletName: TextView? = null
    var verifiedText: TextView? = null
    var footerWalletName: TextView? = null
    var walletIcon: ImageView? = null
    var verifyNumber: TextView? = null
    var phoneNumberLabel: TextView? = null
    var verifiedIcon: ImageView? = null
    var phoneEditText: EditText? = null
    var verifyProgress: ProgressBar? = null
    var phoneNumberLayout: RelativeLayout? = null

    /**
     * requestHint builds a new client each time it runs; it must be released through
     * disconnectApiClient.
     */
    var apiClient: GoogleApiClient? = null
    var viewModel: WalletUpiViewModel? = null
    var savedValues: HashMap<String, Any>? = null
    var paymentModel: PaymentModel? = null

    /**
     * stopAutoManage gets the same activity that enableAutoManage received. The !! throws if
     * activity is null while a client exists.
     */
    fun disconnectApiClient() {
        apiClient?.let { client ->
            client.stopAutoManage(activity!!)
        }
        apiClient?.disconnect()
    }

    /**
     * Releases the hint client whenever the fragment stops, so no connection stays open while the
     * screen is hidden.
     */
    override fun onStop() {
        super.onStop()
        disconnectApiClient()
    }

    /**
     * No handling is needed here, because enableAutoManage ties the client's connection to the
     * activity's lifecycle.
     */
    override fun onConnected(connectionHint: Bundle?) {}
    override fun onConnectionSuspended(cause: Int) {}
    override fun onConnectionFailed(result: ConnectionResult) {}

    /**
     * Builds the client, then asks the Credentials API for a phone number picker. The picker is
     * launched as an IntentSender, so its answer arrives in onActivityResult under requestCode.
     * Needs both context and activity.
     */
    private fun requestHint() {
        apiClient = GoogleApiClient.Builder(context!!)
            .addConnectionCallbacks(this)
            .enableAutoManage(activity!!, this)
            .addApi(Auth.CREDENTIALS_API)
            .build()

        // Only phone number hints are asked for, and the picker shows a cancel button; cancelling
        // yields a non-OK result.
        val hintRequest = HintRequest.Builder()
            .setHintPickerConfig(CredentialPickerConfig.Builder().setShowCancelButton(true).build())
            .setPhoneNumberIdentifierSupported(true)
            .build()

        val intent = Auth.CredentialsApi.getHintPickerIntent(
            apiClient,
            hintRequest
        )
        try {
            // A failed send is only printed, so the view model is never told the picker did not
            // open.
            startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to the superclass call above.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val credential = data.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                // A missing credential or an empty getId() value is ignored, so the field keeps its
                // text.
                if (credential != null && credential.id.isNotEmpty()) {
                    viewModel?.onVpaChanged(credential.id)
                }
            } else {
                // Cancelled or empty result: the view model leaves the phone state and clears
                // focusHighlight, which KeyboardVisibilityObserver then reflects.
                viewModel?.apply {
                    phoneStateActive = false
                    focusHighlight.value = false
                }
            }
            // Every result for this request ends the client's use, whether a number was picked or
            // not.
            disconnectApiClient()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance is expected to have set the model, since onCreateView unwraps it with !!.
        arguments?.let {
            paymentModel = it.getParcelable("paymentModel")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_wallet, container, false)
        walletName = view.findViewById(R.id.tvWalletName)
        phoneNumberLabel = view.findViewById(R.id.tvPhoneNumberLabel)
        verifyNumber = view.findViewById(R.id.tvVerifyNumber)
        verifiedText = view.findViewById(R.id.tvVerifiedText)
        footerWalletName = view.findViewById(R.id.tvFooterWalletName)
        payButton = view.findViewById(R.id.btnPay)
        walletFooter = view.findViewById(R.id.llWalletFooter)
        walletIcon = view.findViewById(R.id.ivWallet)
        val saveSwitch = view.findViewById(R.id.switchSaveWallet) as SwitchCompat?
        verifyProgress = view.findViewById(R.id.pbVerify)
        verifiedIcon = view.findViewById(R.id.ivVerified)
        phoneNumberLayout = view.findViewById(R.id.rlPhoneNumber)
        // Focus changes on the phone field reach onFocusChange, which forwards them to the view
        // model.
        phoneEditText = (view.findViewById(R.id.etPhone) as EditText?)?.also {
            it.onFocusChangeListener = this
        }

        verifyNumber?.setOnClickListener(this)
        payButton?.setOnClickListener(this)
        phoneEditText?.addTextChangedListener(WalletPhoneWatcher(this))

        // The factory receives the model through this map under the key "paymentModel".
        val savedValues = HashMap<String, Any>()
        savedValues["paymentModel"] = paymentModel!!

        // The view model is created only for a live activity; otherwise it stays null, and every
        // viewModel?. call here and in the listeners does nothing.
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            // The provider is scoped to this fragment, so a recreated view gets the same view
            // model, and LiveData replays each current value to the new observers.
            viewModel = ViewModelProvider(this, NetBankingViewModelFactory(activity!!.application, savedValues))
                .get(WalletUpiViewModel::class.java)
        }

        // The view is the lifecycle owner, so these observers stop with it.
        viewModel?.let {
            it.titleText?.observe(viewLifecycleOwner, TitleObserver(this))
            it.subtitleText?.observe(viewLifecycleOwner, SubtitleObserver(this))
            it.hintText?.observe(viewLifecycleOwner, HintObserver(this))
            it.fieldEnabled?.observe(viewLifecycleOwner, FieldEnabledObserver(this))
            it.logo?.observe(viewLifecycleOwner, LogoObserver(this))
            it.inputType?.observe(viewLifecycleOwner, InputTypeObserver(this))
            it.errorVisible?.observe(viewLifecycleOwner, ErrorVisibleObserver(this))
            it.validInput?.observe(viewLifecycleOwner, ButtonEnabledObserver(this))
            it.verifyingVisible?.observe(viewLifecycleOwner, VerifyingVisibleObserver(this))
            it.verifiedVisible?.observe(viewLifecycleOwner, VerifiedVisibleObserver(this))
            it.spinnerVisible?.observe(viewLifecycleOwner, SpinnerVisibleObserver(this))
            it.borderResId?.observe(viewLifecycleOwner, BorderObserver(this))
            it.nextEnabled?.observe(viewLifecycleOwner, NextEnabledObserver(this))
            it.statusMessage?.observe(viewLifecycleOwner, StatusMessageObserver(this))
            it.statusColorResId?.observe(viewLifecycleOwner, TextColorObserver(this))
            it.focusHighlight?.observe(viewLifecycleOwner, KeyboardVisibilityObserver(this))
            it.resultVisible?.observe(viewLifecycleOwner, ResultVisibleObserver(this))
            it.vpaInput?.observe(viewLifecycleOwner, VpaInputObserver(this))
            it.maxLength?.observe(viewLifecycleOwner, MaxLengthObserver(this))
        }

        // The screen opens with the phone field focused and the view model's focus highlight on.
        phoneEditText?.requestFocus()
        viewModel?.setFocusHighlight(true)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        savedValues?.clear()
    }

    /**
     * Verify and pay follow the same flow: check the network, clear a leftover no-connection
     * snackbar, then pass the field's current text to the view model.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.tvVerifyNumber -> {
                phoneNumberLayout?.requestFocus()
                if (ViewUtils.isNetworkAvailable(context!!)) {
                    // Dismiss a still visible no-connection snackbar
                    if (ViewUtils.snackbar != null && ViewUtils.snackbar!!.isShownOrQueued) {
                        ViewUtils.snackbar?.dismiss()
                        ViewUtils.snackbar = null
                        ViewUtils.messageView = null
                        ViewUtils.iconView = null
                    }
                    // The view model receives the raw text; this fragment does no validation of
                    // its own.
                    viewModel?.verifyInput(phoneEditText?.text.toString())
                } else {
                    showNoInternetMessage()
                }
            }
            v?.id == R.id.btnPay -> {
                @Suppress("KotlinConstantConditions")
                when {
                    // Taps within 1000 ms of the last accepted one are dropped: with taps at 5000,
                    // 5600 and 6100 ms, the second is dropped, since lastClickTime stays 5000, and
                    // the third is accepted. A tap made while offline still updates the time.
                    SystemClock.elapsedRealtime() - lastClickTime < 1000 -> return
                    else -> lastClickTime = SystemClock.elapsedRealtime()
                }
                // The network check comes after the debounce, so an offline tap also starts a new
                // 1000 ms window.
                if (ViewUtils.isNetworkAvailable(context!!)) {
                    // Dismiss a still visible no-connection snackbar
                    if (ViewUtils.snackbar != null && ViewUtils.snackbar!!.isShownOrQueued) {
                        ViewUtils.snackbar?.dismiss()
                        ViewUtils.snackbar = null
                        ViewUtils.messageView = null
                        ViewUtils.iconView = null
                    }
                    // Submission reads the text at the moment of the tap, not a value cached by
                    // the watcher.
                    viewModel?.submitPayment(phoneEditText?.text.toString())
                } else {
                    showNoInternetMessage()
                }
            }
        }
    }

    /**
     * Registers a NetworkChangeReceiver on the application context as ReceiverManager.receiver,
     * unless one is already waiting. The snackbar is attached to the activity.
     */
    fun showNoInternetMessage() {
        // Requires an attached fragment, because context and activity are unwrapped with !!.
        val applicationContext = context!!.applicationContext
        if (ReceiverManager.receiver == null) {
            ReceiverManager.receiver = ReceiverManager.NetworkChangeReceiver()
            applicationContext?.registerReceiver(ReceiverManager.receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
        // The snackbar is stored in ViewUtils, which lets the click handlers above find and
        // dismiss it once the network is back.
        ViewUtils.showSnackbar(
            getContext()!!.resources.getString(R.string.payu_no_internet_connection),
            R.drawable.payu_no_internet,
            activity!!
        )
    }

    /**
     * Elapsed time of the last accepted pay tap. It starts at 0, so the first tap passes once the
     * device has been up for a second.
     */
    private var lastClickTime: Long = 0

    /**
     * Only the phone field registers this listener, so any other id is ignored.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.etPhone -> viewModel?.setFocusHighlight(hasFocus)
        }
    }
}
