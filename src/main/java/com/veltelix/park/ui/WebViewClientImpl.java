/*
 * Keeps every link in the same WebView. Each URL is loaded into the view, and true is returned so
 * the system does not handle it.
 */
package com.veltelix.park.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientImpl extends WebViewClient {
	final WebViewActivity activity;
	
	WebViewClientImpl(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String callBackUrl) {
		view.loadUrl(callBackUrl);
		return true;
	}
}
