/*
 * Lists payment options with a search box, built from the option list and payment type that
 * newInstance stores as arguments. onCreate unpacks the arguments. onCreateView passes them to a
 * fragment-scoped PaymentOptionListViewModel, takes a CheckoutViewModel shared with the host
 * activity, wires the search widgets and binds each of the view model's LiveData fields to an
 * observer that is given this fragment. The header click picks a UPI option and asks the shared
 * view model to open a WalletFragment. The search-error and other-options clicks only pull focus
 * off the search field.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.model.adapters.PaymentOptionAdapter
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.NetBankingViewModelFactory
import com.payu.ui.viewmodel.PaymentOptionListViewModel

/**
 * Also acts as the adapter's OptionSelectionListener, switching between the list and the
 * no-results message, and as the click listener for three views.
 */
class NetBankingFragment : Fragment(),
    PaymentOptionAdapter.OptionSelectionListener,
    View.OnClickListener {

    internal var searchView: SearchView? = null
    internal var searchEditText: EditText? = null
    internal var searchButton: ImageView? = null// search button
    internal var searchCloseButton: ImageView? = null// close button
    /**
     * Scoped to the activity, so navigation requests reach the host's shared view model.
     */
    internal var navigationViewModel: CheckoutViewModel? = null

    internal var banksAdapter: PaymentOptionAdapter? = null

    /**
     * Created per fragment through NetBankingViewModelFactory; its LiveData fields drive the
     * observers bound in onCreateView.
     */
    internal var netBankingViewModel: PaymentOptionListViewModel? = null
    internal var allBanksRecycler: RecyclerView? = null
    internal var allBanksText: TextView? = null

    internal var accessSavedOptionText: TextView? = null
    internal var accessSavedOptionDetails: TextView? = null
    internal var llSearchError: LinearLayout? = null
    internal var tvSearchErrorText: TextView? = null


    internal var addNewCardHeader: RelativeLayout? = null
    internal var llOtherOptions: LinearLayout? = null

    /**
     * Null when the argument is missing or holds another type, because onCreate reads it with as?.
     */
    internal var paymentType: PaymentType? = null
    /**
     * Read from the arguments in onCreate. Both onCreateView and the header click dereference it
     * with !!, so the fragment must come from newInstance with a list.
     */
    internal var allBanks: ArrayList<PaymentOption>? = null


    companion object {

        /**
         * Creates a new instance with the bank lists and the payment type as its arguments.
         */
        fun newInstance(
            savedBanksList: ArrayList<PaymentMode>?,
            allBanksList: ArrayList<PaymentOption>,
            paymentType: PaymentType?
        ): NetBankingFragment {
            // These keys must match the ones read back in onCreate. The payment type goes in as a
            // Serializable and the lists as Parcelable lists.
            val netBankingFragment = NetBankingFragment()
            val bundle = Bundle()
            bundle.run {
                putParcelableArrayList("savedBanksList", savedBanksList)
                putParcelableArrayList("allBanksList", allBanksList)
                putSerializable("paymentType", paymentType)
            }
            netBankingFragment.arguments = bundle
            return netBankingFragment
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when arguments exist; a fragment made without newInstance keeps both fields
        // null.
        arguments?.let {
            val savedBanksList =
                it.getParcelableArrayList<PaymentMode>("savedBanksList")
            allBanks = it.getParcelableArrayList("allBanksList")
            paymentType = it["paymentType"] as? PaymentType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_net_banking, container, false).apply {

            // Built on the activity, so the same instance is returned to the activity and to any
            // fragment that requests this class from it. Without an activity the view cannot be
            // created and an Exception is thrown.
            navigationViewModel = activity?.let { fragmentActivity ->
                ViewModelProvider(fragmentActivity)[CheckoutViewModel::class.java]
            } ?: throw Exception("Invalid Activity")


            // Both values are asserted non-null here, so a missing argument fails with a
            // NullPointerException before any view is set up.
            val params: HashMap<String, Any> = hashMapOf(
                Pair("paymentType", paymentType!!),
                Pair("allBanksList", allBanks!!)
            )
            val factory = NetBankingViewModelFactory(activity!!.application, params)
            // Using the fragment as owner keeps one view model per fragment instance across
            // configuration changes.
            netBankingViewModel = ViewModelProvider(
                this@NetBankingFragment,
                factory
            )[PaymentOptionListViewModel::class.java]
            netBankingViewModel?.applySearchMargin()

            allBanksRecycler = findViewById(R.id.rvAllBanks)
            addNewCardHeader = findViewById(R.id.rlHeaderAddNewCard)
            val rvQuickOptions = findViewById<RecyclerView>(R.id.rv_quick_options)
            val llQuickOptions = findViewById<LinearLayout>(R.id.ll_quick_options)
            llOtherOptions = findViewById(R.id.llOtherOptions)
            val tvQuickOptions = findViewById<TextView>(R.id.tvQuickOptions)
            allBanksText = findViewById(R.id.tvAllBanks)
            llSearchError = findViewById(R.id.llSearchError)
            tvSearchErrorText = findViewById(R.id.tvSearchErrorText)
            accessSavedOptionText = findViewById(R.id.tvAccessSavedOption)
            accessSavedOptionDetails = findViewById(R.id.tvAccessSavedOptionDetails)

            allBanksRecycler?.layoutManager = LinearLayoutManager(this@NetBankingFragment.context)
            //Search Box
            searchView = findViewById(R.id.searchView)
            searchEditText = searchView?.findViewById(R.id.search_src_text)
            searchButton = searchView?.findViewById(R.id.search_button)
            searchCloseButton = searchView?.findViewById(R.id.search_close_btn)
            searchCloseButton?.setOnClickListener(CloseButtonClickListener(this@NetBankingFragment))
            searchEditText?.onFocusChangeListener = SearchFocusChangeListener(this@NetBankingFragment)
            searchView?.setOnSearchClickListener(SearchClickListener(this@NetBankingFragment))
            searchView?.setOnQueryTextListener(SearchQueryTextListener(this@NetBankingFragment))
            // Clears any query without submitting it, so only the text-change callback can react
            // to it.
            searchView?.setQuery("", false)

            netBankingViewModel?.initSearchBox()
            // activity!! throws if the fragment is detached. The focus move is skipped when the
            // activity is finishing or destroyed, and it only happens when the container is
            // focusable.
            activity!!.let {
                if (!it.isFinishing && !it.isDestroyed) {
                    // move focus from the search field to its container
                    val etSearch: EditText? = findViewById(R.id.search_src_text)
                    if (etSearch != null && etSearch.hasFocus()) {
                        val rlSearchView: RelativeLayout? = findViewById(R.id.rlSearchView)
                        if (rlSearchView != null && rlSearchView.isFocusable)
                            rlSearchView.requestFocus()
                    }

                }
            }

            llOtherOptions?.setOnClickListener(this@NetBankingFragment)
            llSearchError?.setOnClickListener(this@NetBankingFragment)
            addNewCardHeader?.setOnClickListener(this@NetBankingFragment)

            // Each binding uses viewLifecycleOwner, so updates stop when this view is destroyed,
            // and a view created later gets new bindings.
            netBankingViewModel?.title?.observe(
                viewLifecycleOwner,
                AllBanksObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.progressVisible?.observe(
                viewLifecycleOwner,
                SavedBanksObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.emptyVisible?.observe(
                viewLifecycleOwner,
                PhoneKeyboardObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.searchBoxVisible?.observe(
                viewLifecycleOwner,
                SearchHintObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.searchWidth?.observe(
                viewLifecycleOwner,
                QuickOptionsObserver(this@NetBankingFragment)
            )

            netBankingViewModel?.searchEnabled?.observe(
                viewLifecycleOwner,
                WalletObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.searchHintVisible?.observe(
                viewLifecycleOwner,
                LoadingObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.clearEnabled?.observe(
                viewLifecycleOwner,
                ErrorMessageObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.searchText?.observe(
                viewLifecycleOwner,
                NavigationObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.searchMarginOffset?.observe(
                viewLifecycleOwner,
                MarginEndObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.sectionTitle?.observe(
                viewLifecycleOwner,
                SavedOptionDetailsObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.filterActive?.observe(
                viewLifecycleOwner,
                SearchStateObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.showUpiSection?.observe(
                viewLifecycleOwner,
                SearchQueryObserver(this@NetBankingFragment)
            )
            netBankingViewModel?.filteredOptions?.observe(
                viewLifecycleOwner,
                PaymentOptionsAdapterObserver(this@NetBankingFragment)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Callback from the adapter's listener interface. When showHeader is true, it hides the list
     * and shows the error row with text inserted as the format argument of
     * payu_no_results_found_related_to; for example, text "xyz" fills that placeholder. When
     * false, it restores the list and hides the error row.
     */
    override fun showNoResults(showHeader: Boolean, text: String?) {
        if (showHeader) {
            allBanksRecycler?.visibility = View.GONE
            llSearchError?.visibility = View.VISIBLE
            tvSearchErrorText?.text =
                resources.getString(R.string.payu_no_results_found_related_to, text)
        } else {
            allBanksRecycler?.visibility = View.VISIBLE
            llSearchError?.visibility = View.GONE
        }
    }

    /**
     * Clicks are told apart by view id; a null view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llSearchError, R.id.llOtherOptions -> {
                // Looks the views up in the whole activity rather than in this fragment's own
                // view, and activity!! throws if the fragment is detached.
                val activity: Activity = activity!!
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // move focus from the search field to its container
                    val etSearch: EditText? = activity.findViewById(R.id.search_src_text)
                    if (etSearch != null && etSearch.hasFocus()) {
                        val rlSearchView: RelativeLayout? = activity.findViewById(R.id.rlSearchView)
                        if (rlSearchView != null && rlSearchView.isFocusable)
                            rlSearchView.requestFocus()
                    }
                }
            }
            R.id.rlHeaderAddNewCard -> {
                // the last matching option is used
                var option: PaymentOption? = null
                // For a list of [netbanking, UPI a, UPI b] the loop ends with UPI b. With no UPI
                // entry, option stays null and the let block is skipped.
                for (paymentOption in allBanks!!) {
                    when (paymentOption.paymentType) {
                        PaymentType.UPI -> option = paymentOption
                        else -> {}
                    }
                }
                option?.let { selectedOption ->
                    val flowState = PaymentFlowState().apply {
                        setPaymentState(PaymentState.VPA)
                    }
                    val paymentModel = PaymentModel().apply {
                        setPaymentOption(selectedOption)
                        setPaymentFlowState(flowState)
                    }
                    // Navigation goes through the activity-scoped view model rather than a
                    // fragment transaction made here.
                    navigationViewModel?.navigateTo(
                        WalletFragment.newInstance(
                            paymentModel
                        ), "WalletFragment"
                    )
                }
            }
        }
    }
}
