/*
 * Builds one centred text view in code, holding the welcome string with padding, and adds it
 * across the full width. setTheme colours the background and the text from the theme's system
 * alerts; until then the view keeps its default colours.
 */
package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme

/**
 * The welcome screen: a greeting centred on the theme's welcome colours.
 */
class HCWelcomeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Property initializers run before the init block, so messageView exists when init adds it.
     */
    private val messageView = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.hc_welcome_message)
        val padding = resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        setPadding(padding, padding, padding, padding)
    }

    init {
        // The text is centred inside the view, and the view is centred in the frame, so the
        // greeting sits in the middle on both axes.
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setTheme(theme: HCTheme) {
        setBackgroundColor(ContextCompat.getColor(context, theme.systemAlerts.welcomeScreenBackgroundColor))
        messageView.setTextColor(ContextCompat.getColor(context, theme.systemAlerts.welcomeScreenTextColor))
    }
}
