package com.payu.ui.view.fragments

import android.app.ProgressDialog
import androidx.lifecycle.Observer
import com.payu.ui.R
import com.payu.ui.model.utils.ViewUtils

/**
 * One dialog is shared through ViewUtils.progressDialog and reused across screens.
 */
class ProgressDialogObserver(private val fragment: SavedCardsFragment) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        if (it as Boolean) {
            fragment.context?.let { context ->
                if (ViewUtils.progressDialog == null || !ViewUtils.progressDialog!!.isShowing) {
                    // It is built for this screen whenever none is showing, and is not cancelable,
                    // so Back cannot dismiss it while work runs.
                    ViewUtils.progressDialog = ProgressDialog(context)
                    ViewUtils.progressDialog!!.setMessage(context.getString(R.string.payu_please_wait))
                    ViewUtils.progressDialog!!.setCancelable(false)
                    ViewUtils.progressDialog!!.show()
                } else {
                    ViewUtils.progressDialog?.show()
                }
            }
        } else {
            // Only a showing dialog is dismissed and released. A created but hidden one is left
            // until the next show replaces it.
            if (ViewUtils.progressDialog != null && ViewUtils.progressDialog!!.isShowing) {
                ViewUtils.progressDialog!!.dismiss()
                ViewUtils.progressDialog = null
            }
        }
    }
}
