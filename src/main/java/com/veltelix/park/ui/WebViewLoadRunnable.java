/*
 * Runnable that shows the activity's prompt on whichever thread runs it.
 */
package com.veltelix.park.ui;

class WebViewLoadRunnable implements Runnable {
	final WebViewActivity activity;
	WebViewLoadRunnable(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showTaobaoPrompt();
	}
}
