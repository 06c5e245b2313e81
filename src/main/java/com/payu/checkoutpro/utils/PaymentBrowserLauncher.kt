/*
 * Opens the custom payment browser for one payment and turns its outcome into calls on a
 * BaseTransactionListener. startPayment chooses the post URL, reads key, txnid and pg from the
 * post string, builds a CustomBrowserConfig from the checkout settings, an optional cart and an
 * optional toolbar, then passes it with a callback to CustomBrowser.addCustomBrowser. The callback
 * reports results through notifySuccess, notifyFailure and cancelPayment, and each of these hides
 * the progress dialog first. The bank field is shared between the callback and the toolbar arrow,
 * and it stays null until the browser calls setCBProperties.
 */
package com.payu.checkoutpro.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.R
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.custombrowser.Bank
import com.payu.custombrowser.CustomBrowser
import com.payu.custombrowser.PayUCustomBrowserCallback
import com.payu.custombrowser.PayUWebChromeClient
import com.payu.custombrowser.bean.CustomBrowserConfig
import com.payu.custombrowser.bean.ReviewOrderBundle
import com.payu.india.Model.g

internal class PaymentBrowserLauncher {
    /**
     * Written by setCBProperties and read by the toolbar back arrow. It keeps its last value
     * across startPayment calls on the same instance.
     */
    var bank: Bank?=null
    fun startPayment(
        activity: Activity,
        paymentOption: PaymentOption?,
        baseTransactionListener: BaseTransactionListener?,
        payUEnvironmentConfig: g,
        toolbarDetails: PayuToolbar?,
        checkoutProConfig: PayUCheckoutProConfig,
    ) {
        var url: String
        // When b() returns 0 the secure host is used, and any other value selects the test host.
        // Either choice is replaced by the manifest meta-data below when that entry is present.
        if (payUEnvironmentConfig.b() == 0) {
            url = "https://secure.payu.in/_payment"
        } else {
            url = "https://test.payu.in/_payment"
        }
        // The app's manifest meta-data "payu_post_url", when set, names the payment host instead.
        activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("payu_post_url")?.let { url = "$it/_payment" }

        // read key, txnid and pg from the post data
        var merchantKey: String = ""
        var txnID: String = ""
        var isViewPortWideEnabled = false
        // The post string is split into &-separated key=value pairs, and pairs without '=' are
        // skipped. Values are used as they appear, with no URL decoding, and a value that contains
        // '=' keeps only its text before that '='. For example, "key=abc&txnid=T1&pg=NB" gives
        // merchantKey abc and txnID T1, and it turns on the wide viewport. If a() returns null,
        // all three keep their defaults.
        payUEnvironmentConfig.a()?.split("&")
            ?.forEach {
                val split = it.split("=")
                if (split.size >= 2) {
                    when (split[0]) {
                        "txnid" -> txnID = split[1]
                        "key" -> merchantKey = split[1]
                        "pg" -> if (split[1] == "NB") {
                            isViewPortWideEnabled = true
                        }
                    }
                }
            }

        val customBrowserConfig = CustomBrowserConfig(merchantKey, txnID)
        customBrowserConfig.merchantCheckoutActivityPath = "com.payu.ui.view.activities.CheckoutActivity"
        customBrowserConfig.isViewPortWideEnable = isViewPortWideEnabled
        customBrowserConfig.setAutoApprove(checkoutProConfig.autoApprove)
        customBrowserConfig.isAutoSelectOTP = checkoutProConfig.autoSelectOtp
        // The flag is inverted: showing the exit confirmation requires that the browser's own back
        // dialog stays enabled.
        customBrowserConfig.isDisableBackButtonDialog =
            !checkoutProConfig.showExitConfirmationOnPaymentScreen
        customBrowserConfig.merchantSMSPermission = checkoutProConfig.merchantSmsPermission
        customBrowserConfig.enableSurePay = checkoutProConfig.surePayCount
        customBrowserConfig.merchantResponseTimeout = checkoutProConfig.merchantResponseTimeout
        customBrowserConfig.setPostURL(url)

        // Review order is set up only when the cart has at least one entry. Each cart key/value
        // pair becomes one order-detail row.
        if (!checkoutProConfig.cartDetails.isNullOrEmpty()) {
            customBrowserConfig.setEnableReviewOrder(0)
            val reviewOrderBundle = ReviewOrderBundle()
            checkoutProConfig.cartDetails?.forEach {
                reviewOrderBundle.addOrderDetails(it.key, it.value)
            }
            customBrowserConfig.reviewOrderDefaultViewData = reviewOrderBundle
        }

        // The toolbar is inflated without a parent and handed to the browser. The title is drawn
        // in the text colour at 80% alpha, and the arrow is tinted with the same colour.
        if (toolbarDetails != null) {
            val toolbar = activity.layoutInflater.inflate(R.layout.layout_toolbar, null)
            customBrowserConfig.toolBarView = toolbar

            (toolbar.findViewById<TextView>(R.id.tvPayText)
                .let {
                    it.text = toolbarDetails.title
                    it.setTextColor(toolbarDetails.textColor)
                    it.alpha = 0.8f
                })

            toolbar.setBackgroundColor(toolbarDetails.bgColor)

            (toolbar.findViewById<ImageView>(R.id.ivLeftArrow)
                .let {
                    it.setColorFilter(toolbarDetails.textColor)
                    // With exit confirmation on, a tap asks the Bank to show its dialog. Otherwise
                    // it finishes the browser activity and reports a cancel. If bank is still
                    // null, only the cancelPayment call in the second branch has any effect.
                    it.setOnClickListener {
                        if (checkoutProConfig.showExitConfirmationOnPaymentScreen) {
                            bank?.showBackButtonDialog()
                        } else {
                            bank?.activity?.finish()
                            cancelPayment(baseTransactionListener)
                        }
                    }
                })
        }


        val payUCustomBrowserCallback = object : PayUCustomBrowserCallback {

            override fun onPaymentSuccess(
                payUResponse: String?,
                merchantResponse: String?
            ) {
                notifySuccess(payUResponse, merchantResponse, baseTransactionListener)
            }

            override fun onPaymentFailure(
                payUResponse: String?,
                merchantResponse: String?
            ) {
                notifyFailure(payUResponse, merchantResponse, baseTransactionListener)
            }

            // Termination is not forwarded to the listener.
            override fun onPaymentTerminate() {
            }

            override fun onBackApprove() {
                cancelPayment(baseTransactionListener)
            }

            // A cancel is reported only when no dialog builder is supplied. When a builder is
            // present, nothing is done here.
            override fun onBackButton(builder: AlertDialog.Builder?) {
                if (builder == null) {
                    cancelPayment(baseTransactionListener)
                }
            }

            // The browser calls this with its WebView and Bank. Storing bank here is what lets the
            // toolbar arrow reach the browser.
            override fun setCBProperties(webView: WebView?, bank: Bank?) {
                webView?.webChromeClient = PayUWebChromeClient(bank)
                this@PaymentBrowserLauncher.bank = bank
            }

            // The code and message are copied into the ErrorResponse unchanged.
            override fun onCBErrorReceived(code: Int, errormsg: String?) {
                val error = ErrorResponse().apply {
                    errorCode = code
                    errorMessage = errormsg
                }
                baseTransactionListener?.onError(error)
            }
        }

        // Only a UPI intent payment targets a specific app package. Every other option leaves
        // these settings at their defaults.
        if (paymentOption is UPIOption) {
            if (paymentOption.paymentType == PaymentType.UPI_INTENT) {
                customBrowserConfig.setPackageNameForSpecificApp(paymentOption.packageName)
                customBrowserConfig.isDisableIntentSeamlessFailure = 0
            }
        }

        // The browser gets the whole unparsed post string, not just the three fields read above.
        customBrowserConfig.setPayuPostData(payUEnvironmentConfig.a())

        // The browser is launched last, after the config and the callback are complete.
        val customBrowser = CustomBrowser()
        customBrowser.addCustomBrowser(
            activity,
            customBrowserConfig,
            payUCustomBrowserCallback,
        )

    }

    /**
     * The progress dialog is hidden before the cancel is reported. With a null listener this
     * method does nothing.
     */
    fun cancelPayment(baseTransactionListener: BaseTransactionListener?) {
        baseTransactionListener?.showProgressDialog(false)
        baseTransactionListener?.onPaymentCancel()
    }

    /**
     * Both raw responses are wrapped in a map under payuResponse and merchantResponse, and either
     * value may be null. notifySuccess builds the same map.
     */
    fun notifyFailure(
        payuResponse: String?,
        merchantResponse: String?,
        baseTransactionListener: BaseTransactionListener?
    ) {
        val resultMap = HashMap<String, String?>()
        resultMap["payuResponse"] = payuResponse
        resultMap["merchantResponse"] = merchantResponse
        baseTransactionListener?.showProgressDialog(false)
        baseTransactionListener?.onPaymentFailure(resultMap)
    }

    fun notifySuccess(
        payuResponse: String?,
        merchantResponse: String?,
        baseTransactionListener: BaseTransactionListener?
    ) {
        val resultMap = HashMap<String, String?>()
        resultMap["payuResponse"] = payuResponse
        resultMap["merchantResponse"] = merchantResponse
        baseTransactionListener?.showProgressDialog(false)
        baseTransactionListener?.onPaymentSuccess(resultMap)
    }
}
