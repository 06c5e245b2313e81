package com.payu.custombrowser;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.payu.custombrowser.bean.CustomBrowserConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the checkout maker's payment-page library: the payment page. It posts the payment
 * to the payment server, shows the page the server answers in a WebView and follows it to its
 * end: a page that posts to the merchant's success URL is a success, one that posts to the failure
 * URL a failure; the posted fields (as JSON) are the payment server's response.
 */
public class Bank extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setUseWideViewPort(CustomBrowser.config.isViewPortWideEnable);
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final CustomBrowserConfig config = CustomBrowser.config;
        final PayUCustomBrowserCallback callback = CustomBrowser.callback;
        callback.setCBProperties(webView, this);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final String page = PaymentPage.post(config.getPostURL(), config.getPayuPostData());
                main.post(() -> showPage(config, callback, page));
            } catch (IOException e) {
                main.post(() -> callback.onCBErrorReceived(1, e.toString()));
            }
        }, "payment-page").start();
    }

    private void showPage(CustomBrowserConfig config, PayUCustomBrowserCallback callback, String page) {
        webView.loadDataWithBaseURL(config.getPostURL(), page, "text/html", "UTF-8", null);
        Map<String, String> result = PaymentPage.resultOf(page);
        String action = result.remove("action");
        if (action == null) return;
        String response = new JSONObject(result).toString();
        if (getActivity() != null) getActivity().finish();
        if ("success".equalsIgnoreCase(result.get("status"))) callback.onPaymentSuccess(response, null);
        else callback.onPaymentFailure(response, null);
    }

    /** Asks whether to cancel the payment; yes closes the page and tells the checkout. */
    public void showBackButtonDialog() {
        final PayUCustomBrowserCallback callback = CustomBrowser.callback;
        if (CustomBrowser.config.isDisableBackButtonDialog) {
            callback.onBackButton(null);
            if (getActivity() != null) getActivity().finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage("Do you really want to cancel the transaction?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    callback.onBackApprove();
                    if (getActivity() != null) getActivity().finish();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        callback.onBackButton(builder);
        builder.show();
    }
}
