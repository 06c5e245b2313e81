/*
 * Fragment that inflates the welcome form layout and, once its view exists, applies the theme from
 * the PreChatFormInit view model's options to the HCWelcomeView.
 */
package com.synevik.library.e.b.b.prechatbasic

import android.content.Context
import android.os.Bundle
import android.view.View
import com.synevik.library.R
import com.synevik.library.utils.views.waiting_view.HCWelcomeView
import com.synevik.library.viewmodel.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelcomeFormFragment : BaseFragment(R.layout.fragment_hc_welcome_form) {

    /**
     * Koin resolves this lazily on first access, which happens in onViewCreated.
     */
    private val viewModel: PreChatFormInit by viewModel()

    interface WelcomeFormHost

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Returns early when the attaching context does not implement WelcomeFormHost.
        val host = context as? WelcomeFormHost ?: return
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView is valid here because onViewCreated runs after the layout is inflated.
        requireView().findViewById<HCWelcomeView>(R.id.hc_welcome_form).setTheme(viewModel.options.theme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        fun createInstance() : WelcomeFormFragment = WelcomeFormFragment()
    }
}
