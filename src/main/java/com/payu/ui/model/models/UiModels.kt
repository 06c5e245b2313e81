package com.payu.ui.model.models

import androidx.fragment.app.Fragment
import com.payu.base.models.PaymentMode

/**
 * A screen for the checkout activity to show: added on the back stack under tag, or put in place
 * of the current one.
 */
data class FragmentRequest(var fragment: Fragment? = null, var isAdd: Boolean = true, var tag: String? = null)

/** The saved ("quick") payment modes. */
class QuickOptions {
    var options: ArrayList<PaymentMode>? = null
    var hasSavedCards: Boolean? = null

    /** Nothing in this code locks the saved options. */
    fun isLocked(): Boolean = false
}

/** A message with its icon, shown in the snackbar. */
class DialogInfo(@JvmField val title: String, @JvmField val messageId: Int)

enum class ResultType { SUCCESS, FAILED, CANCELLED }
