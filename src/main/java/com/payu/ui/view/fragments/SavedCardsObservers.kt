package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.ui.R
import com.payu.ui.model.utils.ViewUtils

/** In manage mode the "Manage" link is not offered again. */
class EmptyStateObserver(private val fragment: SavedCardsFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.manageOptionsLayout?.visibility = if (value == true) View.GONE else View.VISIBLE
    }
}

/** In manage mode each card's row offers delete instead of pay. */
class DeleteSuccessObserver(private val fragment: SavedCardsFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.adapter?.manageMode = value == true
    }
}

/** Redraws the cards. */
class RefreshObserver(private val fragment: SavedCardsFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value == true) fragment.adapter?.notifyDataSetChanged()
    }
}

/** The cards on show. */
class VisibleCardsObserver(private val fragment: SavedCardsFragment) : Observer<ArrayList<PaymentMode>?> {
    override fun onChanged(value: ArrayList<PaymentMode>?) {
        fragment.adapter?.updateCards(value ?: ArrayList())
    }
}

/** With the last card deleted, nothing is left to list or manage. */
class EmptyVisibleObserver(private val fragment: SavedCardsFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value == true) {
            fragment.savedCardsHeader?.visibility = View.GONE
            fragment.viewMoreCardsLayout?.visibility = View.GONE
        }
    }
}

/** A failed delete is told in the snackbar. */
class ErrorResponseObserver(private val fragment: SavedCardsFragment) : Observer<ErrorResponse?> {
    override fun onChanged(value: ErrorResponse?) {
        fragment.recyclerView?.alpha = 1f
        value?.let { ViewUtils.showSnackbar(it.errorMessage, R.drawable.payu_no_internet, fragment.activity) }
    }
}

/** After a delete the page is laid out again from the cards left. */
class PageChangedObserver(private val fragment: SavedCardsFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value == true) fragment.adapter?.notifyDataSetChanged()
    }
}

/** The "view more" row, when more cards are saved than fit. */
class ShowMoreCardsObserver(private val fragment: SavedCardsFragment) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        fragment.viewMoreCardsLayout?.visibility = if (value == true) View.VISIBLE else View.GONE
    }
}

/** "View more cards" or "View less cards". */
class ToggleTextObserver(private val fragment: SavedCardsFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        fragment.viewMoreCardsText?.text = value
    }
}
