package com.payu.ui.model.widgets

/** Keeps the tooltip on screen, so that a tap elsewhere can take it off. */
class Trace {
    var shown: ToolTip? = null

    fun dismiss() {
        shown?.let { it.container?.removeView(it.tooltipView) }
        shown = null
    }

    companion object {
        @JvmField
        val instance = Trace()
    }
}

/**
 * Told when the checkout screen moves on from a tooltip (the overlay tapped, the CVV typed, a
 * screen popped): dismissTooltip takes the tooltip off.
 */
class LoaderWidget {
    fun dismissTooltip() = Trace.instance.dismiss()

    companion object {
        @JvmField
        val instance = LoaderWidget()
    }
}
