/*
 * Gives each form row vertical spacing taken per position from an OffsetProvider; which of the top
 * and bottom edges get set is fixed when the decoration is built.
 */
package com.synevik.library.utils.views.pre_chat_form

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FormItemDecoration(
    private val provider: OffsetProvider,
    private val includeTop: Boolean = true,
    private val includeBottom: Boolean = false
) : RecyclerView.ItemDecoration() {

    interface OffsetProvider {
        fun getTopOffset(position: Int): Int
        fun getBottomOffset(position: Int): Int
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        with(parent) {
            // This can be RecyclerView.NO_POSITION (-1) when the view has no known adapter
            // position, and the provider receives it unchanged.
            val position = getChildAdapterPosition(view)
            if (includeTop) {
                outRect.top = provider.getTopOffset(position)
            }
            if (includeBottom) {
                outRect.bottom = provider.getBottomOffset(position)
            }
        }
    }
}
