/*
 * Shows either a progress indicator or a text message inside a layout inflated into this frame,
 * hiding one whenever it shows the other. Both child views are looked up by id on each access, so
 * every method acts on whatever the inflated layout holds.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.emoji.widget.EmojiAppCompatTextView
import com.synevik.library.R
import com.synevik.library.ui.helpers.fadeIn
import com.synevik.library.ui.helpers.setGone
import com.synevik.library.ui.helpers.show
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

class PlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up with findViewById on every read rather than stored, so it depends on the layout
     * inflated in init.
     */
    private val indicator: AVLoadingIndicatorView
        get() = findViewById(R.id.progress_indicator)

    private val placeholdersText: EmojiAppCompatTextView
        get() = findViewById(R.id.placeholders_text)

    init {
        // The views are found only after the layout is inflated into this view, so this must
        // come first. The indicator then starts hidden.
        inflate(context, R.layout.layout_data_placeholder, this)
        indicator.hide()
    }

    fun hide() {
        indicator.hide()
        placeholdersText.setGone()
    }

    /**
     * Resolves the string from the view's context and passes it to showText, so the indicator is
     * hidden the same way.
     */
    fun showTextFromResource(@StringRes textResId: Int, animate: Boolean = false) {
        val text = context.getString(textResId)
        showText(text, animate)
    }

    fun setText(text: String) {
        indicator.hide()
        with(placeholdersText) {
            this.text = text
            this.show()
        }
    }

    fun showText(text: String, animate: Boolean) {
        indicator.hide()
        with(placeholdersText) {
            this.text = text
            if (animate) {
                this.fadeIn()
            } else {
                this.show()
            }
        }
    }

    /**
     * Hides the text, then hides the indicator as well, with its hide animation when animate is
     * true; setLoading(false) reaches here with that default.
     */
    fun setIndicatorActive(animate: Boolean = true) {
        placeholdersText.setGone()
        if (animate) {
            indicator.hideAnimated()
        } else {
            indicator.hide()
        }
    }

    fun setTextFromResource(@StringRes textResId: Int) {
        val text = context.getString(textResId)
        setText(text)
    }

    /**
     * true shows the indicator animated through setIndicatorAnimated, false goes through
     * setIndicatorActive, so the text ends up gone either way.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            setIndicatorAnimated()
        } else {
            setIndicatorActive()
        }
    }

    fun setIndicatorAnimated(animate: Boolean = true) {
        placeholdersText.setGone()
        if (animate) {
            indicator.showAnimated()
        } else {
            indicator.show()
        }
    }

    fun setPlaceholderColor(@ColorInt color: Int) {
        placeholdersText.setTextColor(color)
    }

    fun setProgressColor(@ColorInt color: Int) {
        indicator.setIndicatorColor(color)
    }
}
