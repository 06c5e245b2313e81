/*
 * Shows the checkout screen's payment options: quick options in a horizontal list capped at three,
 * other payment modes in a vertical list, and a view-all link. onCreateView inflates the layout
 * and caches its views in public fields. It then subscribes two observers to the activity-scoped
 * CheckoutViewModel, and those observers write into these fields, so the views must be found
 * before the subscriptions. showPaymentModes, also reachable statically through
 * handlePaymentModes, fills the quick options list. Tapping view all navigates through the view
 * model to a saved cards screen.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.ui.R
import com.payu.ui.model.adapters.QuickOptionAdapter
import com.payu.ui.model.models.QuickOptions
import com.payu.ui.viewmodel.CheckoutViewModel

class PaymentOptionsFragment : Fragment(), View.OnClickListener {

    /**
     * Obtained from the host activity's ViewModelProvider, so any other component asking the same
     * activity gets this same instance.
     */
    var viewModel: CheckoutViewModel? = null
    var quickOptionsContainer: LinearLayout? = null
    var otherOptionsContainer: LinearLayout? = null
    var unlockSavedOptions: RelativeLayout? = null
    var quickOptionsRecycler: RecyclerView? = null
    var otherOptionsRecycler: RecyclerView? = null
    var checkoutOptionsLayout: RelativeLayout? = null
    var viewAllView: TextView? = null

    /**
     * Only the view-all link is handled; it opens the saved cards screen with the full quick
     * options list and with adding a card hidden.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvViewAll -> {
                val quickOptions = viewModel?.quickOptions?.value as QuickOptions?
                val fragment =
                    SavedCardsFragment.newInstance(quickOptions?.options!!, shouldHideAddCard = true)
                viewModel?.navigateTo(fragment, null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val checkoutOptionsView = inflater.inflate(R.layout.checkout_payment_options, container, false)
        val checkoutOptionsScrollView = checkoutOptionsView.findViewById<NestedScrollView>(R.id.svCheckoutOptions)
        quickOptionsContainer =
            checkoutOptionsView.findViewById<LinearLayout>(R.id.ll_quick_options)
        otherOptionsContainer =
            checkoutOptionsView.findViewById<LinearLayout>(R.id.ll_other_options)
        unlockSavedOptions =
            checkoutOptionsView.findViewById<RelativeLayout>(R.id.rlUnlockSavedOptions)
        quickOptionsRecycler =
            checkoutOptionsView.findViewById<RecyclerView>(R.id.rv_quick_options)
        // Quick options scroll sideways, while other options use the default vertical layout.
        quickOptionsRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        otherOptionsRecycler =
            checkoutOptionsView.findViewById<RecyclerView>(R.id.rv_other_options)
        otherOptionsRecycler?.layoutManager = LinearLayoutManager(context)
        checkoutOptionsLayout =
            checkoutOptionsView.findViewById<RelativeLayout>(R.id.rlCheckoutOptions)
        viewAllView =
            checkoutOptionsView.findViewById(R.id.tvViewAll)
        viewAllView?.setOnClickListener(this)


        // Hidden until PaymentModesObserver receives a list of modes and shows it.
        checkoutOptionsLayout?.visibility = View.GONE

        // Observers use this fragment as lifecycle owner, so they stop receiving updates once it
        // is destroyed.
        activity?.run {
            viewModel = ViewModelProvider(this).get(CheckoutViewModel::class.java)
            viewModel?.run {
                quickOptions?.observe(
                    this@PaymentOptionsFragment,
                    SavedOptionsObserver(this@PaymentOptionsFragment)
                )
                moreOptions?.observe(
                    this@PaymentOptionsFragment,
                    PaymentModesObserver(
                        this@PaymentOptionsFragment
                    )
                )
            }
            return checkoutOptionsView
        }

        // Reached only when the fragment has no activity, since the run block returns the inflated
        // view otherwise.
        throw Exception("Invalid Activity")
    }

    /**
     * Hides the unlock prompt, shows the quick options list and binds at most three modes to it.
     * For example, five options show the first three and reveal the view-all link, while two
     * options show both and hide the link.
     */
    fun showPaymentModes(quickOptions: QuickOptions) {

        this.unlockSavedOptions?.visibility = View.GONE
        this.quickOptionsRecycler?.visibility = View.VISIBLE

        quickOptions.options.run {
            // At most three quick options are shown; the rest are reachable through "view all"
            val options = if (this!!.size > 3) {
                this@PaymentOptionsFragment.viewAllView?.visibility = View.VISIBLE
                this.take(3) as ArrayList<PaymentMode>
            } else {
                this@PaymentOptionsFragment.viewAllView?.visibility = View.GONE
                this
            }
            // A new adapter is created on every call, replacing any earlier one.
            this@PaymentOptionsFragment.quickOptionsRecycler?.adapter = QuickOptionAdapter(
                requireContext(), viewModel!!, options
            )
        }
    }

    companion object {
        /**
         * Static entry point that lets callers outside the fragment trigger showPaymentModes.
         */
        @JvmStatic
        fun handlePaymentModes(
            fragment: PaymentOptionsFragment,
            quickOptions: QuickOptions
        ) = fragment.showPaymentModes(quickOptions)
    }
}
