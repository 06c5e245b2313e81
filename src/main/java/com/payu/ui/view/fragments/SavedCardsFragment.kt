/*
 * Shows the user's saved cards in a list driven by SavedCardsViewModel, with a header for adding a
 * new card and a link to a manage screen. onCreate reads the newInstance arguments, then
 * onCreateView builds the view model from them and subscribes observer classes that receive this
 * fragment and update its views. Navigation works by posting a FragmentRequest to the
 * activity-scoped CheckoutViewModel. Deleting starts in showDeleteCardSheet, which stores the
 * position and card in the view model, and onSheetViewCreated fills the sheet and hands the
 * confirm tap to DeleteCardClickListener.
 */
package com.payu.ui.view.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.adapters.SavedCardsAdapter
import com.payu.ui.model.models.FragmentRequest
import com.payu.ui.model.utils.CardLengthRules
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.LayoutBottomSheetFragment
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.NetBankingViewModelFactory
import com.payu.ui.viewmodel.SavedCardsViewModel

class SavedCardsFragment : Fragment(), View.OnClickListener, LayoutBottomSheetFragment.BottomSheetListener, SavedCardsAdapter.SavedCardsAdapterListener {
    /**
     * Scoped to the activity, so it is shared with the host and with other fragments of the same
     * activity; set in onCreateView.
     */
    var sharedViewModel: CheckoutViewModel? = null
    /**
     * Scoped to this fragment and built from savedCards; the observer and listener classes reach
     * it through this field.
     */
    var viewModel: SavedCardsViewModel? = null
    /**
     * Filled from the arguments in onCreate and left empty when they carry no list.
     */
    var savedCards: ArrayList<PaymentMode> = ArrayList()
    var recyclerView: RecyclerView? = null
    var adapter: SavedCardsAdapter? = null
    var transparentLayout: RelativeLayout? = null
    var viewMoreCardsLayout: RelativeLayout? = null
    var viewMoreCardsText: TextView? = null
    var addNewCardHeader: RelativeLayout? = null
    var savedCardsHeader: RelativeLayout? = null
    var savedCardsText: TextView? = null
    /**
     * ManageOptionsObserver reads this with a non-null assertion, so it must be set before
     * expanded turns false.
     */
    var cardPosition: Int? = null
    var manageText: TextView? = null
    var manageOptionsLayout: RelativeLayout? = null
    /**
     * The add-card header is hidden when this flag or showManageCards is true.
     */
    var hideAddCard = false
    /**
     * True only for the manage screen, where four view model flags are preset to true before
     * observers attach.
     */
    var showManageCards = false
    /**
     * Held so the No button can dismiss the sheet that is currently shown.
     */
    var deleteBottomSheet: LayoutBottomSheetFragment? = null
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    companion object {
        /**
         * Argument keys; the same SAVED_CARDS key also carries the cards into the view model
         * factory.
         */
        private const val SAVED_CARDS = "PayUSavedCards"
        private const val HIDE_ADD_CARD = "should_hide_add_card"
        private const val SHOW_MANAGE_CARDS = "should_show_manage_cards"

        /**
         * Leaves SHOW_MANAGE_CARDS unset, so onCreate reads it back as false.
         */
        fun newInstance(
            paymentModes: ArrayList<PaymentMode>?,
            shouldHideAddCard: Boolean
        ): SavedCardsFragment {
            val fragment = SavedCardsFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(SAVED_CARDS, paymentModes)
            bundle.putBoolean(HIDE_ADD_CARD, shouldHideAddCard)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Used by onClick to open the manage screen with the view model's current cards.
         */
        fun newInstance(
            paymentModes: ArrayList<PaymentMode>?,
            shouldHideAddCard: Boolean,
            shouldShowManageCards: Boolean
        ): SavedCardsFragment {
            val fragment = SavedCardsFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(SAVED_CARDS, paymentModes)
            bundle.putBoolean(HIDE_ADD_CARD, shouldHideAddCard)
            bundle.putBoolean(SHOW_MANAGE_CARDS, shouldShowManageCards)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Adds a GlobalLayoutListener that holds this fragment to the transparent overlay; does
     * nothing if the overlay was not found in the layout.
     */
    private fun addLayoutListener() {
        transparentLayout?.let { transparentLayout ->
            transparentLayout.viewTreeObserver?.apply {
                this.addOnGlobalLayoutListener(GlobalLayoutListener(this@SavedCardsFragment))

            }
        }
    }

    /**
     * Only the manage text is wired to this listener. The tap builds a manage-mode instance with
     * the same hideAddCard value and posts it to the shared navigation value.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvManage -> sharedViewModel?.navigation?.let {
                val fragmentRequest = FragmentRequest()
                fragmentRequest.fragment =
                    newInstance(
                        viewModel?.savedCards,
                        hideAddCard,
                        true
                    )
                it.value = fragmentRequest
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getBoolean returns false for an absent key, so a fragment built without arguments
        // shows the add-card header and runs outside manage mode.
        arguments?.let {
            val cards = it.getParcelableArrayList<PaymentMode>(SAVED_CARDS)

            hideAddCard = it.getBoolean(HIDE_ADD_CARD)
            showManageCards = it.getBoolean(SHOW_MANAGE_CARDS)

            cards?.let { list ->
                savedCards = list
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_card, container, false)

        recyclerView = view?.findViewById(R.id.rcvSavedCards)
        transparentLayout = view?.findViewById(R.id.rvTransparent)
        viewMoreCardsLayout = view?.findViewById(R.id.viewMoreCards)
        manageText = view?.findViewById(R.id.tvManage)
        viewMoreCardsText = view?.findViewById(R.id.viewMoreCardsText)
        addNewCardHeader = view?.findViewById(R.id.rlHeaderAddNewCard)
        manageOptionsLayout = view?.findViewById(R.id.rlManageSavedOptions)
        savedCardsHeader = view?.findViewById(R.id.rlSavedCardsHeader)
        savedCardsText = view?.findViewById(R.id.tvSavedCardTxt)

        manageText?.setOnClickListener(this)

        // The view models are created only while the activity is alive. Otherwise viewModel stays
        // null and every observe call below is skipped.
        activity?.let {
            if (!it.isFinishing && !it.isDestroyed) {
                sharedViewModel = activity?.let { activity ->
                    ViewModelProvider(activity).get(CheckoutViewModel::class.java)
                } ?: throw Exception("Invalid Activity")

                // The factory receives the cards under the same key used for the arguments.
                val pendingArgs = HashMap<String, Any>().apply {
                    put(
                        SAVED_CARDS,
                        savedCards
                    )
                }

                val factory = NetBankingViewModelFactory(
                    it.application, pendingArgs
                )
                // Because it is scoped to this fragment, a manage-mode instance gets its own
                // SavedCardsViewModel rather than sharing the list screen's.
                viewModel = ViewModelProvider(this, factory).get(SavedCardsViewModel::class.java)
                // These values are set before the observers attach, so each observer receives true
                // on its first dispatch once the view lifecycle becomes active.
                if (showManageCards) {
                    viewModel?.apply {
                        emptyStateVisible.value = true
                        deleteSuccessVisible.value = true
                        refreshNeeded.value = true
                        loadingVisible.value = true
                    }
                }
            }
        }

        addLayoutListener()
        // Observers are bound to viewLifecycleOwner, so they stop with the view rather than the
        // fragment and are not doubled when the view is recreated.
        viewModel?.emptyStateVisible?.observe(viewLifecycleOwner, EmptyStateObserver(this))
        viewModel?.deleteSuccessVisible?.observe(viewLifecycleOwner, DeleteSuccessObserver(this))
        viewModel?.loadingVisible?.observe(viewLifecycleOwner, LoadingObserver(this))
        viewModel?.refreshNeeded?.observe(viewLifecycleOwner, RefreshObserver(this))
        viewModel?.visibleCards?.observe(viewLifecycleOwner, VisibleCardsObserver(this))
        viewModel?.emptyVisible?.observe(viewLifecycleOwner, EmptyVisibleObserver(this))
        viewModel?.errorVisible?.observe(viewLifecycleOwner, ErrorVisibleObserver(this))
        viewModel?.progressVisible?.observe(viewLifecycleOwner, ProgressDialogObserver(this))
        viewModel?.errorResponse?.observe(viewLifecycleOwner, ErrorResponseObserver(this))
        viewModel?.pageChanged?.observe(viewLifecycleOwner, PageChangedObserver(this))
        viewModel?.title?.observe(viewLifecycleOwner, TitleObserver(this))
        viewModel?.showMoreCards?.observe(viewLifecycleOwner, ShowMoreCardsObserver(this))
        viewModel?.expanded?.observe(viewLifecycleOwner, ManageOptionsObserver(this))
        viewModel?.toggleText?.observe(viewLifecycleOwner, ToggleTextObserver(this))

        viewMoreCardsLayout?.setOnClickListener {
            // The view model receives the label exactly as it is shown; a null text becomes the
            // string "null" through toString.
            viewModel?.toggleViewMore(viewMoreCardsText?.text.toString())
        }

        addNewCardHeader?.setOnClickListener {
            val fragmentRequest = FragmentRequest()
            fragmentRequest.fragment = AddCardFragment()
            sharedViewModel?.navigation?.value = fragmentRequest
        }

        // For example, hideAddCard false with showManageCards true still gives GONE, so the manage
        // screen never offers adding a card.
        if (hideAddCard || showManageCards) {
            addNewCardHeader?.visibility = View.GONE
        } else {
            addNewCardHeader?.visibility = View.VISIBLE
        }

        activity?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                recyclerView?.layoutManager = LinearLayoutManager(activity)

                // The non-null assertion on sharedViewModel holds because it was set under the
                // same activity check above. The adapter starts with an empty list.
                adapter = SavedCardsAdapter(
                    context,
                    sharedViewModel!!, this,
                    ArrayList()
                )
                recyclerView?.adapter = adapter
            }
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // These thresholds are shared static values that outlive the fragment, so they are reset
        // to zero when it is destroyed.
        ViewUtils.savedOptionsThreshold = 0
        ViewUtils.savedCardsThreshold = 0
    }

    /**
     * Dismisses any snackbar or progress dialog still held in ViewUtils and clears the references,
     * so they do not outlast this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (ViewUtils.snackbar != null && ViewUtils.snackbar?.isShownOrQueued == true) {
            ViewUtils.snackbar?.dismiss()
            ViewUtils.snackbar = null
            ViewUtils.messageView = null
            ViewUtils.iconView = null
        }
        if (ViewUtils.progressDialog != null && ViewUtils.progressDialog!!.isShowing) {
            ViewUtils.progressDialog!!.dismiss()
            ViewUtils.progressDialog = null
        }
    }

    /**
     * The position and card are stored even when the activity is finishing and no sheet is shown.
     * onSheetViewCreated and DeleteCardClickListener both read selectedCard back from the view
     * model.
     */
    override fun showDeleteCardSheet(position: Int, savedCardOption: SavedCardOption) {
        val layoutId = R.layout.layout_delete_saved_option
        activity?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                deleteBottomSheet = LayoutBottomSheetFragment.newInstance(layoutId)
                deleteBottomSheet?.show(
                    activity.supportFragmentManager,
                    "savedCardBottomSheet"
                )
                deleteBottomSheet?.setListener(this)
            }
        }
        viewModel?.deletePosition = position
        viewModel?.selectedCard = savedCardOption
    }

    /**
     * Fills the sheet from viewModel.selectedCard. With no selected card, the views stay as
     * inflated and neither button gets a listener.
     */
    override fun onSheetViewCreated(
        bottomSheetView: View,
        bottomSheetFragment: LayoutBottomSheetFragment
    ) {
        val ivCardIssuerIcon = bottomSheetView.findViewById<ImageView>(R.id.ivCardIssuerIcon)
        val tvBankName = bottomSheetView.findViewById<TextView>(R.id.tvBankName)
        val tvCardScheme = bottomSheetView.findViewById<TextView>(R.id.tvCardScheme)
        val tvCardNumber = bottomSheetView.findViewById<TextView>(R.id.tvCardNumber)
        val tvYes = bottomSheetView.findViewById<TextView>(R.id.tvYes)
        val btnNo = bottomSheetView.findViewById<Button>(R.id.btnNo)
        val savedCardOption = viewModel?.selectedCard

        savedCardOption?.let {
            val cardBinInfo = savedCardOption.cardBinInfo
            // The card scheme comes from the card's bin info and is null when that info is
            // missing.
            tvCardNumber.text =
                CardLengthRules.formatCardNumber(it.cardNumber, cardBinInfo?.cardScheme)
            // A blank or whitespace-only bank name hides the field rather than showing empty text.
            if(it.bankName.trim().isNotEmpty()) {
                tvBankName.text = it.bankName
            } else {
                tvBankName.visibility = View.GONE
            }
            tvCardScheme.text = cardBinInfo?.cardType?.typeName
            tvCardScheme.visibility = View.VISIBLE

            val imageParam =
                ImageParam(it, true, R.drawable.ic_cards_placeholder)
            val apiLayer = SdkUiInitializer.apiLayer
            // The icon is replaced only when the API layer returns a bitmap; nothing happens when
            // the API layer is unset.
            apiLayer?.getImageForPaymentOption(
                imageParam,
                object : OnFetchImageListener {
                    override fun onImageGenerated(bitmap: Bitmap) {
                        ivCardIssuerIcon.setImageBitmap(bitmap)
                    }
                })

            tvYes.setOnClickListener(
                DeleteCardClickListener(
                    this,
                    tvCardNumber,
                    tvBankName,
                    tvCardScheme,
                    ivCardIssuerIcon,
                    tvYes,
                    bottomSheetFragment,
                    btnNo
                )
            )

            // No dismisses the sheet through the stored deleteBottomSheet field rather than the
            // bottomSheetFragment argument.
            btnNo.setOnClickListener { deleteBottomSheet?.dismiss() }
        }
    }
    /**
     * Cancelling changes nothing, so deletePosition and selectedCard stay set in the view model.
     */
    override fun onSheetCancelled() {

    }
}
