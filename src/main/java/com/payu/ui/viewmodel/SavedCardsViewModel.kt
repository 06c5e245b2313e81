/*
 * Manages the saved-cards panel. It pages the card list to fit the panel height, switches between
 * that page and the full list, and updates the list after a delete. The view passes the measured
 * panel height to updateViewMoreVisibility and paginate. paginate stores cardsPerPage, which
 * onDeletedSuccessfully later compares against. savedCards is the list from params, and deletes
 * change it in place. visibleCards publishes either a copy of the first page or savedCards itself.
 * As the delete listener, the class also forwards errors and progress state to LiveData.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import kotlin.math.roundToInt

class SavedCardsViewModel(
    private val application: Application,
    params: Map<String, Any>
) : AndroidViewModel(application), OnDeleteSavedOptionListener {

    var showMoreCards = MutableLiveData<Boolean>()
    var title = MutableLiveData<String>()
    var toggleText = MutableLiveData<String>()
    var expanded = MutableLiveData<Boolean>()
    var emptyStateVisible = MutableLiveData<Boolean>()
    var deleteSuccessVisible = MutableLiveData<Boolean>()
    var loadingVisible = MutableLiveData<Boolean>()
    var errorVisible = MutableLiveData<Boolean>()
    var refreshNeeded = MutableLiveData<Boolean>()
    var progressVisible = MutableLiveData<Boolean>()
    var emptyVisible = MutableLiveData<Boolean>()
    var errorResponse = MutableLiveData<ErrorResponse?>()
    var pageChanged = MutableLiveData<Boolean>()
    var cardsOverflow = MutableLiveData<Boolean>()

    val savedCards = params["PayUSavedCards"] as ArrayList<PaymentMode>
    /**
     * Only updateViewMoreVisibility assigns this, and only when the panel is taller than one card.
     */
    var viewMoreThreshold: Int? = null
    var cardsPerPage: Int? = null
    val visibleCards = MutableLiveData<ArrayList<PaymentMode>?>()
    var selectedCard: SavedCardOption? = null
    /**
     * The caller sets this before the delete result arrives; if it is null, a successful delete
     * removes nothing from savedCards.
     */
    var deletePosition: Int? = null

    fun updateViewMoreVisibility(panelHeight: Int) {
        val cardHeight = application.resources.getDimension(R.dimen.payu_saved_card_item_height).toInt()
        // Both values are in pixels. A 600 px panel with a 300 px card sets overflow; a 300 px
        // panel does not.
        if (panelHeight > 0 && panelHeight > cardHeight) {
            viewMoreThreshold = panelHeight
            cardsOverflow.value = true
        } else {
            cardsOverflow.value = false
        }
        // The toggle text is reset to the view-more string on every call, whatever the overflow
        // result.
        toggleText.value = application.getString(R.string.payu_view_more_cards)
    }

    fun paginate(panelHeight: Int) {
        // Both heights pass through pxToDp, so the quotient is how many cards fit. At xdpi
        // 320 a 1200 px panel gives 600 and a 300 px card gives 150, so 4 cards; integer division
        // drops any partial card.
        val cardHeightDp = pxToDp(application.resources.getDimension(R.dimen.payu_saved_card_item_height).toInt())
        val cardsThatFit = pxToDp(panelHeight) / cardHeightDp
        cardsPerPage = cardsThatFit
        val page = pageCards(cardsThatFit, savedCards)
        visibleCards.value = page
    }

    /**
     * A list longer than count is cut to its first count items and flags showMoreCards;
     * a new list is always returned.
     */
    fun pageCards(count: Int, list: ArrayList<PaymentMode>): ArrayList<PaymentMode> {
        val result: ArrayList<PaymentMode>
        if (list.size > count) {
            showMoreCards.value = true
            result = ArrayList(list.take(count))
        } else {
            showMoreCards.value = false
            result = ArrayList(list)
        }
        return result
    }

    // Scales a pixel value by the screen's horizontal density
    fun pxToDp(px: Int): Int {
        // An xdpi of 480 gives a factor of 3.0, so 300 px becomes 100; roundToInt rounds a
        // fractional result to the nearest whole number.
        val density = application.resources.displayMetrics.xdpi / 160
        return (px / density).roundToInt()
    }

    fun toggleViewMore(text: String) {
        // The check compares against the localized view-more string, so the caller must pass the
        // text currently shown on the toggle.
        if (text.contains(application.getString(R.string.payu_view_more_cards))) {
            toggleText.value = application.getString(R.string.payu_view_less_cards)
            expanded.value = true
            visibleCards.value = savedCards
        } else {
            // Collapsing changes only the flag and text; visibleCards keeps the full list until
            // paginate runs again.
            expanded.value = false
            toggleText.value = application.getString(R.string.payu_view_more_cards)
        }
    }

    override fun onDeletedSuccessfully() {
        val pos = deletePosition
        if (pos != null) {
            // Removal happens before the empty and size checks below, so those checks see the list
            // without the deleted card.
            savedCards.removeAt(pos)
        }
        if (savedCards.isEmpty()) {
            emptyVisible.value = true
        } else {
            val displayed = visibleCards.value
            // The page changes when the shown count differs from what remains. If the full list
            // was shown and exactly cardsPerPage cards remain, show-more is hidden.
            if (displayed == null || displayed.size != savedCards.size) {
                pageChanged.value = true
            } else {
                val total = savedCards.size
                val pages = cardsPerPage
                if (pages != null && total == pages) {
                    showMoreCards.value = false
                }
            }
            visibleCards.value = savedCards
            refreshNeeded.value = true
        }
    }

    override fun onError(error: ErrorResponse?) {
        errorResponse.value = error
    }

    override fun showProgressDialog(show: Boolean) {
        progressVisible.value = show
    }
}
