/*
 * Passes message 0, posted by queryDb from the load thread, to updateView on this handler's
 * looper.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

class KidParkItemHandler extends Handler {
	private final KidParkItemFragment itemFragment;

	KidParkItemHandler(KidParkItemFragment fragment) {
		this.itemFragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			itemFragment.updateView();
			break;
		}
	}
}
