/*
 * Fragment that shows the pre-chat form, filled with the theme and fields held by its view model.
 * When the form reports a chosen user, the fragment passes it on to its parent fragment, provided
 * that parent implements PreChatListener.
 */
package com.synevik.library.chat.prechat

import android.content.Context
import android.os.Bundle
import android.view.View
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.utils.views.pre_chat_form.PreChatView
import com.synevik.library.viewmodel.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class PreChatFragment: BaseFragment(R.layout.fragment_hc_pre_chat) {

    // region vars & DI
    private val viewModel: PreChatFormState by viewModel()

    private var listener: PreChatListener? = null

    interface PreChatListener {
        fun onUserSelected(user: HCUser)
    }
    // endregion

    // region life cycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the parent fragment is checked, not the host activity, so without such a parent the
        // choice is dropped.
        parentFragment?.let {
            if (it is PreChatListener) {
                listener = it
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so a selection that arrives afterwards is ignored instead of reaching
        // a stale parent.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preChat: PreChatView = requireView().findViewById(R.id.pre_chat_form)
        preChat.setTheme(viewModel.options.theme)
        preChat.setFields(viewModel.preChatFields)

        preChat.setupListener(object : PreChatView.UserSelectListener {
            override fun onUserSelected(position: Int, newUser: HCUser) {
                // The position in the form is not passed on; only the user is.
                listener?.onUserSelected(newUser)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion

    companion object {
        fun create(): PreChatFragment = PreChatFragment()
    }
}
