/*
 * Runs the checkout screen of the payment UI. onCreate inflates a collapsing-toolbar layout, tints
 * the bottom bar for contrast and creates a CheckoutViewModel, then subscribes one observer object
 * per view-model stream and passes this activity to each. Bottom sheets survive recreation through
 * the Bundle. onSaveInstanceState writes the sheet's visibility and either a saved card's fields
 * or a pending UPI or wallet option, onCreate reads them back into fields, and onSheetViewCreated
 * binds them once the sheet view exists, or calls proceed when nothing is pending. The bind
 * methods wire sheet buttons to view-model calls, and the companion object's static helpers read
 * and write private state for any caller holding the activity.
 */
package com.payu.ui.view.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.ImageParam
import com.payu.base.models.OrderDetails
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.OrderDetailsAdapter
import com.payu.ui.model.managers.ReceiverManager
import com.payu.ui.model.utils.CardLengthRules
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.LayoutBottomSheetFragment
import com.payu.ui.model.widgets.Trace
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.NetBankingViewModelFactory
import kotlin.math.roundToInt

/**
 * Implements the bottom-sheet callbacks for a created view and a cancelled sheet. It is also the
 * one click listener for the toolbar, bottom bar, payment section, order-details row and the
 * saved-card sheet's transparent overlay, and onClick branches on the view id.
 */
class CheckoutActivity : AppCompatActivity(), LayoutBottomSheetFragment.BottomSheetListener,
    View.OnClickListener {
    /**
     * Full logo size in pixels, read from payu_merchant_logo_height in onCreate;
     * updateCollapseProgress scales the logo's height and width down from it.
     */
    private var merchantLogoHeight: Float = 0f
    private var bottomBar: RelativeLayout? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Internal, so code in the same module can assign it; this class only dismisses and clears it,
     * through dismissProgressDialog.
     */
    internal var progressDialog: ProgressDialog? = null
    /**
     * Sheet fragment that dismissBottomSheet closes. It is set through setBottomSheet, or by
     * onSheetViewCreated when that binds a restored option while this is still null.
     */
    private var bottomSheet: LayoutBottomSheetFragment? = null
    @JvmField
    var bottomSheetView: View? = null
    @JvmField
    var cvvField: EditText? = null
    private var payButton: Button? = null
    internal var cvvToolTip: ImageView? = null
    private var paymentSection: LinearLayout? = null
    internal var transparentView: View? = null
    internal var savedCardSheet: RelativeLayout? = null
    private var savedCardOption: SavedCardOption? = null
    /**
     * Last non-blank CVV read on a pay click. A blank field leaves the earlier value in place, and
     * that earlier value is what submitCvv receives.
     */
    private var cvv = ""
    /**
     * Inside this class the name refers to this field, the UPI app package restored from the
     * packagename key, rather than to the Context package name.
     */
    private var packageName: String? = null
    private var phoneNumber: String? = null
    /**
     * Set in onCreate when the bundle holds a payment option or a card token; onSheetViewCreated
     * binds a restored UPI or wallet option only while this is true.
     */
    private var hasPendingOption = false
    @JvmField
    var pendingName: String? = null
    @JvmField
    var paymentOption: PaymentOption? = null
    @JvmField
    var checkoutMenuItem: MenuItem? = null
    @JvmField
    var amountText: TextView? = null
    /**
     * Elapsed-realtime stamp of the last accepted pay-by click, used for the 1000 ms debounce in
     * bindPaymentOption.
     */
    var lastClickTime: Long = 0
    var orderDetailsLayout: LinearLayout? = null
    @JvmField
    var cartDetails: ArrayList<OrderDetails>? = null
    var scrollView: NestedScrollView? = null
    /**
     * Read here only in onDestroy, which removes it from savedCardSheet's view tree observer when
     * it is set.
     */
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var payuLogo: ImageView? = null
    private var lockIcon: ImageView? = null
    private var orderDetailsIcon: ImageView? = null
    private var secureTextView: TextView? = null
    private var orderDetailsText: TextView? = null
    /**
     * Restored from isBottomSheetVisible and also written through setBottomSheetVisible; while
     * false, onSheetViewCreated dismisses any new sheet instead of binding it.
     */
    private var bottomSheetVisible = false
    private var scrollOffset: Int? = null
    /**
     * ViewModelProvider scopes this to the activity, so the same instance is handed back after a
     * configuration change and the selected option survives it.
     */
    @JvmField
    var viewModel: CheckoutViewModel? = null

    //global variable for the topBar
    @JvmField
    var collapsingToolbar: CollapsingToolbarLayout? = null
    /**
     * Logo inside the collapsing toolbar; updateCollapseProgress resizes it as the collapse
     * progress changes.
     */
    var merchantLogo: ImageView? = null

    /**
     * Puts the fetched bitmap into the view's ivBank image; a null view or a view without ivBank
     * makes it do nothing. bindPaymentOption passes it for UPI and wallet sheets.
     */
    class BankImageListener(private val view: View?) : OnFetchImageListener {
        override fun onImageGenerated(bitmap: Bitmap?) {
            view?.findViewById<ImageView>(R.id.ivBank)?.run {
                setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Works like BankImageListener but targets ivPaymentOptionIcon; bindSavedCard passes it for
     * the card's icon.
     */
    class PaymentOptionImageListener(private val view: View?) : OnFetchImageListener {
        override fun onImageGenerated(bitmap: Bitmap?) {
            view?.findViewById<ImageView>(R.id.ivPaymentOptionIcon)?.run {
                setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Keeps the soft keyboard hidden after the sheet is cancelled and asks the view model to reset
     * its selection.
     */
    override fun onSheetCancelled() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        viewModel?.resetSelection()
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * Shared by the hardware back key and the toolbar home arrow. A fragment tagged
     * ReplacedFragment is removed first. If the back stack then has entries, the scroll view's
     * touch listener is cleared and the view model gets the count and the top entry's name;
     * otherwise the activity finishes. The back stack itself is not popped in this method.
     */
    fun handleBackPress() {
        val otpFragment =
            supportFragmentManager.findFragmentByTag("ReplacedFragment")
        if (otpFragment != null) supportFragmentManager.beginTransaction()
            .remove(otpFragment).commit()
        // commit() only schedules the removal above, and that removal is not on the back stack, so
        // the count read here is unaffected by it.
        if (supportFragmentManager.backStackEntryCount > 0) {
            val scrollView = findViewById<NestedScrollView>(R.id.scrollViewActivity)
            scrollView?.setOnTouchListener(null)
            val entry =
                supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
            viewModel?.onFragmentPop(supportFragmentManager.backStackEntryCount, entry.name)
        } else finish()
    }

    /**
     * Taps on the toolbar, bottom bar or payment section move focus from a focused search field to
     * its focusable parent, so the field loses focus, and then dismiss Trace.instance. An overlay
     * tap hides the loader, and the order-details row opens the order details.
     */
    override fun onClick(v: View?) {
        val viewId: Int? = v?.id
        if (viewId == R.id.collapsing_toolbar ||
            viewId == R.id.anim_toolbar ||
            viewId == R.id.rl_bottom_bar ||
            viewId == R.id.llPaymentSection
        ) {
            // View lookups are skipped once the activity is finishing or destroyed, but the Trace
            // dismissal below runs either way.
            if (!isFinishing && !isDestroyed) {
                val searchField = findViewById<EditText>(R.id.search_src_text)
                if (searchField != null && searchField.hasFocus()) {
                    //resetting focus to parent-view from child EditText field
                    val view = findViewById<RelativeLayout>(R.id.rlSearchView)
                    if (view != null && view.isFocusable) view.requestFocus()
                }
            }
            Trace.instance.dismiss()
        } else if (viewId == R.id.transparentView) {
            viewModel?.hideLoader()
        } else if (viewId == R.id.llOrderDetails) {
            viewModel?.showOrderDetails()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 21 and above the status bar is drawn in the primary-dark color; older versions
        // keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = resources.getColor(R.color.one_payu_colorPrimaryDark)
        }
        // The theme is applied before setContentView so that the inflated layout uses OnePayuTheme
        // attributes.
        setTheme(R.style.OnePayuTheme)
        setContentView(R.layout.activity_checkout_collapsing)
        bottomBar = findViewById(R.id.rl_bottom_bar)
        paymentSection = findViewById(R.id.llPaymentSection)
        orderDetailsLayout = findViewById(R.id.llOrderDetails)


        payuLogo = bottomBar?.findViewById(R.id.ivPayuLogo)
        lockIcon = bottomBar?.findViewById(R.id.ivPayULock)
        secureTextView = bottomBar?.findViewById(R.id.tvSecureText)
        orderDetailsText = orderDetailsLayout?.findViewById(R.id.tv_order_details)
        orderDetailsIcon = orderDetailsLayout?.findViewById(R.id.ivOrderDetails)
        orderDetailsLayout?.findViewById<TextView>(R.id.tv_order_details)


        bottomBar?.setOnClickListener(this)
        paymentSection?.setOnClickListener(this)
        orderDetailsLayout?.setOnClickListener(this)

        // dark primary color gets white bottom bar icons and text, light gets black
        val primaryLuminance = ColorUtils.calculateLuminance(
            ContextCompat.getColor(
                this,
                R.color.one_payu_colorPrimary
            )
        )

        // calculateLuminance runs from 0 for black to 1 for white. A pure blue primary scores
        // about 0.07, so its icons and text turn white, while a pure yellow at about 0.93 turns
        // them black.
        if (primaryLuminance < 0.5) {
            payuLogo?.setColorFilter(
                resources.getColor(R.color.payu_color_ffffff), android.graphics.PorterDuff.Mode.SRC_IN
            )
            lockIcon?.setColorFilter(
                resources.getColor(R.color.payu_color_ffffff), android.graphics.PorterDuff.Mode.SRC_IN
            )
            secureTextView?.setTextColor(resources.getColor(R.color.payu_color_ffffff))
        } else {
            payuLogo?.setColorFilter(
                resources.getColor(R.color.payu_color_000000), android.graphics.PorterDuff.Mode.SRC_IN
            )
            lockIcon?.setColorFilter(
                resources.getColor(R.color.payu_color_000000), android.graphics.PorterDuff.Mode.SRC_IN
            )
            secureTextView?.setTextColor(resources.getColor(R.color.payu_color_000000))
        }


        // getDimension gives a float in pixels; updateCollapseProgress rounds the scaled value
        // back to whole pixels.
        merchantLogoHeight = resources.getDimension(R.dimen.payu_merchant_logo_height)

        //initializing the top bar views
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)
        amountText = collapsingToolbar?.findViewById(R.id.tv_amount)
        collapsingToolbar?.findViewById<TextView>(R.id.tv_pay_text)
        merchantLogo = collapsingToolbar?.findViewById(R.id.img_merchant_logo)

        appBarLayout = findViewById(R.id.appbar)
        appBarLayout?.addOnOffsetChangedListener(AppBarOffsetListener(this))

        collapsingToolbar?.setOnClickListener(this)

        //    setting OnClickListener to toolbar
        val toolbar = findViewById<Toolbar>(R.id.anim_toolbar)
        toolbar.setOnClickListener(this)
        setSupportActionBar(toolbar)
        val actionBar: androidx.appcompat.app.ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        //    setting the Alpha for text fields on toolbar
        val childCount = toolbar.childCount
        if (childCount != 0) {
            for (i in 0 until childCount) {
                if (toolbar.getChildAt(i) is TextView) toolbar.getChildAt(i).alpha = .8f
            }
        }

        // SRC_IN keeps the arrow's shape and replaces its colors with the base text color.
        val backButton: Drawable = resources.getDrawable(R.drawable.payu_left_arrow)
        backButton.colorFilter =
            PorterDuffColorFilter(
                resources.getColor(R.color.one_payu_baseTextColor),
                PorterDuff.Mode.SRC_IN
            )
        actionBar?.setHomeAsUpIndicator(backButton)

        val dummyMap = hashMapOf<String, Any>()
        val viewModelFactory = NetBankingViewModelFactory(application, dummyMap)
        // Returns the existing CheckoutViewModel for this activity if there is one; otherwise the
        // factory, given the application and an empty map, creates it.
        viewModel = ViewModelProvider(this, viewModelFactory).get(CheckoutViewModel::class.java)
        // The arguments are evaluated only when apiLayer is non-null, so without an API layer
        // neither the cast nor the connection happens.
        SdkUiInitializer.apiLayer?.connectListener(this, viewModel as BaseTransactionListener)
        viewModel?.loadPaymentOptions()
        orderDetailsText?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.one_payu_baseTextColor
            )
        )
        orderDetailsText?.alpha = .8f
        orderDetailsIcon?.setColorFilter(
            ContextCompat.getColor(applicationContext, R.color.one_payu_baseTextColor),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
        orderDetailsIcon?.alpha = .8f


        cartDetails = SdkUiInitializer.apiLayer?.config?.cartDetails
        // An empty list is treated like null, and one or more lines show the row;
        // onCreateOptionsMenu applies the same test to the menu item.
        if (cartDetails != null && cartDetails!!.size > 0) {
            orderDetailsLayout?.visibility = View.VISIBLE
        } else {
            orderDetailsLayout?.visibility = View.GONE
        }

        // Only a recreated activity restores the gate; a fresh start keeps false until
        // setBottomSheetVisible changes it.
        if (savedInstanceState != null) {
            bottomSheetVisible = savedInstanceState.getBoolean("isBottomSheetVisible")
        }

        // A parcelled PaymentOption marks a pending UPI or wallet choice. It is re-bound in
        // onSheetViewCreated once the sheet view exists, not here.
        if (savedInstanceState?.getParcelable<PaymentOption>("paymentOption") != null) {
            hasPendingOption = true
            paymentOption = savedInstanceState.getParcelable("paymentOption")
            // Indexing the bundle by key reads the raw value, so these checks test for the key
            // before the typed getter is used.
            if (savedInstanceState["packagename"] != null) {
                packageName = savedInstanceState.getString("packagename")
            }
            if (savedInstanceState["phonenumber"] != null) {
                phoneNumber = savedInstanceState.getString("phonenumber")
            }
        }

        if (savedInstanceState != null) {
            // A card token marks a restored saved-card sheet. The card is rebuilt from the keys
            // written in onSaveInstanceState, with optional fields set only when present, and it
            // becomes the view model's selection. It also waits in savedCardOption until
            // onSheetViewCreated binds it.
            if (savedInstanceState.getString("cardToken") != null) {
                hasPendingOption = true
                savedCardOption = SavedCardOption()
                val cardBinInfo = CardBinInfo()
                savedCardOption?.cardToken = savedInstanceState.getString("cardToken")!!
                if (savedInstanceState.getString("nameOnCard") != null) {
                    savedCardOption?.nameOnCard = savedInstanceState.getString("nameOnCard")!!
                }
                if (savedInstanceState.getString("cardAlias") != null) {
                    savedCardOption?.cardAlias = savedInstanceState.getString("cardAlias")!!
                }
                if (savedInstanceState.getParcelable<Bitmap>("drawable") != null) {
                    savedCardOption?.drawable =
                        savedInstanceState.getParcelable<Bitmap>("drawable")!!
                }
                if (savedInstanceState.getString("cardNumber") != null) {
                    savedCardOption?.cardNumber = savedInstanceState.getString("cardNumber")!!
                }
                if (savedInstanceState.getString("bankName") != null) {
                    savedCardOption?.bankName = savedInstanceState.getString("bankName")!!
                }
                // These three values were stored with putSerializable, so they come back through
                // getSerializable and a cast to their declared types.
                if (savedInstanceState["paymentType"] != null) {
                    savedCardOption?.paymentType =
                        (savedInstanceState.getSerializable("paymentType") as PaymentType)
                }
                if (savedInstanceState["cardScheme"] != null) {
                    cardBinInfo.cardScheme =
                        (savedInstanceState.getSerializable("cardScheme") as CardScheme)
                }
                if (savedInstanceState["cardType"] != null) {
                    cardBinInfo.cardType =
                        (savedInstanceState.getSerializable("cardType") as CardType)
                }
                // cardBinInfo is attached even when neither the scheme nor the type was saved,
                // which leaves both at the CardBinInfo defaults.
                savedCardOption?.cardBinInfo = cardBinInfo
                viewModel?.selectedOption = savedCardOption
            }
        }

        // Each observer is built with this activity. LiveData delivers to it only while the
        // activity is at least started and drops it when the activity is destroyed, so no manual
        // removal is needed.
        viewModel?.navigation
            ?.observe(this, FragmentSwitchObserver(this))
        viewModel?.amount
            ?.observe(this, MerchantTextObserver(this))
        viewModel?.merchantName
            ?.observe(this, TitleObserver(this))
        viewModel?.logo
            ?.observe(this, MerchantLogoObserver(this))
        viewModel?.sheetLayout
            ?.observe(this, BottomSheetShowObserver(this))
        viewModel?.orderSheetLayout
            ?.observe(this, BottomSheetShowCopyObserver(this))
        viewModel?.progress
            ?.observe(this,
                ProgressDialogObserver(this)
            )
        viewModel?.error
            ?.observe(this, PaymentErrorObserver(this))
        viewModel?.checkoutFinished
            ?.observe(this, ClosingObserver(this))
        viewModel?.exitEnabled
            ?.observe(this, LoadingOverlayObserver(this))
        viewModel?.bankLoading
            ?.observe(this,
                ActionBarVisibilityObserver(this)
            )
        viewModel?.backEnabled
            ?.observe(this, AppBarExpandObserver(this))
        viewModel?.paymentInProgress
            ?.observe(this,
                KeyboardHideObserver(this)
            )
        viewModel?.exitRequest
            ?.observe(this, SheetDismissObserver(this))
        viewModel?.dialog
            ?.observe(this,
                PaymentResultObserver(this)
            )
        viewModel?.submitting
            ?.observe(this, CheckoutResetObserver(this))
        viewModel?.savedCard
            ?.observe(this,
                SavedCardSelectedObserver(this)
            )
        viewModel?.cancel
            ?.observe(this,
                SavedCardVisibilityObserver(this)
            )
        viewModel?.orderDetails
            ?.observe(this,
                PaymentMethodVisibilityObserver(this)
            )
        viewModel?.bankOption
            ?.observe(this, PaymentOptionObserver(this))
        viewModel?.cvvLength
            ?.observe(this, MaxLengthObserver(this))
        viewModel?.cvvValid
            ?.observe(this, ButtonEnabledObserver(this))
        viewModel?.cvvInfo
            ?.observe(this, LogoObserver(this))
        viewModel?.loading
            ?.observe(this, OverlayVisibilityObserver(this))
        // A shared instance is observed here, not a new object per activity.
        viewModel?.tooltipDismissRequest
            ?.observe(this, ShowDialogObserver.INSTANCE)
    }

    /**
     * Writes what onCreate reads back. The keys must match the reads there one for one, so
     * renaming a key on only one side silently loses that value after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The sheet counts as visible exactly when a fragment tagged "bottomSheetFragment" is
        // attached. onCreate reads this back into bottomSheetVisible, which then gates
        // onSheetViewCreated.
        if (supportFragmentManager.findFragmentByTag("bottomSheetFragment") == null) outState.putBoolean(
            "isBottomSheetVisible",
            false
        ) else outState.putBoolean("isBottomSheetVisible", true)
        if (viewModel?.selectedOption != null) {
            outState.putString("name", viewModel?.selectedOption?.bankName)
            outState.putBoolean("isPaymentDown", viewModel?.selectedOption?.isBankDown!!)
        }
        if (viewModel?.selectedOption != null) {
            // Only a SavedCardOption selection gets its fields written. Scheme and type come from
            // cardBinInfo and are stored as null when it is missing, and onCreate's presence
            // checks then skip them.
            if (viewModel?.selectedOption is SavedCardOption) {
                val cardOption = viewModel?.selectedOption as SavedCardOption
                outState.putString("cardToken", cardOption.cardToken)
                outState.putString("nameOnCard", cardOption.nameOnCard)
                outState.putString("cardAlias", cardOption.cardAlias)
                outState.putString("bankName", cardOption.bankName)
                outState.putString("cardNumber", cardOption.cardNumber)
                outState.putSerializable("cardScheme", cardOption.cardBinInfo?.cardScheme)
                outState.putSerializable("cardType", cardOption.cardBinInfo?.cardType)
                outState.putSerializable("paymentType", cardOption.paymentType)
                outState.putParcelable("drawable", cardOption.drawable)
            }
        }
        // The UPI package or wallet phone number is stored under its own key beside the parcelled
        // option, because onSheetViewCreated rebuilds a fresh UPIOption or WalletOption and sets
        // those fields from the keys.
        if (paymentOption != null) {
            outState.putParcelable("paymentOption", paymentOption)
            if (paymentOption is UPIOption) {
                outState.putString(
                    "packagename",
                    (paymentOption as UPIOption).packageName
                )
            }
            if (paymentOption is WalletOption) {
                outState.putString(
                    "phonenumber",
                    (paymentOption as WalletOption).phoneNumber
                )
            }
        }
    }


    /**
     * Adds nothing beyond the superclass; restoration from the bundle happens in onCreate.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Receives the sheet's inflated view. While bottomSheetVisible is false the sheet is dismissed
     * at once. Otherwise a restored saved card wins, then a pending UPI or wallet option, and with
     * nothing restored the view model's proceed is called. For example, a recreation that carried
     * a card token and a visible sheet binds the card and never calls proceed.
     */
    override fun onSheetViewCreated(view: View, sheetFragment: LayoutBottomSheetFragment) {
        if (!bottomSheetVisible) {
            sheetFragment.dismiss()
            return
        }
        bottomSheetView = view
        if (savedCardOption != null) {
            // An existing reference is kept, so a sheet already stored through setBottomSheet is
            // the one that dismissBottomSheet closes.
            if (bottomSheet == null) bottomSheet = sheetFragment
            bindSavedCard(savedCardOption!!, view)
        } else if (paymentOption != null && hasPendingOption) {
            if (bottomSheet == null) bottomSheet = sheetFragment
            // Any other payment type falls through both branches, so nothing is bound, and
            // paymentOption is still cleared below.
            if (paymentOption?.paymentType === PaymentType.UPI) {
                val upiOption =
                    UPIOption()
                copyPaymentOption(upiOption, paymentOption!!)
                upiOption.packageName = packageName!!
                bindPaymentOption(upiOption, view)
            } else if (paymentOption?.paymentType === PaymentType.WALLET) {
                val walletOption =
                    WalletOption()
                copyPaymentOption(walletOption, paymentOption!!)
                walletOption.phoneNumber = phoneNumber!!
                bindPaymentOption(walletOption, view)
            }
            // Cleared so that a later sheet view does not bind the same restored option again.
            paymentOption = null
        } else {
            viewModel?.proceed()
        }
    }

    /**
     * Runs whenever the activity leaves the foreground, so a keyboard forced open by bindSavedCard
     * is closed again.
     */
    override fun onStop() {
        super.onStop()
        if (!isFinishing && !isDestroyed) {
            val imm = this
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When nothing has focus, the window's decor view is used so that a window token can
            // still be passed. The keyboard is hidden only while the activity is not finishing or
            // destroyed.
            imm.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
        }
    }


    /**
     * Copies the five shared PaymentOption fields from copyFrom into the target. Subtype fields
     * such as a UPI package or a wallet phone number are left for the caller to set.
     */
    fun copyPaymentOption(
        paymentOption: PaymentOption,
        copyFrom: PaymentOption
    ) {
        paymentOption.bankName = copyFrom.bankName
        paymentOption.isBankDown = copyFrom.isBankDown
        paymentOption.drawable = copyFrom.drawable
        paymentOption.otherParams = copyFrom.otherParams
        paymentOption.paymentType = copyFrom.paymentType
    }

    /**
     * Fills a UPI or wallet sheet. It requests the option's image into ivBank, labels the pay
     * button with the bank name, and wires the button to pay or, when offline, to dismiss the
     * sheet and wait for connectivity.
     */
    fun bindPaymentOption(option: PaymentOption, view: View?) {
        val imageParam = ImageParam(option, false, R.drawable.ic_credit_debit_cards)
        val apiLayer = SdkUiInitializer.apiLayer
        apiLayer?.getImageForPaymentOption(imageParam, BankImageListener(view))

        val btnPayBy: Button? = view?.findViewById(R.id.btnPayBy)
        // payu_pay_by is formatted with the option's bank name as its argument.
        btnPayBy?.text = getString(R.string.payu_pay_by, option.bankName)
        btnPayBy?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return
                }

                // Only accepted clicks move the stamp, so rejected taps do not stretch the window.
                // After an accepted tap at 10 000 ms, a tap at 10 600 is dropped, and one at 11
                // 000 goes through because 1000 is not under the threshold.
                lastClickTime = SystemClock.elapsedRealtime()

                // Connectivity is checked on each accepted click, so payWithOption is called only
                // while a network is available.
                if (ViewUtils.instance.isNetworkAvailable(applicationContext)) {
                    viewModel?.payWithOption(option)
                } else {
                    // Offline: the sheet is dismissed, which also resets the selection. A
                    // connectivity receiver is registered and kept in ReceiverManager.receiver so
                    // that onDestroy can unregister it, unless one is already waiting.
                    dismissBottomSheet(this@CheckoutActivity)
                    val context = applicationContext
                    if (ReceiverManager.receiver == null) {
                        val receiver = ReceiverManager.NetworkChangeReceiver().also { ReceiverManager.receiver = it }
                        context?.registerReceiver(
                            receiver,
                            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                        )
                    }
                    val message = resources.getString(R.string.payu_no_internet_connection)
                    ViewUtils.instance.showSnackbar(
                        message,
                        R.drawable.payu_no_internet,
                        this@CheckoutActivity
                    )
                }
            }
        })
    }

    /**
     * Fills the saved-card sheet and sets up CVV entry: labels, the card icon, a disabled
     * half-transparent pay button, focus on the CVV field and handlers for pay, the CVV tooltip
     * and the overlay. Nothing in this method enables the pay button again.
     */
    fun bindSavedCard(savedCard: SavedCardOption, view: View?) {
        if (view != null) {
            view.findViewById<TextView>(R.id.tvBankName)?.run {
                // The bank name comes from the view model's selected option, not from savedCard.
                text = viewModel?.selectedOption?.bankName
            }
        }
        if (view != null) {
            view.findViewById<TextView>(R.id.tvPaymentOption)?.run {
                // A null cardBinInfo or cardType leaves this label without text.
                text = savedCard.cardBinInfo?.cardType?.typeName
            }
        }
        if (view != null) {
            view.findViewById<TextView>(R.id.tvPaymentOptionDetail)?.run {
                text = CardLengthRules.instance.formatCardNumber(
                    savedCard.cardNumber,
                    savedCard.cardBinInfo?.cardScheme
                )
            }
        }

        val imageParam = ImageParam(savedCard, true, R.drawable.ic_credit_debit_cards)
        val apiLayer = SdkUiInitializer.apiLayer
        apiLayer?.getImageForPaymentOption(imageParam, PaymentOptionImageListener(view))
        payButton = view?.findViewById(R.id.btnPay)
        savedCardSheet = view?.findViewById(R.id.rlSavedCardBottomSheet)
        payButton?.alpha = 0.5f
        payButton?.isEnabled = false
        cvvField = view?.findViewById(R.id.etCvv)
        cvvField?.requestFocus()
        // Handler() uses the calling thread's looper. The keyboard is forced open 500 ms after
        // focus is requested on the CVV field.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            }
        }, 500)
        // Asks the view model for this card's CVV length; onCreate observes the matching cvvLength
        // stream.
        viewModel?.updateCvvLength(savedCard)
        payButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!cvvField?.text.isNullOrBlank()) {
                    cvv = cvvField?.text.toString()
                }
                viewModel?.submitCvv(cvv, savedCard)
            }
        })
        // A tooltip tap sends the card's scheme, which may be null, to the view model's CVV info
        // request.
        cvvToolTip = view?.findViewById(R.id.ivToolTipCvv)
        cvvToolTip?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel?.showCvvInfo(savedCard.cardBinInfo?.cardScheme)
            }
        })
        // Overlay taps come back to onClick, which hides the loader.
        transparentView = view?.findViewById(R.id.transparentView)
        transparentView?.setOnClickListener(this)
        // Clears the restored card so onSheetViewCreated binds it only once.
        savedCardOption = null
    }

    /**
     * Fills the order-details sheet with the transaction id from the payment params and a vertical
     * list of cart lines. cartDetails must be non-null when this runs, and the close icon
     * dismisses the sheet through dismissBottomSheet.
     */
    fun bindOrderDetails(view: View?) {
        val tvTransaction: TextView? = view?.findViewById(R.id.tvTxn)

        tvTransaction?.text = String.format(
            getString(R.string.payu_txn_id_s),
            SdkUiInitializer.apiLayer?.payUPaymentParams?.transactionId
        )

        val rcvCardDetails = view?.findViewById<RecyclerView>(R.id.rcvCardDetails)
        rcvCardDetails?.layoutManager = LinearLayoutManager(this)
        val orderDetailsAdapter = OrderDetailsAdapter(cartDetails!!)
        rcvCardDetails?.adapter = orderDetailsAdapter

        val closeIcon = view?.findViewById<ImageView>(R.id.ivCloseIcon)
        closeIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissBottomSheet(this@CheckoutActivity)
            }
        })

    }

    /**
     * Wires a confirmation sheet. The Yes text leads to cancelPayment, and the No button leads to
     * showProcessing rather than to a cancel.
     */
    fun bindConfirmButtons(view: View?) {
        val btnNo = view?.findViewById<Button>(R.id.btnNo)
        btnNo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel?.showProcessing()
            }
        })
        view?.findViewById<TextView>(R.id.tvYes)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel?.cancelPayment()
            }
        })
    }

    /**
     * Runs on every destroy, including recreation after a configuration change, so the API layer
     * reset and receiver removal happen then too.
     */
    override fun onDestroy() {
        super.onDestroy()

        SdkUiInitializer.apiLayer?.reset()
        dismissProgressDialog()

        val context = applicationContext
        // The receiver lives in ReceiverManager and was registered on the application context, so
        // it is unregistered on that same context. The slot is then cleared so that
        // bindPaymentOption can register a new one.
        ReceiverManager.receiver?.let {
            context?.unregisterReceiver(it)
            ReceiverManager.receiver = null
        }

        layoutListener?.let {

            // Before API 16 the removal method has the older name; both branches remove the same
            // listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                savedCardSheet?.viewTreeObserver?.removeGlobalOnLayoutListener(it)

            } else {

                savedCardSheet?.viewTreeObserver?.removeOnGlobalLayoutListener(it)

            }
        }
    }

    /**
     * Only a showing dialog is dismissed and released; a dialog that exists but is not showing
     * keeps its reference.
     */
    private fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    /**
     * Takes a progress from 0 to 1, and values outside that range change nothing. Above 0.15 the
     * amount fades and the logo shrinks in step. With a 120 px logo and progress 0.5, the height
     * becomes 120 − 60 = 60 px with the width equal, and the amount alpha becomes 0.35 × 0.5 =
     * 0.175.
     */
    private fun updateCollapseProgress(progress: Float) {

        // A progress of exactly 0.15 fits both ranges, and this first branch takes it.
        if (progress >= 0.15f && progress <= 1.0f) {   // shrink the merchant logo and fade the amount

            amountText?.apply {
                visibility = View.VISIBLE
                alpha = (0.35f * (1 - progress))
            }

            // At a progress of 1 the size is left as it was instead of being set to 0. Layout is
            // requested only when the rounded size changes: each layout reports the offset again,
            // so asking every time would trigger a layout on every frame.
            merchantLogo?.let {
                // At progress 1 the size is left as it was instead of being set to 0. As below, the
                // layout is asked for only when the size changes: each layout reports the offset
                // again, so asking every time would lay out every frame.
                if (progress < 1) {
                    val newHeight: Float =
                        merchantLogoHeight - (progress * merchantLogoHeight)
                    it.layoutParams.apply {
                        if (height != newHeight.roundToInt()) {
                            height = newHeight.roundToInt()
                            width = height
                            it.layoutParams = this
                        }
                    }
                }
            }
        } else if (progress >= 0.0f && progress <= 0.15f) {
            amountText?.alpha = 1f

            merchantLogo?.let {
                it.alpha = 1f

                // Between 0 and 0.15 the logo keeps whatever size the last larger value gave it;
                // only an exact 0 restores the full size.
                if (progress == 0f) {
                    it.layoutParams.apply {
                        if (height != merchantLogoHeight.toInt()) {
                            height = merchantLogoHeight.toInt()
                            width = height
                            it.layoutParams = this
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the checkout item when there are no cart lines; otherwise it tints and shows it.
     * Returning true makes the menu appear.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.payu_checkout_menu, menu)

        checkoutMenuItem = menu.findItem(R.id.payu_menu_checkout)

        if (cartDetails == null || cartDetails!!.isEmpty()) {
            checkoutMenuItem?.isVisible = false
        } else {
            val icon = checkoutMenuItem?.icon
            // The icon is mutated before tinting, so the color filter does not reach other users
            // of the same drawable resource.
            icon?.mutate()
            icon?.setColorFilter(
                ContextCompat.getColor(applicationContext, R.color.one_payu_baseTextColor),
                PorterDuff.Mode.SRC_IN
            )
            checkoutMenuItem?.isVisible = true
        }

        return true
    }

    /**
     * Both handled items still fall through to the superclass, and its return value is passed back
     * unchanged.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            //the toolbar back arrow behaves like the back button
            android.R.id.home -> {
                handleBackPress()
            }

            /*when order details button is pressed ,  "viewModel.showOrderDetails" function is called in the
               ViewModel to handle the order_details display */
            R.id.payu_menu_checkout -> {
                viewModel?.showOrderDetails()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun dismissProgress(activity: CheckoutActivity) {
            activity.dismissProgressDialog()
        }

        @JvmStatic
        fun setCollapseProgress(activity: CheckoutActivity, percentage: Float) {
            activity.updateCollapseProgress(percentage)
        }

        @JvmStatic
        fun getAppBarLayout(activity: CheckoutActivity): AppBarLayout? {
            return activity.appBarLayout
        }

        @JvmStatic
        fun setBottomSheetVisible(activity: CheckoutActivity, status: Boolean) {
            activity.bottomSheetVisible = status
        }

        @JvmStatic
        fun setBottomSheet(activity: CheckoutActivity, bottomSheet: LayoutBottomSheetFragment?) {
            activity.bottomSheet = bottomSheet
        }

        @JvmStatic
        fun dismissBottomSheet(activity: CheckoutActivity) {
            activity.viewModel?.resetSelection()
            activity.bottomSheet?.dismiss()
        }

        @JvmStatic
        fun getAmountText(activity: CheckoutActivity): TextView? {
            return activity.amountText
        }

        @JvmStatic
        fun getBottomBar(activity: CheckoutActivity): RelativeLayout? {
            return activity.bottomBar
        }

        @JvmStatic
        fun getPayButton(activity: CheckoutActivity): Button? {
            return activity.payButton
        }

        @JvmStatic
        fun getBottomSheet(activity: CheckoutActivity): LayoutBottomSheetFragment? {
            return activity.bottomSheet
        }

        @JvmStatic
        fun setScrollOffset(activity: CheckoutActivity, offset: Int?) {
            activity.scrollOffset = offset
        }
    }
}
