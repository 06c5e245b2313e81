/*
 * Collects a card number, expiry and CVV, and turns the view model's LiveData into view changes;
 * in EMI mode it also offers instalment tenures in a bottom sheet. Each text field's
 * CardTextWatcher reports typed text to onInputTextChanged, which writes it into the view model.
 * The view model's LiveData then drive the private observer classes, which show or hide views, set
 * errors and swap hints. Clicks and focus changes go back to the view model, and the pay button
 * either calls makePayment with the shared cardOption or, when offline, shows a snackbar and
 * listens for connectivity. Whether EMI features run depends on the argument list read in
 * onCreate, which must happen before onCreateView chooses the view model.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.CardOption
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.model.adapters.EmiTenuresAdapter
import com.payu.ui.model.managers.ReceiverManager
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.LayoutBottomSheetFragment
import com.payu.ui.model.widgets.MonitoringEditText
import com.payu.ui.view.CardTextWatcher
import com.payu.ui.viewmodel.CardViewModel
import com.payu.ui.viewmodel.EmiViewModel
import com.payu.ui.viewmodel.NetBankingViewModelFactory

/**
 * Acts as the listener for its own clicks, switch changes, focus changes, text input, bottom-sheet
 * events and edit-text monitoring, and dispatches each callback by view id.
 */
class AddCardFragment : Fragment(), InputChangeListener, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, LayoutBottomSheetFragment.BottomSheetListener,
    MonitoringEditText.MonitorListener {

    /**
     * Holds either a CardViewModel or an EmiViewModel. Members that exist only on EmiViewModel are
     * reached through `as?` casts, so in card-only mode those calls and observers are skipped.
     */
    private var viewModel: CardViewModel? = null
    /**
     * onDestroy removes this from the layout's tree observer only when both this and addCardLayout
     * are non-null.
     */
    private var addCardLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var addCardLayout: LinearLayout? = null
    private var addCardScrollView: NestedScrollView? = null
    /**
     * Comes from the host activity, not from this fragment's inflated view, so it is null when
     * there is no activity or the id is absent there.
     */
    private var activityScrollView: NestedScrollView? = null
    private var saveCardSwitch: SwitchCompat? = null
    private var transparentLayoutView: View? = null
    /**
     * The one payment object passed to makePayment. Only shouldSaveCard is set here: true at view
     * creation, then whatever the save switch reports.
     */
    private val cardOption = CardOption()
    /**
     * Read from the "emiList" argument. Null or empty means card-only mode; otherwise it picks
     * EmiViewModel and supplies the rows of the tenure list.
     */
    private var listEmiPaymentOption: ArrayList<PaymentOption>? = null
    internal var cardNumberInput: MonitoringEditText? = null
    private var expiryInput: EditText? = null
    private var cvvInput: EditText? = null
    private var emiInstallmentLayout: RelativeLayout? = null
    private var emiTenuresLayout: RelativeLayout? = null
    /**
     * Keeps the most recently shown sheet; each showBottomSheet call replaces it.
     */
    private var layoutBottomSheetFragment: LayoutBottomSheetFragment? = null

    private var cardNumberFieldLayout: RelativeLayout? = null
    private var cvvFieldLayout: RelativeLayout? = null
    private var expiryFieldLayout: RelativeLayout? = null
    private var payNowButton: Button? = null
    private var issuerImageView: ImageView? = null

    private var expiryErrorView: TextView? = null
    private var cvvErrorView: TextView? = null
    private var offerTextView: TextView? = null
    private var addNewCardTextView: TextView? = null
    private var cardNumberLabelText: TextView? = null
    private var selectInstallmentTextView: TextView? = null
    private var emiInterestTextView: TextView? = null

    private var cardNumberTextWatcher: CardTextWatcher? = null
    private var expiryTextWatcher: CardTextWatcher? = null
    private var cvvTextWatcher: CardTextWatcher? = null
    private var emiTenuresAdapter: EmiTenuresAdapter? = null
    /**
     * These three values are passed to the CardTextWatchers as separator and group size; the
     * card-number separator comes from the view model instead.
     */
    private val expirySeparator = '/'
    private val cardNumberGroupSize = 5
    private val expiryGroupSize = 3

    /**
     * Arguments are read here, before onCreateView, because the choice of view model depends on
     * listEmiPaymentOption.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            listEmiPaymentOption = it.getParcelableArrayList("emiList")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.add_card_layout, container, false)

        cardNumberInput = root.findViewById(R.id.et_add_card)
        cardNumberFieldLayout = root.findViewById(R.id.rlCardNumber)
        cvvFieldLayout = root.findViewById(R.id.rlCvv)
        expiryInput = root.findViewById(R.id.etExpiry)
        expiryFieldLayout = root.findViewById(R.id.rlExpiry)
        saveCardSwitch = root.findViewById(R.id.switchSaveCard)
        cvvInput = root.findViewById(R.id.etCvv)
        ivToolTipCvv = root.findViewById<ImageView>(R.id.ivToolTipCvv)
        issuerImageView = root.findViewById<ImageView>(R.id.iv_issuer_image)
        ivToolTipExpiry = root.findViewById<ImageView>(R.id.ivToolTipExpiry)
        cvvErrorView = root.findViewById(R.id.tvErrorCvv)
        expiryErrorView = root.findViewById(R.id.tvErrorExpiry)
        offerTextView = root.findViewById(R.id.tvOfferText)
        addNewCardTextView = root.findViewById(R.id.tvAddNewCard)
        cardNumberLabelText = root.findViewById(R.id.tvCardNumberLabel)
        selectInstallmentTextView = root.findViewById(R.id.tvSelectInstallment)
        emiInterestTextView = root.findViewById(R.id.tvEmiInterest)
        payNowButton = root.findViewById(R.id.btnPay)
        transparentLayoutView = root.findViewById(R.id.transparentView)
        addCardLayout = root.findViewById(R.id.llAddCard)
        addCardScrollView = root.findViewById(R.id.scrollViewAddCard)
        activityScrollView = activity?.findViewById(R.id.scrollViewActivity)
        emiInstallmentLayout = root.findViewById(R.id.rlEmiInstallment)
        emiTenuresLayout = root.findViewById(R.id.rlEmiTenuresLayout)

        transparentLayoutView?.setOnClickListener(this)
        payNowButton?.setOnClickListener(this)
        ivToolTipExpiry?.setOnClickListener(this)
        ivToolTipCvv?.setOnClickListener(this)
        // One focus listener serves all three fields; onFocusChange tells them apart by view id.
        expiryInput?.onFocusChangeListener = this
        cvvInput?.onFocusChangeListener = this
        cardNumberInput?.onFocusChangeListener = this
        cardNumberInput?.onMonitorListener = this
        // The switch is checked before its listener is attached, so this initial state does not
        // fire onCheckedChanged and show the "will be saved" snackbar.
        saveCardSwitch?.isChecked = true
        cardOption.shouldSaveCard = true
        saveCardSwitch?.setOnCheckedChangeListener(this)
        emiInstallmentLayout?.setOnClickListener(this)

        // Passed to the factory. It stays empty in card mode and carries the EMI list under
        // "emiList" otherwise.
        val argumentsMap = HashMap<String, Any>()

        // Both branches use the same factory; only the requested class differs. For example, three
        // EMI options give EmiViewModel with {"emiList": those three}, while null or an empty list
        // gives CardViewModel.
        if (listEmiPaymentOption.isNullOrEmpty()) {
            viewModel = ViewModelProvider(
                this,
                NetBankingViewModelFactory(activity!!.application, argumentsMap)
            )[CardViewModel::class.java]
        } else {
            argumentsMap["emiList"] = listEmiPaymentOption!!

            viewModel = ViewModelProvider(
                this,
                NetBankingViewModelFactory(activity!!.application, argumentsMap)
            )[EmiViewModel::class.java]
        }

        // Must run after the view model exists, since the card watcher takes the first character
        // of viewModel.cardNumberSeparator. Each watcher gets the fragment as its callback target.
        cardNumberTextWatcher = CardTextWatcher(
            cardNumberInput!!, cardNumberGroupSize,
            viewModel!!.cardNumberSeparator[0], this
        )
        expiryTextWatcher = CardTextWatcher(expiryInput!!, expiryGroupSize, expirySeparator, this)

        // The CVV watcher gets a group size of 6 and the null character (Character.MIN_VALUE) as
        // its separator.
        cvvTextWatcher = CardTextWatcher(cvvInput!!, 6, Character.MIN_VALUE, this)

        // Watchers are attached only after construction, so text typed from now on reaches
        // onInputTextChanged and then the view model.
        cardNumberInput?.addTextChangedListener(cardNumberTextWatcher)
        expiryInput?.addTextChangedListener(expiryTextWatcher)
        cvvInput?.addTextChangedListener(cvvTextWatcher)

        // Every observer is tied to the fragment's own lifecycle rather than the view lifecycle,
        // and holds a reference back to this fragment to reach its views.
        viewModel?.cardLogo?.observe(this, CardSchemeObserver(this))

        viewModel?.cardNumberMaxLength?.observe(this, CardNumberMaxLengthObserver(this))

        viewModel?.cvvMaxLength?.observe(this, CvvMaxLengthObserver(this))

        viewModel?.cardNumberError?.observe(this, OfferTextObserver(this))

        viewModel?.expiryError?.observe(this, ExpiryErrorObserver(this))

        viewModel?.cvvError?.observe(this, CvvErrorObserver(this))

        (viewModel as? EmiViewModel)?.emiVisible?.observe(this, EmiVisibleObserver(this))

        viewModel?.expiryHintVisible?.observe(this, ExpiryHintObserver(this))

        viewModel?.cardNumberHintVisible?.observe(this, CardNumberHintVisibleObserver(this))

        viewModel?.payEnabled?.observe(this, EnabledStateObserver(this))

        viewModel?.cardSchemeVisible?.observe(this, CardSchemeVisibleObserver(this))

        viewModel?.emiTextColor?.observe(this, EmiInterestColorObserver(this))

        viewModel?.tooltipVisible?.observe(this, VisibilityObserver(this))

        viewModel?.expiryTooltip?.observe(this, ImageLoadObserver(this))

        viewModel?.cvvTooltip?.observe(this, IconImageObserver(this))

        viewModel?.inputChanged?.observe(this, InputChangedObserver)

        viewModel?.savedCardMode?.observe(this, SavedCardModeObserver(this))

        viewModel?.cardNumberHint?.observe(this, CardNumberHintObserver(this))

        (viewModel as? EmiViewModel)?.layoutResId?.observe(this, LayoutResIdObserver(this))

        (viewModel as? EmiViewModel)?.emiPlanSelected?.observe(this, EmiSelectedObserver(this))

        (viewModel as? EmiViewModel)?.cardLabel?.observe(this, CardLabelObserver(this))

        (viewModel as? EmiViewModel)?.showEmiList?.observe(this, EmiListObserver(this))

        (viewModel as? EmiViewModel)?.interestText?.observe(this, InterestTextObserver(this))

        (viewModel as? EmiViewModel)?.cvvVisible?.observe(this, FocusHighlightObserver(this))

        (viewModel as? EmiViewModel)?.tenureVisible?.observe(this, KeyboardHideObserver(this))

        // requestFocus may already trigger onFocusChange, but onEmiSelected(true) is also called
        // directly so the view model always starts with the card field treated as focused.
        cardNumberInput?.requestFocus()
        viewModel?.onEmiSelected(true)
        // The keyboard request is delayed by 500 ms on the current thread's looper. At this point
        // the view has only been inflated, not attached, so an immediate showSoftInput would have
        // no window to act on.
        Handler().postDelayed(
            Runnable {
                cardNumberInput?.showKeyboard()
                cardNumberInput?.isCursorVisible = true
            }, 500)

        return root
    }

    /**
     * Does nothing when the activity is missing, finishing or destroyed. show() commits its
     * transaction asynchronously, so the listener set right after it is in place before the
     * sheet's view is created and onSheetViewCreated is called.
     */
    private fun showBottomSheet(layoutId: Int) {
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            val bottomSheet = LayoutBottomSheetFragment.newInstance(layoutId)
            layoutBottomSheetFragment = bottomSheet
            bottomSheet?.show(activity!!.supportFragmentManager, layoutBottomSheetFragment?.tag)
            layoutBottomSheetFragment?.setListener(this)
        }
    }

    /**
     * Uses whichever view currently has focus. When nothing is focused, the window's decor view
     * gives the window token.
     */
    private fun hideKeyboard(activity: Activity?) {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocus = activity.currentFocus
            manager.hideSoftInputFromWindow((currentFocus ?: activity.window.decorView).windowToken, 0)
        }
    }

    /**
     * A null resource id leaves the current issuer image as it is.
     */
    private class CardSchemeObserver(private val fragment: AddCardFragment) : Observer<Int?> {
        override fun onChanged(imageRes: Int?) {
            imageRes?.let {
                fragment.issuerImageView?.setImageResource(it)
            }
        }
    }

    /**
     * Replaces the whole filter array, so any filters set on the field before are dropped. A value
     * of 19 limits the field to 19 characters. The emitted value must be non-null.
     */
    private class CardNumberMaxLengthObserver(private val fragment: AddCardFragment) : Observer<Int?> {
        override fun onChanged(maxLength: Int?) {
            fragment.cardNumberInput!!.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength!!))
        }
    }

    /**
     * Same as the card-number limit, but for the CVV field; the value must be non-null.
     */
    private class CvvMaxLengthObserver(private val fragment: AddCardFragment) : Observer<Int?> {
        override fun onChanged(maxLength: Int?) {
            fragment.cvvInput!!.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength!!))
        }
    }

    /**
     * Fed by cardNumberError, so card-number errors appear in the offer text view via
     * setTextWithVisibility.
     */
    private class OfferTextObserver(private val fragment: AddCardFragment) : Observer<String?> {
        override fun onChanged(text: String?) {
            fragment.offerTextView!!.setTextWithVisibility(text)
        }
    }

    private class ExpiryErrorObserver(private val fragment: AddCardFragment) : Observer<String?> {
        override fun onChanged(error: String?) {
            fragment.expiryErrorView!!.setTextWithVisibility(error)
        }
    }
    private class CvvErrorObserver(private val fragment: AddCardFragment) : Observer<String?> {
        override fun onChanged(error: String?) {
            fragment.cvvErrorView!!.setTextWithVisibility(error)
        }
    }
    /**
     * True collapses the form to the card-number field plus the tenure area and hides expiry, CVV,
     * issuer logo, save switch and pay button. False restores expiry, CVV, switch and button, but
     * does not touch the issuer image or the installment layout; other observers or earlier state
     * decide those.
     */
    private class EmiVisibleObserver (private val fragment: AddCardFragment) : Observer<Boolean?> {
        override fun onChanged(visible: Boolean?) {
            if (visible == true)
            {
                fragment.cardNumberFieldLayout?.setBackgroundResource(R.drawable.white_box_background_primary_focussed)
                fragment.emiInstallmentLayout!!.visibility = View.VISIBLE
                fragment.emiTenuresLayout!!.visibility = View.VISIBLE
                fragment.emiTenuresLayout!!.animation = AnimationUtils.loadAnimation(fragment.context, R.anim.zoom_forward_exit)

                fragment.cvvFieldLayout!!.visibility = View.GONE
                fragment.expiryFieldLayout!!.visibility = View.GONE

                fragment.cardNumberLabelText!!.text =
                    fragment.context!!.getString(R.string.payu_enter_card_details)

                fragment.issuerImageView!!.visibility = View.GONE
                fragment.saveCardSwitch!!.visibility = View.GONE
                fragment.payNowButton!!.visibility = View.GONE

            }
            else
            {
                fragment.cardNumberFieldLayout?.setBackgroundResource(R.drawable.white_box_background)

                fragment.emiTenuresLayout!!.visibility = View.GONE
                fragment.cvvFieldLayout!!.visibility = View.VISIBLE
                fragment.expiryFieldLayout!!.visibility = View.VISIBLE

                fragment.saveCardSwitch!!.visibility = View.VISIBLE
                fragment.payNowButton!!.visibility = View.VISIBLE

                fragment.cardNumberLabelText!!.text =
                    fragment.context!!.getString(R.string.payu_add_new_card)
            }
        }
    }

    /**
     * Only a true value sets the expiry hint; false leaves whatever hint is there.
     */
    private class ExpiryHintObserver(private val fragment: AddCardFragment) : Observer<Boolean?> {
        override fun onChanged(visible: Boolean?) {
            if (visible == true) {
                fragment.expiryInput?.setHint(R.string.payu_card_expiry)
            }
        }
    }

    /**
     * Despite its name, this sets cursor visibility on the card-number field. The value must be
     * non-null.
     */
    private class CardNumberHintVisibleObserver(private val fragment: AddCardFragment) :
        Observer<Boolean?> {
        override fun onChanged(visible: Boolean?) {
            fragment.cardNumberInput!!.isCursorVisible = visible!!
        }
    }

    /**
     * A null hint clears the field's hint.
     */
    private class CardNumberHintObserver(private val fragment: AddCardFragment) : Observer<String> {
        override fun onChanged(hint: String?) {
            fragment.cardNumberInput!!.hint = hint
        }
    }

    private class EnabledStateObserver(private val fragment: AddCardFragment) : Observer<Boolean?> {
        override fun onChanged(enabled: Boolean?) {
            fragment.payNowButton!!.isEnabled = enabled!!
        }
    }

    /**
     * The value is a color resource id, resolved against the fragment's context; both must be
     * non-null.
     */
    private class EmiInterestColorObserver(private val fragment: AddCardFragment) : Observer<Int?> {
        override fun onChanged(colorRes: Int?) {
            fragment.emiInterestTextView!!.setTextColor(
                ContextCompat.getColor(
                    fragment.context!!, colorRes!!
                )
            )
        }
    }

    /**
     * Assigned in onCreateView, and read by VisibilityObserver to raise the icons above the
     * overlay.
     */
    var ivToolTipExpiry: ImageView? = null
    var ivToolTipCvv: ImageView? = null

    /**
     * When a tooltip shows, the full-size transparent view is raised and the two tooltip icons are
     * raised above it. The icons stay tappable, and a tap anywhere else hits the overlay, whose
     * click calls hideTooltip.
     */
    private class VisibilityObserver(private val fragment: AddCardFragment) : Observer<Boolean?> {
        override fun onChanged(visible: Boolean?) {
            if (visible!!) {
                fragment.transparentLayoutView!!.visibility = View.VISIBLE
                fragment.transparentLayoutView!!.bringToFront()
                fragment.ivToolTipExpiry!!.bringToFront()
                fragment.ivToolTipCvv!!.bringToFront()
            } else {
                fragment.transparentLayoutView!!.visibility = View.GONE
            }
        }
    }


    private class CardSchemeVisibleObserver(private val fragment: AddCardFragment) :
        Observer<Boolean?> {
        override fun onChanged(visible: Boolean?) {
            fragment.issuerImageView!!.visibility = if (visible == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * True is saved-card mode: expiry is disabled, made non-editable and INVISIBLE, so it keeps
     * its layout space, and focus and keyboard move to CVV. False makes expiry visible, focusable
     * and focused again and recolors its text; it does not restore the hint or input type.
     */
    private fun hideResetExpiryBox(show: Boolean) {
        if (show) {
            expiryInput!!.hint = ""
            expiryInput!!.isEnabled = false
            expiryInput!!.inputType = InputType.TYPE_NULL
            expiryFieldLayout!!.focusable = View.NOT_FOCUSABLE
            expiryFieldLayout!!.visibility = View.INVISIBLE
            // Raising the CVV box makes it draw above the invisible expiry box it may overlap.
            cvvFieldLayout!!.bringToFront()
            cvvFieldLayout!!.visibility = View.VISIBLE
            expiryErrorView!!.visibility = View.INVISIBLE

            cvvInput!!.requestFocus()
            cvvInput!!.isCursorVisible = true
            cvvInput!!.showKeyboard()

        } else {
            expiryFieldLayout!!.visibility = View.VISIBLE
            expiryFieldLayout!!.isFocusableInTouchMode = true
            expiryInput!!.isEnabled = true

            expiryInput!!.focusable = View.FOCUSABLE
            expiryInput!!.requestFocus()

            expiryInput!!.setTextColor(ContextCompat.getColor(context!!, R.color.payu_product_primary))
        }
    }
    /**
     * The value must be non-null; it goes straight to hideResetExpiryBox.
     */
    private class SavedCardModeObserver(private val fragment: AddCardFragment) : Observer<Boolean?> {
        override fun onChanged(isSavedCardMode: Boolean?) {
            fragment.hideResetExpiryBox(isSavedCardMode!!)
        }
    }

    /**
     * Each emitted layout id opens a new bottom sheet built from that layout.
     */
    private class LayoutResIdObserver(private val fragment: AddCardFragment) : Observer<Int> {
        override fun onChanged(id: Int) { fragment.showBottomSheet(id) }
    }

    /**
     * While a plan is being selected, expiry and its error are removed from layout and the "select
     * installment" prompt is shown. False reverses all three.
     */
    private class EmiSelectedObserver(private val fragment: AddCardFragment) : Observer<Boolean> {
        override fun onChanged(selecting: Boolean) {
            fragment.expiryFieldLayout?.visibility = if (selecting) View.GONE else View.VISIBLE
            fragment.expiryErrorView?.visibility   = if (selecting) View.GONE else View.VISIBLE
            fragment.selectInstallmentTextView?.visibility = if (selecting) View.VISIBLE else View.GONE
        }
    }

    private class CardLabelObserver(private val fragment: AddCardFragment) : Observer<String> {
        override fun onChanged(label: String) { fragment.addNewCardTextView?.text = label }
    }

    /**
     * Only true acts: it makes the tenure area visible and clickable. False or null changes
     * nothing.
     */
    private class EmiListObserver(private val fragment: AddCardFragment) : Observer<Boolean?> {
        override fun onChanged(visible: Boolean?) {
            if (visible != true) return
            fragment.emiTenuresLayout?.setOnClickListener(fragment)
            fragment.emiTenuresLayout?.visibility = View.VISIBLE
        }
    }

    private class InterestTextObserver(private val fragment: AddCardFragment) : Observer<String> {
        override fun onChanged(text: String) { fragment.emiInterestTextView?.text = text }
    }

    /**
     * Driven by cvvVisible. True highlights the card box, hides tenures and shows CVV with the
     * add-new-card label; false only resets the card box background.
     */
    private class FocusHighlightObserver(private val fragment: AddCardFragment) : Observer<Boolean?> {
        override fun onChanged(visible: Boolean?) {
            if (visible == true) {
                fragment.cardNumberFieldLayout?.setBackgroundResource(R.drawable.white_box_background_primary_focussed)
                fragment.emiTenuresLayout?.visibility = View.GONE
                fragment.cvvFieldLayout?.visibility = View.VISIBLE
                fragment.cardNumberLabelText?.text = fragment.context!!.getString(R.string.payu_add_new_card)
            } else {
                fragment.cardNumberFieldLayout?.setBackgroundResource(R.drawable.white_box_background)
            }
        }
    }

    /**
     * Hides the keyboard on every emission, whatever the value.
     */
    private class KeyboardHideObserver(private val fragment: AddCardFragment) : Observer<Boolean?> {
        override fun onChanged(visible: Boolean?) {
            fragment.hideKeyboard(fragment.activity)
        }
    }

    private object InputChangedObserver : Observer<Boolean?> {
        override fun onChanged(changed: Boolean?) {}
    }

    /**
     * Detaches the global layout listener if one was stored. Before JELLY_BEAN the platform only
     * offers the older method name.
     */
    override fun onDestroy() {
        super.onDestroy()
        val listener = addCardLayoutChangeListener
        val viewTreeObserver = addCardLayout?.viewTreeObserver
        if (viewTreeObserver != null && listener != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeGlobalOnLayoutListener(listener)
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnPay -> {
                // The keyboard is hidden first so the snackbar or next screen is not covered.
                hideKeyboard(activity!!)
                if (ViewUtils.isNetworkAvailable(context!!)) {
                    // A visible or queued snackbar is dismissed, and the shared static snackbar,
                    // message and icon references in ViewUtils are cleared before paying.
                    if (ViewUtils.snackbar != null && ViewUtils.snackbar!!.isShownOrQueued) {
                        ViewUtils.snackbar?.dismiss()
                        ViewUtils.snackbar = null
                        ViewUtils.messageView = null
                        ViewUtils.iconView = null
                    }
                    viewModel?.makePayment(cardOption)
                }
                else {
                    // Offline: the receiver is registered on the application context and its
                    // reference is kept in ReceiverManager, unless one is already waiting. Then
                    // the no-connection snackbar is shown.
                    val applicationContext = context!!.applicationContext
                    // At most one receiver is kept in ReceiverManager. Repeated offline taps reuse
                    // it and only show the snackbar again.
                    if (ReceiverManager.receiver == null) {
                        val networkChangeReceiver = ReceiverManager.NetworkChangeReceiver()
                        ReceiverManager.receiver = networkChangeReceiver
                        applicationContext?.registerReceiver(
                            networkChangeReceiver,
                            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                        )
                    }
                    ViewUtils.showSnackbar(
                        resources.getString(R.string.payu_no_internet_connection),
                        R.drawable.payu_no_internet, activity
                    )

                }
            }

            R.id.ivToolTipExpiry -> {
                viewModel?.showExpiryTooltip()
            }
            R.id.ivToolTipCvv -> {
                viewModel?.showCvvTooltip()
            }
            R.id.transparentView -> {
                viewModel?.hideTooltip()
            }

            R.id.rlEmiInstallment -> {
                // Turning on focusable-in-touch-mode just long enough to take focus pulls focus
                // off the text fields, which fires their onFocusChange(false) into the view model.
                // Turning it off again means later taps act as clicks, not as focus grabs.
                emiInstallmentLayout?.isFocusableInTouchMode = true
                emiInstallmentLayout?.requestFocus()
                emiInstallmentLayout?.isFocusableInTouchMode = false

                (viewModel as? EmiViewModel)?.showTenureLayout()

                (viewModel as? EmiViewModel)?.validateCardInput()

            }
        }
    }


    /**
     * Only the save-card switch is handled. Each toggle changes the heading text, shows a
     * snackbar, and records the choice on cardOption for the next makePayment.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView?.id == R.id.switchSaveCard) {
            if (!isChecked) {
                addNewCardTextView?.text = resources.getString(R.string.payu_enter_card_details)
                ViewUtils.showSnackbar(resources.getString(R.string.payu_this_card_will_not_be_saved),
                    R.drawable.ic_cards_placeholder, activity)
            } else {
                addNewCardTextView?.text = resources.getString(R.string.payu_add_new_card)
                ViewUtils.showSnackbar(resources.getString(R.string.payu_this_card_will_be_saved),
                    R.drawable.ic_cards_placeholder, activity)
            }
            cardOption.shouldSaveCard = isChecked
        }
    }

    /**
     * Each field's focus gain or loss is forwarded by id. The card-number field reports through
     * onEmiSelected, so focusing it passes true there.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (view?.id) {
            R.id.et_add_card   -> viewModel?.onEmiSelected(hasFocus)
            R.id.etExpiry      -> viewModel?.onExpiryFocusChanged(hasFocus)
            R.id.etCvv         -> viewModel?.onCvvFocusChanged(hasFocus)
        }
    }

    /**
     * Hides the keyboard when the fragment is paused, so it does not stay open over the next
     * screen.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard(activity)
    }

    /**
     * Called by the CardTextWatchers. The id picks which view model property receives the text;
     * other ids are ignored.
     */
    override fun onInputTextChanged(text: String, id: Int) {
        when (id) {
            R.id.et_add_card -> viewModel?.cardNumber = text
            R.id.etExpiry -> viewModel?.expiry = text
            R.id.etCvv -> viewModel?.cvv = text
        }
    }

    /**
     * Runs each time a sheet's view is built. The close icon re-enables EMI on the view model, and
     * in EMI mode the tenure list is bound.
     */
    override fun onSheetViewCreated(sheet: View, dialog: LayoutBottomSheetFragment) {
        val ivClose = sheet.findViewById<ImageView>(R.id.ivCloseIcon)
        ivClose?.setOnClickListener {
            (viewModel as? EmiViewModel)?.enableEmi()
        }

        if (listEmiPaymentOption.isNullOrEmpty()){}
        else{
            val rvEmiTenures = sheet.findViewById<RecyclerView>(R.id.rvEmiTenures)

            rvEmiTenures?.layoutManager = LinearLayoutManager(context)
            // The adapter is created once and reused. Later sheets give it the current option list
            // and a full refresh instead of building a new one.
            if (emiTenuresAdapter==null) {
                emiTenuresAdapter = EmiTenuresAdapter(
                    context,
                    listEmiPaymentOption!!,
                    (viewModel as? EmiViewModel)
                )
            } else {
                emiTenuresAdapter!!.emiOptions=listEmiPaymentOption!!
                emiTenuresAdapter!!.notifyDataSetChanged()
            }

            rvEmiTenures?.adapter = emiTenuresAdapter

        }
    }

    override fun onSheetCancelled() {}

    companion object{
        /**
         * A null list is stored as null, which onCreate reads back and which leads to card-only
         * mode.
         */
        fun newInstance(emiList:ArrayList<PaymentOption>?) =
            AddCardFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("emiList", emiList)
                }
            }
    }
}

/**
 * Example: "Invalid CVV" sets the text and shows the view; "  " sets the text but hides the view
 * because it is blank; null clears the text and hides the view.
 */
private fun TextView.setTextWithVisibility(value: String?) {
    value?.let {
        text = it
        visibility = if (it.isNotBlank()) View.VISIBLE else View.GONE
    } ?: run {
        text = ""
        visibility = View.GONE
    }
}

/**
 * Uses SHOW_IMPLICIT. If the system service is not an InputMethodManager, the `as?` cast gives
 * null and nothing happens.
 */
private fun View.showKeyboard() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    manager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
