/*
 * Base activity for the file picker screens that adds screen events, a closing animation and
 * toolbar theming to BaseActivity. onCreate calls the subclass's initViews after super.onCreate
 * and then broadcasts that the file picker screen opened; onDestroy broadcasts that it closed.
 * finish plays an exit-to-right animation, which mirrors the enter-from-right animation the
 * launcher uses. Subclasses call applyTheme with an HCTheme and must handle onHomeClicked, which
 * the toolbar's home button triggers.
 */
package com.synevik.library.attachments.selection.view

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageButton

import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.core.options.design.HCToolbarAreaTheme
import com.synevik.library.presentation.screens.base.BaseActivity
import com.synevik.library.ui.helpers.ColorUtils
import com.synevik.library.ui.helpers.getColorCompat
import com.synevik.library.ui.helpers.sendEventBroadcast
import com.synevik.library.ui.helpers.setLightStatusBar
import com.synevik.library.ui.helpers.setStatusBarColor
import com.synevik.library.ui.helpers.tintImage
import com.synevik.library.utils.views.toolbar.HCToolbarView

abstract class FilePickerBaseActivity(
    layout: Int
) : BaseActivity(layout) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        sendEventBroadcast(
            SyneVik.Event.SCREEN_OPENED,
            SyneVik.Screen.FILE_PICKER
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        sendEventBroadcast(
            SyneVik.Event.SCREEN_CLOSED,
            SyneVik.Screen.FILE_PICKER
        )
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_exit_to_right)
    }

    protected abstract fun initViews()

    abstract fun onHomeClicked()

    protected fun applyTheme(theme: HCTheme) {
        val toolbarArea: HCToolbarAreaTheme = theme.toolbarArea

        // The status bar turns light either when the theme asks for it and keeps the default main
        // color, or whenever the main color itself is light.
        if ((toolbarArea.isStatusBarLight && !theme.usesCustomMainColor())
            || ColorUtils.isLightColor(this.getColorCompat(theme.mainColor))) {
            this.setLightStatusBar()
        }
        // A null statusBarColor leaves the status bar color unchanged.
        toolbarArea.statusBarColor?.let {
            this.setStatusBarColor(this.getColorCompat(it.toInt()))
        }

        // The toolbar view may be absent from a layout; the safe call then skips its setup.
        findViewById<HCToolbarView>(R.id.toolbar_view)?.apply {
            setTheme(theme)
            setHomeButtonVisible(true)
            setCloseButtonVisible(false)
            setHomeButtonListener { onHomeClicked() }
        }

        findViewById<AppCompatImageButton>(R.id.action_back).apply {
            setImageResource(toolbarArea.backButtonDrawableRes)
            // The back icon is tinted only for custom main colors when automatic painting is on,
            // using a color that contrasts with the main color.
            if (theme.usesCustomMainColor() && theme.shouldPaintIconsAutomatically) {
                val iconColor = ColorUtils.getContrastingColor(this@FilePickerBaseActivity.getColorCompat(theme.mainColor))
                tintImage(iconColor)
            }
        }
    }
}
