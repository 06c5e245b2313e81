/*
 * Holds shared UI helpers: building and showing tooltips, composing the toolbar title, checking
 * connectivity and running a single top-anchored snackbar. Tooltips flow from showTooltipModel
 * through createTooltipView into showTooltip, which configures a ToolTip and posts its display.
 * The snackbar, messageView and iconView fields move together: showSnackbar either rewrites the
 * live snackbar's views or builds a new one and fills all three. The close listener, the dismiss
 * callback and ReceiverManager's network receiver each set all three back to null.
 */
package com.payu.ui.model.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.SnackbarLayout
import com.payu.base.models.PayuToolbar
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.widgets.ToolTip
import com.payu.ui.model.widgets.ToolTipShowRunnable

/**
 * Snackbar state lives in this object, so one snackbar is shared by all callers.
 */
object ViewUtils {
        /**
         * Non-null from showSnackbar until dismissal; showSnackbar treats it as live only while
         * isShownOrQueued is true.
         */
        internal var snackbar: Snackbar? = null
        /**
         * Views inside the custom snackbar layout, kept so that a repeated showSnackbar can change
         * the message and icon without inflating again.
         */
        internal var messageView: TextView? = null
        internal var iconView: ImageView? = null
        @JvmField
        val instance: ViewUtils = this
        internal var progressDialog: ProgressDialog? = null
        internal var savedOptionsThreshold: Int = 0
        internal var savedCardsThreshold: Int = 0

    /**
     * Resolves a color resource id to its ARGB int through ContextCompat; showSnackbar uses it for
     * all of its tints.
     */
    fun getColor(context: Context, color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    @SuppressLint("InflateParams")
    fun createTooltipView(
        title: String?,
        description: String?,
        activity: Activity,
        shouldShowImage:Boolean,
        imageId:Int?
    ): View {
        // Inflated with no parent, which is why the InflateParams lint check is suppressed;
        // showTooltip later hands this view to ToolTip as its content.
        val view: View = activity.layoutInflater.inflate(R.layout.custom_image_tooltip, null)
        val llToolTip = view.findViewById<LinearLayout>(R.id.llToolTip)
        val tvToolTipTitle = view.findViewById<TextView>(R.id.tvToolTiptitle)
        val tvToolTipContent = view.findViewById<TextView>(R.id.tvToolTipContent)
        val mRelativeLayout = view.findViewById<RelativeLayout>(R.id.rlToolTip)
        //we are calculating the screen width
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val deviceWidth = displayMetrics.widthPixels
        // The tooltip box is 75 percent of the screen width in pixels, e.g. a 1080 px wide screen
        // gives 810 px.
        val width = (deviceWidth * 0.75).toInt()


        mRelativeLayout.layoutParams = FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)


        tvToolTipTitle.text = title
        tvToolTipContent.text = description

        tvToolTipTitle.setTextColor(
            ContextCompat.getColor(
                activity.applicationContext,
                R.color.payu_tooltip_text
            )
        )
        tvToolTipContent.setTextColor(
            ContextCompat.getColor(
                activity.applicationContext,
                R.color.payu_tooltip_text
            )
        )

        llToolTip.setBackgroundColor(
            ContextCompat.getColor(
                activity.applicationContext,
                R.color.payu_tooltip_color
            )
        )
        val ivToolTipImage = view.findViewById<ImageView>(R.id.ivToolTipImage)
        ivToolTipImage.requestLayout()
        // The image is a third of the box width, e.g. 810 px gives 270 px; integer division drops
        // any remainder.
        ivToolTipImage.layoutParams.width = (width/3)
        // The image shows only when the flag is true and an id is given; otherwise it is GONE and
        // takes no space.
        if(shouldShowImage && imageId != null) {
            ivToolTipImage.setImageResource(imageId)
            ivToolTipImage.visibility = View.VISIBLE
        }
        else
            ivToolTipImage.visibility = View.GONE

        return view
    }

    /*
    Function to create a toolbar
     */
    fun createToolbar(context:Context):PayuToolbar {
        val toolbar= PayuToolbar()
        toolbar.textColor = ContextCompat.getColor(context, R.color.one_payu_baseTextColor)
        toolbar.bgColor = ContextCompat.getColor(context,R.color.one_payu_colorPrimary)
        // Joins the pay_merchant string, filled with at most the first 20 characters of the
        // merchant name, and the amount_with_rupee_symbol string, filled with the payment amount,
        // with a space between them; e.g. a 25-character name is cut to its first 20.
        toolbar.title =context.getString(R.string.pay_merchant,
            SdkUiInitializer.apiLayer?.config?.merchantName?.take(20)) +
                " ${context.getString(R.string.amount_with_rupee_symbol,SdkUiInitializer.apiLayer?.payUPaymentParams?.amount)}"
        return toolbar
    }

    /***************************************************************************************************************************************************************************************************
     * Method to create and display the tooltip
     *
     * @param activity The referance of the activity from where the tool tip has to be show
     * @param anchorView The view on which the relative tooltip view is need to show
     * @param relativeView The relative view position on which the tooltip depend upon
     * @param toolTipView The view which needs to be displayed for tooltip
     */
    fun showTooltip(activity: Activity, anchorView: View, relativeView: View?, toolTipView: View?) {
        // With no relativeView the tooltip is placed by the anchor alone through on; otherwise
        // onRelative positions it using both views.
        val builder: ToolTip = (if (relativeView == null) ToolTip.LoaderWidget.on(
            activity,
            anchorView
        ) else ToolTip.LoaderWidget.onRelative(activity, relativeView, anchorView)).contentView(toolTipView)

        // Gives every tooltip the same look: the tooltip color, horizontal paddings from
        // resources, corner and arrow sizes, no gap to the view, auto-hide off and placement above
        // the anchor.
        builder.tooltipView.setColor(ContextCompat.getColor(activity.applicationContext,R.color.payu_tooltip_color))
        val paddingStart = activity.resources.getDimension(R.dimen.payu_ck_left_padding).toInt()
        val paddingEnd = activity.resources.getDimension(R.dimen.payu_ck_right_padding).toInt()

        builder.tooltipView.setPaddings(paddingStart, 0, paddingEnd, 0)
        val cornerRadius = activity.resources.getDimension(R.dimen.payu_dimen_20dp).toInt()
        builder.tooltipView.setCorner(cornerRadius)
        val arrowHeight = activity.resources.getDimension(R.dimen.payu_dimen_10dp).toInt()
        builder.tooltipView.setArrowHeight(arrowHeight)
        val arrowWidth = activity.resources.getDimension(R.dimen.payu_dimen_7dp).toInt()
        builder.tooltipView.setArrowWidth(arrowWidth)
        builder.tooltipView.setDistanceWithView(0)
        builder.tooltipView.setAutoHide(false)
        builder.tooltipView.setDuration(1000)

        builder.tooltipView.setPosition(
            ToolTip.Position.TOP
        )

        // Display only goes ahead when the tooltip view's context is an Activity; with any other
        // context the tooltip is not shown.
        val context = builder.tooltipView.context
        // for activity
        if (context is Activity) {
            // The content goes into ToolTip.current's container when there is one, else into the
            // activity's decor view.
            val content = (ToolTip.current?.container ?: context.window.decorView) as ViewGroup

            // Showing is posted 100 ms later on ToolTip.current's target view; when
            // ToolTip.current or its targetView is null, nothing is posted and no tooltip appears.
            ToolTip.current?.targetView?.postDelayed(
                ToolTipShowRunnable(
                    builder,
                    content
                ), 100
            )
        }
    }

    /**
     * Method to create and display the tooltip
     *
     * @param activity The referance of the activity from where the tool tip has to be show
     * @param view The view on which the tooltip is anchored
     * @param offerLayout The relative view on which the tooltip position depends
     * @param toolTip The tooltip model containing title, description and image
     */
    fun showTooltipModel(activity: Activity, view: View, offerLayout: View?, toolTip: ToolTipModel) {
        // A finishing or destroyed activity gets no tooltip; otherwise the model is rendered with
        // shouldShowImage true, so the image appears whenever imageId is set.
        if (!activity.isFinishing && !activity.isDestroyed)
            return showTooltip(activity, view, offerLayout, createTooltipView(toolTip.title,toolTip.description,activity,true,toolTip.imageId))
    }

    @SuppressLint("InflateParams")
    fun showSnackbar(message: String?, iconId:Int?,activity: Activity?){
        // Nothing happens for a null, finishing or destroyed activity, or for a null or empty
        // message.
        if(activity!=null && !activity.isFinishing && !activity.isDestroyed) {
            if (!message.isNullOrEmpty()) {
                // While the shared snackbar is still shown or queued, only its text is replaced,
                // and its icon too when iconId is given, so repeated calls reuse one snackbar
                // instead of stacking new ones; a null iconId keeps the previous icon.
                if (snackbar != null && snackbar!!.isShownOrQueued) {
                    messageView?.text = message
                    if (iconId!= null) {
                        iconView?.setImageResource(iconId)
                    }
                    return
                } else {
                    // A new indefinite snackbar is made on the clCheckout coordinator with empty
                    // text, since the message is shown by the custom layout added below; it stays
                    // until dismissed.
                    snackbar = Snackbar.make(
                        activity.findViewById<CoordinatorLayout>(R.id.clCheckout),
                        "",
                        Snackbar.LENGTH_INDEFINITE
                    )
                    snackbar?.setAnimationMode(Snackbar.ANIMATION_MODE_FADE)
                    // The callback resets the shared fields whenever this snackbar is dismissed,
                    // by whatever route.
                    snackbar?.addCallback(SnackbarClearCallback)
                }
                val snackbarLayout = snackbar?.view as SnackbarLayout
                // The default snackbar background is made transparent so that only the custom
                // layout's own background shows.
                snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
                val customSnackBarView: View =
                    activity.layoutInflater.inflate(R.layout.payu_custom_snackbar, null)
                messageView = customSnackBarView.findViewById(R.id.tvSnackBarMessage) as TextView
                messageView?.text = message
                iconView = customSnackBarView.findViewById(R.id.ivSnackBarIcon) as ImageView
                       if (iconId!= null && iconView != null) {
                    iconView!!.setImageResource(iconId)
                }
                val close: ImageView = customSnackBarView.findViewById(R.id.ivSnackBarClose) as ImageView
                close.setOnClickListener(SnackbarDismissListener)
                val backgroundLayout = customSnackBarView.findViewById(R.id.rlSnackBar) as RelativeLayout
                // Picks contrasting colors from the primary color's luminance: below 0.5 (e.g.
                // pure black at 0) gives a white card with black text, and 0.5 or above (e.g. pure
                // white at 1) gives a black card with white text, icon and close tint.
                if(ColorUtils.calculateLuminance(getColor(activity.applicationContext,R.color.one_payu_colorPrimary)) < 0.5) {
                    backgroundLayout.background.setTint(getColor(activity.applicationContext,R.color.payu_color_ffffff))
                    messageView?.setTextColor(getColor(activity.applicationContext,R.color.payu_color_000000))
                    // In this branch the close button's tint is left unchanged; only the icon gets
                    // the payu_color_50000000 tint.
                    ImageViewCompat.setImageTintList(iconView!!, ColorStateList.valueOf(getColor(activity.applicationContext,R.color.payu_color_50000000)))
                }
                else{
                    backgroundLayout.background.setTint(getColor(activity.applicationContext,R.color.payu_color_000000))
                    messageView?.setTextColor(getColor(activity.applicationContext,R.color.payu_color_ffffff))
                    ImageViewCompat.setImageTintList(iconView!!, ColorStateList.valueOf(getColor(activity.applicationContext,R.color.payu_color_ffffff)))
                    ImageViewCompat.setImageTintList(close, ColorStateList.valueOf(getColor(activity.applicationContext,R.color.payu_color_ffffff)))
                }

                // clear the default padding of the snack bar layout
                snackbarLayout.setPadding(0, 0, 0, 0)
                // Index 0 places the custom view first among the snackbar layout's children.
                snackbarLayout.addView(customSnackBarView, 0)
                val params: CoordinatorLayout.LayoutParams =
                    snackbarLayout.layoutParams as CoordinatorLayout.LayoutParams
                // set snack bar on top of window
                params.gravity = Gravity.TOP
                // set margin to snack bar
                params.topMargin =
                    activity.resources.getDimension(R.dimen.payu_dimen_19dp).toInt()
                // set snack bar params
                snackbarLayout.layoutParams = params
                snackbar?.show()
            }
        }
    }

    // checks whether the active network is wifi, cellular or ethernet
    fun isNetworkAvailable(context:Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected:Boolean
        // On API 23 and above the active network's capabilities are checked; a missing active
        // network or missing capabilities returns false at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities = connectivityManager.activeNetwork ?: return false
            val activeNetwork =
                connectivityManager.getNetworkCapabilities(networkCapabilities) ?: return false
            connected = when {
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            // Older versions read the type from activeNetworkInfo instead; no active network info
            // yields false.
            connected = connectivityManager.activeNetworkInfo?.run {
                when (type) {
                    ConnectivityManager.TYPE_WIFI -> true
                    ConnectivityManager.TYPE_MOBILE -> true
                    ConnectivityManager.TYPE_ETHERNET -> true
                    else -> false
                }

            } ?: false
        }
        return connected
    }

    /**
     * Close button handler: dismisses the live snackbar and nulls the shared fields at once, so a
     * showSnackbar call right after it builds a fresh snackbar.
     */
    private object SnackbarDismissListener: View.OnClickListener {
        override fun onClick(view: View?) {
            if (snackbar != null && snackbar!!.isShownOrQueued) {
                snackbar?.dismiss()
                snackbar = null
                messageView = null
                iconView = null
            }
        }
    }

    /**
     * Clears the shared snackbar and views once the snackbar they belong to is dismissed.
     */
    private object SnackbarClearCallback: Snackbar.Callback() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            // The identity check keeps a late dismissal of an older snackbar from clearing a newer
            // one; e.g. after the close button nulls snackbar, this dismissal compares null with
            // the old instance and changes nothing.
            if (snackbar === transientBottomBar) {
                snackbar = null
                messageView = null
                iconView = null
            }
        }
    }
}
