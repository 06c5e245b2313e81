/*
 * Applies each FragmentRequest emitted through LiveData to CheckoutActivity's fragment_container.
 */
package com.payu.ui.view.activities

import androidx.lifecycle.Observer
import com.payu.ui.R
import com.payu.ui.model.models.FragmentRequest

internal class FragmentSwitchObserver<T>(private val activity: CheckoutActivity) : Observer<T> {
    override fun onChanged(it: T?) {
        val (fragment, isAdd, tag) = it as FragmentRequest
        val transaction = activity.supportFragmentManager.beginTransaction()
        // Adding pushes a back stack entry under the tag; replacing only tags the fragment.
        if (isAdd) transaction.add(R.id.fragment_container,
            fragment!!).addToBackStack(tag).commit() else transaction.replace(
            R.id.fragment_container,
            fragment!!,
            tag).commit()
    }
}
