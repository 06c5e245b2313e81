/*
 * Turns a list of PaymentMode entries into clickable quick-option rows, one row per entry. Binding
 * writes the name and shows the offer text only when there is one. For card rows it also fills the
 * type and the trailing card digits, and asks SdkUiInitializer.apiLayer for an icon that an
 * ImageCallback later writes into that row's holder. Tapping a row hands its PaymentMode to the
 * CheckoutViewModel through onCardModeSelected.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardOption
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.viewmodel.CheckoutViewModel

class QuickOptionAdapter(context : Context,
                         private val viewModel: CheckoutViewModel,
                         private var paymentModes : ArrayList<PaymentMode>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return paymentModes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates an OptionViewHolder; the
        // adapter has a single view type.
        bindOptionView(holder as OptionViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =LayoutInflater.from(parent.context).inflate(R.layout.quick_option_list_item, parent, false)
        return OptionViewHolder(view)
    }

    private fun bindOptionView(holder: OptionViewHolder, position: Int){
        holder.nameView.text=paymentModes[position].name
        // Both branches set visibility, so a recycled row that showed an offer is hidden again
        // when the new entry has none; GONE means the line takes no space.
        if(paymentModes[position].offerDetail.isNotEmpty()) {
            holder.offerView.visibility = View.VISIBLE
            holder.offerView.text = paymentModes[position].offerDetail
        }else{
            holder.offerView.visibility = View.GONE
        }
        var paymentOption:PaymentOption? = paymentModes[position].optionDetail?.get(0)

        // Only CARD rows fill the type, icon and detail views; other types clear them and set just
        // the name and offer.
        when(paymentModes[position].type){
            PaymentType.CARD ->{
                paymentOption = (paymentOption as CardOption)
                holder.typeView.text = paymentOption.cardBinInfo?.cardType?.typeName
                // The icon is requested with the card option and a placeholder drawable;
                // ImageCallback writes the returned bitmap into this holder's icon when it
                // arrives.
                val imageParam = ImageParam(paymentOption,true,R.drawable.ic_cards_placeholder)
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParam, ImageCallback(holder))
                // Shows only the last seven characters of cardNumber, e.g. a 16-character number
                // yields its final 7; a null cardNumber leaves the view empty.
                holder.detailView.text = paymentOption.cardNumber?.takeLast(7)
            }
            else ->{
                // Cleared because holders are recycled: a row that earlier showed a card would
                // otherwise keep that card's type, digits and icon.
                holder.typeView.text = null
                holder.detailView.text = null
                holder.icon.setImageDrawable(null)
            }
        }

    }

    /**
     * Inner so the click listener can read the adapter's paymentModes and viewModel;
     * adapterPosition picks the row's entry at tap time, not at creation time.
     */
    inner class OptionViewHolder(view:View): RecyclerView.ViewHolder(view){
        val icon : ImageView = itemView.findViewById(R.id.ivPaymentOptionIcon)
        val nameView : TextView = itemView.findViewById(R.id.tvPaymentOptionName)
        val typeView : TextView = itemView.findViewById(R.id.tvPaymentOptionType)
        val detailView : TextView = itemView.findViewById(R.id.tvPaymentOptionDetail)
        val offerView : TextView = itemView.findViewById(R.id.tvOfferText)
        private val container : RelativeLayout=itemView.findViewById(R.id.rlQuickOptions)

        init{
            container.setOnClickListener {
                viewModel.onCardModeSelected(paymentModes[adapterPosition])
            }
        }
    }

    internal class ImageCallback(private val holder: OptionViewHolder): OnFetchImageListener{
        override fun onImageGenerated(bitmap: Bitmap?) {
            holder.icon.setImageBitmap(bitmap)
        }
    }
}
