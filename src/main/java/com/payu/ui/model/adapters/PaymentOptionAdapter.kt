/*
 * Lists banks, wallets or EMI banks as rows that can be searched by bank name, expanded by a tap
 * and paid for. allOptions holds the full list, and displayedOptions is the filtered view that
 * binding and clicks both index into. Publishing a filter result replaces displayedOptions, clears
 * the selection and tells the listener whether to show a no-results header. For non-EMI types,
 * selectedPosition expands one row with a proceed button. For EMI, a tap on the row starts the
 * flow at once. startPayment checks that the activity is alive and online, then opens the bank's
 * EMI list or asks the api layer to pay; offline, it registers one shared connectivity receiver
 * and shows a snackbar.
 */
package com.payu.ui.model.adapters

import android.app.Activity
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.EMIOption
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.ReceiverManager
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.AddCardFragment
import com.payu.ui.view.fragments.NetBankingFragment

import java.util.ArrayList

class PaymentOptionAdapter(
    private val activity: Activity,
    private val listener: OptionSelectionListener?,
    private val paymentType: PaymentType,
    var allOptions: ArrayList<PaymentOption?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * This starts as the same list object as allOptions. Filtering swaps the reference rather than
     * editing either list.
     */
    private var displayedOptions: ArrayList<PaymentOption?> = allOptions
    /**
     * -1 means no row is expanded.
     */
    private var selectedPosition = -1

    interface OptionSelectionListener {
        fun showNoResults(showHeader: Boolean, text: String?)
    }

    /**
     * The previously expanded row is rebound so it collapses. Callers set the new position after
     * this.
     */
    fun clearSelection() {
        val previous = selectedPosition
        selectedPosition = -1
        notifyItemChanged(previous)
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // An empty or blank query returns allOptions itself, which restores the full list.
            val query = constraint.toString().trim()
            val filtered = if (query.isEmpty()) {
                allOptions
            } else {
                // This is a case-insensitive substring match on bankName. For example, "hdf"
                // matches "HDFC Bank". Null entries and entries without a bank name never match.
                allOptions.filter {
                    it?.bankName?.toLowerCase()?.contains(query.toLowerCase()) == true
                } as ArrayList<PaymentOption?>
            }
            return FilterResults().apply { values = filtered }
        }

        // listener must be a NetBankingFragment or null, because it is cast to that class here.
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            @Suppress("UNCHECKED_CAST")
            displayedOptions = results?.values as ArrayList<PaymentOption?>
            // Positions from the old list are meaningless in the new one, so the expansion is
            // dropped.
            selectedPosition = -1
            if (displayedOptions.isEmpty()) {
                (listener as NetBankingFragment?)?.showNoResults(true, constraint.toString())
            } else {
                (listener as NetBankingFragment?)?.showNoResults(false, null)
            }
            // The whole list is redrawn because the filtered list may differ in size and order.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = displayedOptions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as PaymentOptionViewHolder

        itemHolder.apply {
            nameText.text = displayedOptions[position]?.bankName
            detailsText.visibility = View.GONE
            detailsText.text = "Test"

            itemHolder.let { vh ->
                val itemPaymentType = displayedOptions[position]?.paymentType
                val defaultImage = when (itemPaymentType) {
                    PaymentType.UPI -> R.drawable.ic_upi
                    PaymentType.WALLET -> R.drawable.ic_wallet
                    else -> R.drawable.ic_netbanking
                }
                val imageParam = ImageParam(displayedOptions[position], false, defaultImage)
                SdkUiInitializer.apiLayer
                    ?.getImageForPaymentOption(imageParam, ImageFetchListener(vh))
            }

            // ── Selection/deselection ─────────────────────────────────────
            if (selectedPosition == position) {
                // EMI rows never expand. Their selection changes nothing visually here.
                if (paymentType != PaymentType.EMI) {
                    proceedButton.visibility = View.VISIBLE
                    nameText.isSingleLine = false
                    rightArrow.visibility = View.GONE
                    rightArrow.setImageDrawable(activity.getDrawable(R.drawable.payu_close))
                    rightArrow.setOnClickListener(
                        AdapterClickListener(this@PaymentOptionAdapter)
                    )
                    containerLayout.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.payu_color_f9fafe)
                    )
                }
            } else {
                // The collapsed branch restores single-line, ellipsized names, because a recycled
                // holder may have been expanded.
                if (paymentType != PaymentType.EMI) {
                    proceedButton.visibility = View.GONE
                    nameText.isSingleLine = true
                    nameText.ellipsize = TextUtils.TruncateAt.END
                    rightArrow.visibility = View.VISIBLE
                    rightArrow.setImageDrawable(activity.getDrawable(R.drawable.payu_arrow_right))
                    containerLayout.setBackgroundColor(
                        ContextCompat.getColor(activity, R.color.payu_color_ffffff)
                    )
                }
            }

            // ── Bank-down / offer disabled state ──────────────────────────
            when {
                // Bank-down is checked first, so a row that is down and has an offer shows only
                // the down message.
                displayedOptions[position]?.isBankDown == true -> {
                    bankDownText.visibility = View.VISIBLE
                    offerText.visibility = View.GONE
                    detailsText.visibility = View.GONE

                    // Disabling optionDetailLayout stops its click listener, so a down bank cannot
                    // be selected or paid.
                    optionDetailLayout.isEnabled = false
                    icon?.apply { alpha = 0.5f; isEnabled = false }
                    nameText?.apply { alpha = 0.5f; isEnabled = false }
                    rightArrow?.apply { alpha = 0.5f; isEnabled = false }
                }

                displayedOptions[position]?.isOfferAvailable == true -> {
                    bankDownText.visibility = View.GONE
                    offerText.visibility = View.VISIBLE
                    optionDetailLayout.isEnabled = true
                    icon?.apply { alpha = 1.0f; isEnabled = true }
                    nameText?.apply { alpha = 1.0f; isEnabled = true }
                    rightArrow?.apply { alpha = 1.0f; isEnabled = true }
                }

                else -> {
                    bankDownText.visibility = View.GONE
                    offerText.visibility = View.GONE
                    optionDetailLayout.isEnabled = true
                    icon?.apply { alpha = 1.0f; isEnabled = true }
                    nameText?.apply { alpha = 1.0f; isEnabled = true }
                    rightArrow?.apply { alpha = 1.0f; isEnabled = true }
                }
            }

            // ── EMI min-amount warning ────────────────────────────────────
            when (paymentType) {
                // This check runs after the bank-down block, so it can override an enabled row.
                // With amount "1500" and a minimumTxnAmount of 3000, 1500.0 < 3000, so the row is
                // disabled with the minimum-amount message.
                PaymentType.EMI -> {
                    val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount
                    if (amount != null) {
                        // In EMI mode every displayed entry must be an EMIOption, or this cast
                        // throws.
                        val emiOption = displayedOptions[position] as EMIOption
                        try {
                            if (amount.toDouble() < emiOption.minimumTxnAmount) {
                                showMinAmountMessage(option = emiOption, holder = this)
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The bank-down text view is reused for the minimum-amount message. The same greyed, disabled
     * look is applied, so the row cannot be tapped.
     */
    private fun showMinAmountMessage(option: EMIOption, holder: PaymentOptionViewHolder) {
        holder.bankDownText.text = activity.getString(
            R.string.payu_min_amount_should_be,
            option.minimumTxnAmount.toString()
        )
        holder.bankDownText.visibility = View.VISIBLE
        holder.offerText.visibility = View.GONE
        holder.detailsText.visibility = View.GONE
        holder.optionDetailLayout.isEnabled = false
        holder.icon?.apply { alpha = 0.5f; isEnabled = false }
        holder.nameText?.apply { alpha = 0.5f; isEnabled = false }
        holder.rightArrow?.apply { alpha = 0.5f; isEnabled = false }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PaymentOptionViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.other_option_list_item, parent, false)
    )

    // ── Inner view holder ─────────────────────────────────────────────────

    inner class PaymentOptionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val icon: ImageView = itemView.findViewById(R.id.ivPaymentOptionIcon)
        val rightArrow: ImageView = itemView.findViewById(R.id.ivRightArrow)
        val nameText: TextView = itemView.findViewById(R.id.tvPaymentOptionName)
        val offerText: TextView = itemView.findViewById(R.id.tvOfferText)
        val bankDownText: TextView = itemView.findViewById(R.id.tvBankDown)
        val detailsText: TextView = itemView.findViewById(R.id.tvPaymentOptionDetails)
        val proceedButton: Button = itemView.findViewById(R.id.btnProceedToPay)
        val containerLayout: RelativeLayout = itemView.findViewById(R.id.rlOtherOption)
        val optionDetailLayout: RelativeLayout = itemView.findViewById(R.id.rlOptionDetail)

        init {
            optionDetailLayout.setOnClickListener(this)
            proceedButton.setOnClickListener(this)
        }

        // Nothing happens once the activity is finishing or destroyed, since the steps below use
        // it for views, strings and navigation.
        private fun startPayment() {
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (ViewUtils.isNetworkAvailable(activity)) {
                    // Once the network is back, a still-visible offline snackbar is dismissed. Its
                    // shared references in ViewUtils are cleared, so the next showSnackbar builds
                    // a fresh one.
                    if (ViewUtils.snackbar != null && ViewUtils.snackbar!!.isShown) {
                        ViewUtils.snackbar?.dismiss()
                        ViewUtils.snackbar = null
                        ViewUtils.messageView = null
                        ViewUtils.iconView = null
                    }
                    // The entry at the current adapter position must be non-null.
                    when (displayedOptions[adapterPosition]!!.paymentType) {
                        PaymentType.EMI -> listener?.let {
                            val selectedOption = displayedOptions[adapterPosition]
                            // For EMI, listener must be a NetBankingFragment. Its view model
                            // narrows the options to the chosen bank, and a null result leaves the
                            // screen unchanged.
                            val emiList = (it as NetBankingFragment)
                                .netBankingViewModel?.filterByBank(selectedOption!!)
                            if (emiList != null) {
                                val listFragment = AddCardFragment.newInstance(emiList)
                                it.navigationViewModel?.navigateTo(listFragment, null)
                            }
                        }
                        else -> {
                            // Each other type pays directly with the selected option and no flow
                            // state, using a toolbar built from this activity.
                            SdkUiInitializer.apiLayer?.makePayment(
                                PaymentModel().apply {
                                    paymentOption = displayedOptions[adapterPosition]
                                    paymentFlowState = null
                                },
                                ViewUtils.createToolbar(activity)
                            )
                        }
                    }
                } else {
                    // Registered on the application context rather than this activity, and kept in
                    // ReceiverManager.receiver, unless one is already waiting.
                    if (ReceiverManager.receiver == null) {
                        val receiver = ReceiverManager.NetworkChangeReceiver()
                        ReceiverManager.receiver = receiver
                        activity.applicationContext?.registerReceiver(
                            receiver,
                            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                        )
                    }
                    // The no-internet snackbar is shown on every offline attempt, even when a
                    // receiver is already registered.
                    ViewUtils.showSnackbar(
                        activity.resources.getString(R.string.payu_no_internet_connection),
                        R.drawable.payu_no_internet,
                        activity
                    )
                }
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.rlOptionDetail -> {
                    // EMI rows start the flow on the row tap itself. The selection toggle below
                    // still runs afterwards.
                    if (paymentType == PaymentType.EMI) startPayment()
                    // The position is captured once so the comparisons and notifications below use
                    // one value.
                    val adapterPosition = this.adapterPosition

                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val searchEditText = activity.findViewById<EditText>(R.id.search_src_text)
                        // If the activity's search field has focus, it is cleared and then
                        // requested again when the field is focusable.
                        if (searchEditText != null && searchEditText.hasFocus()) {
                            searchEditText.clearFocus()
                            if (searchEditText.isFocusable) searchEditText.requestFocus()
                        }
                    }

                    // This toggles the selection. With row 2 expanded, a tap on row 5 collapses
                    // row 2 and expands row 5. A second tap on row 5 collapses it and leaves
                    // selectedPosition at -1.
                    if (selectedPosition != adapterPosition) {
                        clearSelection()
                        selectedPosition = adapterPosition
                        notifyItemChanged(selectedPosition)
                    } else {
                        clearSelection()
                    }
                }

                // The proceed button appears only on the expanded non-EMI row and pays for that
                // row's option.
                R.id.btnProceedToPay -> startPayment()
            }
        }
    }
}
