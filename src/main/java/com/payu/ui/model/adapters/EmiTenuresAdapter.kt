package com.payu.ui.model.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.viewmodel.EmiViewModel

import java.util.ArrayList

/**
 * Single-choice list of EMI tenures. Every entry must be an EMIOption, since both binding and
 * clicks cast to it.
 */
class EmiTenuresAdapter(
    private val context: Context?,
    var emiOptions: ArrayList<PaymentOption>,
    private val listener: EmiViewModel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedPosition = -1

    override fun getItemCount(): Int = emiOptions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val emiTenureViewHolder = holder as EmiTenureViewHolder

        emiTenureViewHolder.let { holder ->
            if (selectedPosition == position) {
                holder.circleIcon.setImageResource(R.drawable.payu_circle_selected)
            } else {
                holder.circleIcon.setImageResource(R.drawable.payu_circle_unselected)
            }

            val emiOption = emiOptions[position] as EMIOption

            // An exact comparison with 0.0 picks the no-interest wording. Example: an emiValue of
            // 1000.0 over 6 months fills the string with "1000.0" and "6".
            if (emiOption.interestRate == 0.0) {
                holder.amountText.text = context?.getString(
                    R.string.pay_emi_amount_without_interest,
                    emiOption.emiValue.toString(),
                    emiOption.months.toString(),
                )
                holder.interestText.text = context?.getString(R.string.no_interest_charged)
            } else {
                holder.amountText.text = context?.getString(
                    R.string.pay_emi_amount,
                    emiOption.emiValue.toString(),
                    emiOption.months.toString(),
                    emiOption.interestRate.toString()
                )
                holder.interestText.text = context?.getString(
                    R.string.total_interest_charged,
                    emiOption.interestCharged.toString()
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_emi_tenures_list_item, parent, false)
        return EmiTenureViewHolder(itemView)
    }

    /**
     * Each position gets its own view type, so a holder is never recycled into another position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun getItemId(position: Int): Long = position.toLong()

    // ── Inner view holder ─────────────────────────────────────────────────

    inner class EmiTenureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val amountText: TextView = itemView.findViewById(R.id.tvPayEmiAmount)
        val interestText: TextView = itemView.findViewById(R.id.tvInterestCharged)
        val circleIcon: ImageView = itemView.findViewById(R.id.ivEmiCircle)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This row's circle is repainted here, and the row chosen before is rebound
                    // so that its circle clears.
                    if (selectedPosition != -1) notifyItemChanged(selectedPosition)
                    selectedPosition = adapterPosition
                    circleIcon.setImageResource(R.drawable.payu_circle_selected)
                    listener?.let {
                        val selectedOption = emiOptions[adapterPosition] as EMIOption
                        // The view model receives the amount exactly as it is displayed in this
                        // row.
                        it.selectEmi(selectedOption, amountText.text.toString())
                    }
                }
            })
        }
    }
}
