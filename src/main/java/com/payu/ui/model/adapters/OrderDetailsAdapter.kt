/*
 * Builds one two-line platform row per entry of the list it is given, with the key on the first
 * line and the value on the second. The row count is the list's size, so rows change only if that
 * list is changed and the adapter is notified.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.OrderDetails

/** The merchant's cart lines in the order details sheet, one "key" over "value" row each. */
class OrderDetailsAdapter(private val orderDetails: ArrayList<OrderDetails>) :
    RecyclerView.Adapter<OrderDetailsAdapter.OrderViewHolder>() {

    class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the two TextViews in android.R.layout.simple_list_item_2, the layout
         * inflated in onCreateViewHolder.
         */
        val keyText: TextView = view.findViewById(android.R.id.text1)
        val valueText: TextView = view.findViewById(android.R.id.text2)
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OrderViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.keyText.text = orderDetails[position].key
        holder.valueText.text = orderDetails[position].value
    }

    override fun getItemCount() = orderDetails.size
}
