/*
 * Shows the saved cards in a RecyclerView, one row per PaymentMode whose first option detail is a
 * SavedCardOption. Each row shows the bank name, the formatted card number and an icon loaded
 * through SdkUiInitializer.apiLayer. A tap hands the card to the CheckoutViewModel. In manage
 * mode, a tap instead asks the listener to show the delete sheet for that position. Changing
 * manageMode or the list rebinds every row.
 */
package com.payu.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.CardLengthRules
import com.payu.ui.viewmodel.CheckoutViewModel

/**
 * The saved cards, one row each. A tap pays with the card (the CVV sheet); in manage mode the
 * row's end icon asks the listener to delete the card instead.
 */
class SavedCardsAdapter(
    context: Context?,
    private val viewModel: CheckoutViewModel,
    private val listener: SavedCardsAdapterListener,
    private var savedCards: ArrayList<PaymentMode>
) : RecyclerView.Adapter<SavedCardsAdapter.SavedCardViewHolder>() {

    /**
     * Implemented by the screen that owns the delete sheet; it receives the row position so it can
     * remove that row afterwards.
     */
    interface SavedCardsAdapterListener {
        fun showDeleteCardSheet(position: Int, savedCardOption: SavedCardOption)
    }

    /**
     * The setter rebinds every row so that the end icons switch between the arrow and the close
     * icon.
     */
    var manageMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Replaces the list reference itself and then rebinds everything.
     */
    fun updateCards(cards: ArrayList<PaymentMode>) {
        savedCards = cards
        notifyDataSetChanged()
    }

    inner class SavedCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivPaymentOptionIcon)
        val nameText: TextView = view.findViewById(R.id.tvPaymentOptionName)
        val numberText: TextView = view.findViewById(R.id.tvPaymentOptionDetails)
        val endIcon: ImageView = view.findViewById(R.id.ivRightArrow)

        init {
            view.findViewById<View>(R.id.rlOptionDetail).setOnClickListener {
                // The position is read when the tap happens, so it matches the row as currently
                // bound.
                val mode = savedCards[adapterPosition]
                if (manageMode) {
                    // Assumes the first option detail is a SavedCardOption; the non-null assertion
                    // and the cast fail otherwise.
                    listener.showDeleteCardSheet(adapterPosition, mode.optionDetail!![0] as SavedCardOption)
                } else {
                    viewModel.onCardModeSelected(mode)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SavedCardViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.other_option_list_item, parent, false)
    )

    override fun onBindViewHolder(holder: SavedCardViewHolder, position: Int) {
        // A row whose first detail is missing or is not a SavedCardOption gets no new values and
        // stays as it was.
        val card = savedCards[position].optionDetail?.get(0) as? SavedCardOption ?: return
        holder.nameText.text = card.bankName
        holder.numberText.visibility = View.VISIBLE
        // The card scheme, when known, decides how the number is grouped.
        holder.numberText.text = CardLengthRules.formatCardNumber(card.cardNumber, card.cardBinInfo?.cardScheme)
        holder.endIcon.setImageResource(if (manageMode) R.drawable.payu_close else R.drawable.payu_arrow_right)
        // The image arrives through a callback; when apiLayer is null, no icon is requested.
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(
            ImageParam(card, true, R.drawable.ic_cards_placeholder),
            object : OnFetchImageListener {
                override fun onImageGenerated(bitmap: Bitmap?) {
                    holder.icon.setImageBitmap(bitmap)
                }
            })
    }

    override fun getItemCount() = savedCards.size
}
