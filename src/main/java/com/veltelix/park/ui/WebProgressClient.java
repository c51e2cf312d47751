/*
 * Mirrors WebView load progress in the given dialog as a percentage, such as "42%", and dismisses
 * the dialog once progress reaches 100.
 */
package com.veltelix.park.ui;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
	final WebViewActivity activity;
	private final ProgressDialog progressDialog;
	
	WebProgressClient(WebViewActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		progressDialog.setMessage(progress + "%");
		if (progress >= 100) {
			progressDialog.dismiss();
		}
	}
}
