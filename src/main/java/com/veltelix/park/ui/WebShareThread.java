/*
 * Off the UI thread, sends the activity's goodId through GotoBuyParser along with a login key from
 * com.b.a.a.b.a_2.d.
 */
package com.veltelix.park.ui;

import com.veltelix.park.parser.GotoBuyParser;

class WebShareThread extends Thread {
	final WebViewActivity activity;
	
	WebShareThread(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String loginKey = com.b.a.a.b.a_2.d(activity);
		new GotoBuyParser().sendGotoBuy(activity, activity.goodId, loginKey);
	}
}
