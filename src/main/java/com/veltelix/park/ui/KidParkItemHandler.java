package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers message 0 from the load thread to updateView.
 */
class KidParkItemHandler extends Handler {
	private final KidParkItemFragment itemFragment;

	KidParkItemHandler(KidParkItemFragment f) {
		this.itemFragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final int what = msg.what;
		switch (what) {
		case 0:
			itemFragment.updateView();
			break;
		}
	}
}
