/*
 * Defers WelcomeActivity.playVideoThenShow with the two views captured at construction, so it runs
 * on whichever thread or handler executes this runnable.
 */
package com.veltelix.park.ui;

import android.view.View;

class WelcomeViewsRunnable implements Runnable {
	final WelcomeActivity activity;
	private final View firstView;
	private final View secondView;
	
	WelcomeViewsRunnable(WelcomeActivity activity, View firstView, View secondView) {
		this.activity = activity;
		this.firstView = firstView;
		this.secondView = secondView;
	}
	
	@Override
	public void run() {
		activity.playVideoThenShow(firstView, secondView);
	}
}
