/*
 * Lists the top-level payment modes and forwards a tapped mode to
 * CheckoutViewModel.handlePaymentMode. Binding first resets every row to an enabled, full-opacity
 * state, because holders are recycled and may carry a disabled look from another mode. It then
 * picks an icon by PaymentType. UPI marked as down is greyed out and disabled, with offerDetail
 * shown as the down message. An L1_OPTION row asks the api layer to load the image of its first
 * option through HolderImageListener. Taps are debounced per holder with a one-second window kept
 * in lastClickTime.
 */
package com.payu.ui.model.adapters

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.viewmodel.CheckoutViewModel

import java.util.ArrayList

class PaymentModeAdapter(
    private val viewModel: CheckoutViewModel,
    var paymentModes: ArrayList<PaymentMode>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = paymentModes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only PaymentModeViewHolder is ever created here, so the cast holds.
        val itemHolder = holder as PaymentModeViewHolder

        itemHolder.apply {
            nameText.text = paymentModes[position].name
            detailsText.text = paymentModes[position].l1OptionSubText
            // These resets undo any down state left on a recycled holder before the type-specific
            // branch runs.
            bankDownText.visibility = View.GONE
            detailsText.visibility = View.VISIBLE
            container.isEnabled = true
            icon.apply { alpha = 1f; isEnabled = true }
            nameText.apply { alpha = 1f; isEnabled = true }
            rightArrow.apply { alpha = 1f; isEnabled = true }
            when (paymentModes[position].type) {
                PaymentType.CARD -> icon.setImageResource(R.drawable.ic_credit_debit_cards)
                PaymentType.NB -> icon.setImageResource(R.drawable.ic_netbanking)
                PaymentType.UPI -> {
                    // Only UPI rows check isPaymentModeDown. Other types always stay enabled.
                    if (paymentModes[position].isPaymentModeDown) {
                        paymentModes[position].offerDetail.let { bankDownText.text = it }
                        bankDownText.visibility = View.VISIBLE
                        offerText.visibility = View.GONE
                        detailsText.visibility = View.GONE

                        // A disabled container does not deliver taps, so a down UPI mode never
                        // reaches handlePaymentMode.
                        container.isEnabled = false
                        icon?.apply { alpha = 0.5f; isEnabled = false }
                        nameText?.apply { alpha = 0.5f; isEnabled = false }
                        rightArrow?.apply { alpha = 0.5f; isEnabled = false }
                    }
                    // The UPI icon is set whether or not the mode is down. Only its opacity
                    // differs.
                    icon.setImageResource(R.drawable.ic_upi)
                }

                PaymentType.WALLET -> icon.setImageResource(R.drawable.ic_wallet)
                PaymentType.EMI -> icon.setImageResource(R.drawable.ic_emi)
                PaymentType.L1_OPTION -> {
                    // optionDetail must be non-null and hold at least one entry. The icon comes
                    // from the first option alone.
                    val paymentOption = paymentModes[position].optionDetail!![0]
                    // The fallback drawable matches the inner option's type. Any type other than
                    // UPI or wallet gets the net banking icon.
                    val defaultImage = when (paymentOption.paymentType) {
                        PaymentType.UPI -> R.drawable.ic_upi
                        PaymentType.WALLET -> R.drawable.ic_wallet
                        else -> R.drawable.ic_netbanking
                    }
                    val imageParam = ImageParam(paymentOption, false, defaultImage)
                    // If apiLayer is null, no image is requested and the icon keeps whatever
                    // drawable the recycled holder last showed.
                    SdkUiInitializer.apiLayer
                        ?.getImageForPaymentOption(imageParam, HolderImageListener(itemHolder))
                }

                else -> icon.setImageResource(R.drawable.ic_credit_debit_cards)
            }
        }
    }

    /**
     * viewType is ignored because every mode uses the same row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PaymentModeViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.other_option_list_item, parent, false)
    )

    // ── Inner view holder ─────────────────────────────────────────────────

    inner class PaymentModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById(R.id.ivPaymentOptionIcon)
        val rightArrow: ImageView = itemView.findViewById(R.id.ivRightArrow)
        val nameText: TextView = itemView.findViewById(R.id.tvPaymentOptionName)
        val bankDownText: TextView = itemView.findViewById(R.id.tvBankDown)
        val offerText: TextView = itemView.findViewById(R.id.tvOfferText)
        val detailsText: TextView = itemView.findViewById(R.id.tvPaymentOptionDetails)
        val container: RelativeLayout = itemView.findViewById(R.id.rlOtherOption)
        // The timestamp is per holder, so the debounce applies to each row separately. At 0 the
        // first tap passes once more than a second has elapsed since boot.
        var lastClickTime = 0L

        init {
            container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Ignore repeated taps within one second of the last accepted one
                    val now = SystemClock.elapsedRealtime()
                    // Taps at 5000 ms and 5600 ms differ by 600, so the second is dropped. A tap
                    // at 6100 ms passes, since 1100 is not below 1000. Only accepted taps move
                    // lastClickTime.
                    if (now - lastClickTime < 1000) return
                    lastClickTime = SystemClock.elapsedRealtime()
                    // The mode is looked up by the holder's current adapter position at tap time,
                    // not the position it was bound with.
                    viewModel.handlePaymentMode(paymentModes[adapterPosition])
                }
            })
        }
    }
}
