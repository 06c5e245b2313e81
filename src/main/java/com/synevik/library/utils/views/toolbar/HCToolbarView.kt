/*
 * Inflates its layout into itself and keeps the three child views it needs. setTheme colours the
 * bar, title and buttons and shows or hides the whole bar. The other setters change the title,
 * button visibility and click handlers on their own. Until setTheme runs, the views keep what the
 * layout gives them.
 */
package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme

/**
 * The SDK screens' toolbar: a home (back) button, a title and a close button, coloured by the
 * theme's toolbar area.
 */
class HCToolbarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val homeButton: AppCompatImageButton
    private val titleView: TextView
    private val closeButton: AppCompatImageButton

    init {
        // Inflating has to come first: the lookups below search this view's children, which exist
        // only after it.
        inflate(context, R.layout.layout_hc_toolbar, this)
        gravity = Gravity.CENTER_VERTICAL
        homeButton = findViewById(R.id.action_back)
        titleView = findViewById(R.id.hc_toolbar_title)
        closeButton = findViewById(R.id.action_close)
    }

    fun setTheme(theme: HCTheme) {
        val toolbarArea = theme.toolbarArea
        // A custom main colour takes over the toolbar, as it does for the agents' avatars.
        val backgroundColor = if (theme.usesCustomMainColor()) {
            // mainColor goes through ContextCompat.getColor like the other values, so it is a
            // colour resource, not a colour value.
            theme.mainColor
        } else {
            // With no custom main colour and no toolbar background set, the bar falls back to
            // white.
            toolbarArea.backgroundColor ?: R.color.hc_color_white
        }
        setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        titleView.setTextColor(ContextCompat.getColor(context, toolbarArea.agentsTextColor))
        homeButton.setImageResource(toolbarArea.backButtonDrawableRes)
        closeButton.setImageResource(toolbarArea.closeButtonDrawableRes)
        // GONE removes the whole bar from the layout; a later setTheme call can show it again.
        visibility = if (toolbarArea.isVisible) VISIBLE else GONE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setHomeButtonVisible(visible: Boolean) {
        homeButton.visibility = if (visible) VISIBLE else GONE
    }

    fun setCloseButtonVisible(visible: Boolean) {
        closeButton.visibility = if (visible) VISIBLE else GONE
    }

    fun setHomeButtonListener(listener: () -> Unit) {
        // A view holds one click listener, so each call replaces the previous handler.
        homeButton.setOnClickListener { listener() }
    }

    fun setCloseButtonListener(listener: () -> Unit) {
        closeButton.setOnClickListener { listener() }
    }
}
