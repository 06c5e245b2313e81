/*
 * Callbacks for page loading progress, page start and page finish, keyed by an int id.
 */
package com.razorpay;

import android.webkit.WebView;

interface AddOnPresenter {

	void onProgressChanges(int progress, int id);
	void onPageStarted(int id, WebView webView, String url);
	void onPageFinished(int id, WebView webView, String url);
}
