/*
 * Broadcast receiver bound at construction to one BaseActivity. It checks no action itself, so
 * which broadcasts finish the activity depends on the filter used to register it.
 */
package com.veltelix.park.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity when the "com.android.intent.finish.action" broadcast arrives.
 */
class FinishReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	FinishReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
