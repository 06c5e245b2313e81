/*
 * Handles the confirm tap in the delete-saved-card sheet. When the network is up, it closes any
 * snackbar on screen, sets the view model's errorVisible flag and asks the API layer to delete the
 * selected card, passing the view model along. When offline, it closes the sheet, registers at
 * most one connectivity receiver and shows a no-internet snackbar.
 */
package com.payu.ui.view.fragments

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.ReceiverManager
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.LayoutBottomSheetFragment

class DeleteCardClickListener(
    val fragment: SavedCardsFragment,
    tvCardNumber: TextView,
    tvBankName: TextView,
    tvCardScheme: TextView,
    ivCardIssuerIcon: ImageView,
    tvYes: TextView,
    val bottomSheetFragment: LayoutBottomSheetFragment,
    btnNo: Button
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The non-null assertion on context throws if the fragment is detached by the time the tap
        // arrives.
        if (ViewUtils.isNetworkAvailable(fragment.context!!)) {

            ViewUtils.snackbar?.apply {
                if (isShownOrQueued) {
                    dismiss()
                    // The snackbar and its message and icon views live in shared ViewUtils fields,
                    // so all three are cleared together once it is dismissed.
                    ViewUtils.snackbar = null
                    ViewUtils.messageView = null
                    ViewUtils.iconView = null
                }
            }
            fragment.viewModel?.let { vm ->
                vm.errorVisible.value = true
                // Nothing is deleted when no card is selected or the API layer is unset.
                vm.selectedCard?.let { SdkUiInitializer.apiLayer?.deleteSavedOption(it, vm) }
            }
        } else {
            bottomSheetFragment.dismiss()
            // Listen for connectivity changes while offline, unless a receiver already waits
            if (ReceiverManager.receiver == null) {
                val receiver = ReceiverManager.NetworkChangeReceiver()
                ReceiverManager.receiver = receiver
                // The receiver is registered on the application context, so its registration is
                // not tied to this fragment.
                fragment.context!!.applicationContext?.also {
                    it.registerReceiver(
                        receiver,
                        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    )
                }
            }

            ViewUtils.showSnackbar(
                fragment.resources.getString(R.string.payu_no_internet_connection),
                R.drawable.payu_no_internet,
                fragment.activity
            )
        }
    }
}
