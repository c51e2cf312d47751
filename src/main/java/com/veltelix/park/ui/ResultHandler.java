/*
 * Refreshes the settings view on every message: clicks the adapter holder's button, then replaces
 * the frame's content with a new SettingContentView; msg.what is not read.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	final SetBottomFramgment fragment;

	ResultHandler(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void handleMessage(Message msg) {
		this.fragment.adapter.holder.button.performClick();
		this.fragment.frame.removeAllViews();
		this.fragment.frame.addView(new SettingContentView(this.fragment, this.fragment.context));

	}
}
