/*
 * Sets index to 0 and whichView to IS_BABY_EDIT, waits 1.5 seconds off the UI thread, then on the
 * UI thread clicks the adapter holder's button and rebuilds the frame with a new
 * SettingContentView.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;

class DelayedRefreshTask extends AsyncTask<Void, Object, Void> {
	final SetBottomFramgment fragment;

	DelayedRefreshTask(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		this.fragment.index = 0;
		this.fragment.whichView = SetBottomFramgment.IS_BABY_EDIT;
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			// An interrupted sleep only logs, so the refresh in onPostExecute still happens.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		this.fragment.adapter.holder.button.performClick();
		this.fragment.frame.removeAllViews();
		this.fragment.frame.addView(new SettingContentView(this.fragment, this.fragment.context));
	}
}
