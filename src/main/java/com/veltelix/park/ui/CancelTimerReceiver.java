/*
 * Cancels the shared play-time timer when the cancel broadcast arrives, then unregisters itself.
 */
package com.veltelix.park.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.android.intent.cancel.timer.action (sent when the kid park is left for the mama
 * park) and stops the play-time timer.
 */
class CancelTimerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		KidParkFragment.cancelTimer();
		// Unregistering after one delivery fits startTimer, which registers a new receiver each
		// time it starts a timer.
		context.unregisterReceiver(this);
	}
}
