/*
 * Swaps in the main welcome layout and then binds views. bindViews must follow setContentView so
 * the new views exist.
 */
package com.veltelix.park.ui;

import com.veltelix.park.R;

class WelcomeLayoutRunnable implements Runnable {
	final WelcomeActivity activity;
	WelcomeLayoutRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.setContentView(R.layout.welcome_layout_main);
		activity.bindViews();
	}
}
