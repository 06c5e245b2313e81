/*
 * Shows a bottom sheet whose content is a layout resource chosen at creation, then hands the
 * inflated view to a listener so the caller can bind it. newInstance stores the layout id in the
 * arguments, onCreate reads it back, and onCreateView inflates it, so the fragment needs those
 * arguments before its view is built. The listener is either set directly or taken from the host
 * context in onAttach, and is told when the view exists and when the sheet is cancelled.
 */
package com.payu.ui.model.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.R

class LayoutBottomSheetFragment : BottomSheetDialogFragment() {

    private var layoutId: Int? = null

    companion object Factory {
        private const val LAYOUT_ID = "layoutId"

        fun newInstance(layoutId: Int): LayoutBottomSheetFragment {
            val fragment = LayoutBottomSheetFragment()
            val args = Bundle()
            args.putInt(LAYOUT_ID, layoutId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set through setListener wins; the host is used only when none is set and it
        // implements the interface.
        if (listener == null && context is BottomSheetListener) {
            listener = context
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Only a user cancel such as back press or an outside tap reaches here, because dismiss()
        // does not call onCancel.
        listener?.onSheetCancelled()
    }

    fun setListener(listener: BottomSheetListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(layoutId!!, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt gives 0 when the key is absent.
            layoutId = it.getInt(LAYOUT_ID)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The caller binds views inside the inflated layout here.
        listener?.onSheetViewCreated(view, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var listener: BottomSheetListener? = null

    interface BottomSheetListener {
        fun onSheetViewCreated(root: View, fragment: LayoutBottomSheetFragment)
        fun onSheetCancelled()
    }
}
