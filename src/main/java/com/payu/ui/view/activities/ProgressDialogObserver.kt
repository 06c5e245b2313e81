/*
 * Shows or dismisses a blocking please-wait dialog from a Boolean LiveData value. The first true
 * creates a non-cancelable ProgressDialog and stores it on the activity, later true values reuse
 * that instance, and false hands off to CheckoutActivity.dismissProgress.
 */
package com.payu.ui.view.activities

import android.app.ProgressDialog
import androidx.lifecycle.Observer
import com.payu.ui.R

internal class ProgressDialogObserver<T>(private val activity: CheckoutActivity) : Observer<T> {
    override fun onChanged(event: T?) {
        val isShow = event as Boolean
        if (isShow) {
            if (null == activity.progressDialog) {
                activity.progressDialog = ProgressDialog(activity)
                activity.progressDialog!!.setMessage(activity.getString(R.string.payu_please_wait))
                activity.progressDialog!!.setCancelable(false)
                activity.progressDialog!!.show()
            } else activity.progressDialog!!.show()
        } else {
            CheckoutActivity.dismissProgress(activity)
        }
    }
}
