/*
 * Holds the loading row of the chat list. Its only work is tinting the indicator with the theme's
 * progress colour once, at construction, since nothing in it is bound per message.
 */
package com.synevik.library.chat.holder2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.R;
import com.synevik.library.core.options.design.HCChatAreaTheme;
import com.synevik.library.ui.helpers.ViewUtils;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

public final class ProgressMessageHolder extends RecyclerView.ViewHolder {
    public ProgressMessageHolder(View view, HCChatAreaTheme theme) {
        super(view);
        ((AVLoadingIndicatorView) view.findViewById(R.id.hc_progress_indicator)).setIndicatorColor(ViewUtils.resolveColor(view, theme.getProgressViewsColor()));
    }
}
