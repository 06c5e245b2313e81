/*
 * Provides a broadcast receiver that, once ViewUtils reports an available network, unregisters the
 * receiver held in the companion's receiver field and dismisses the shared ViewUtils snackbar,
 * nulling its views.
 */
package com.payu.ui.model.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.payu.ui.model.utils.ViewUtils

class ReceiverManager {

    companion object {
        internal val instance = ReceiverManager()
        internal var receiver: NetworkChangeReceiver? = null
    }

    class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // once a network is available, stop listening and hide any shown snackbar
            if (ViewUtils.instance.isNetworkAvailable(context!!)) {
                if (receiver != null) {
                    context?.unregisterReceiver(receiver)
                    // Nulled so that a later broadcast does not try to unregister the same
                    // receiver again.
                    receiver = null
                }
                if (ViewUtils.snackbar != null && ViewUtils.snackbar!!.isShownOrQueued) {
                    ViewUtils.snackbar?.dismiss()
                    // Clearing the views as well makes the next showSnackbar build a new snackbar
                    // instead of updating these.
                    ViewUtils.snackbar = null
                    ViewUtils.messageView = null
                    ViewUtils.iconView = null
                }
            }
        }
    }
}
