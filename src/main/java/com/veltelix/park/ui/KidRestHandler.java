/*
 * Handles message 0 from KidRestTimerTask on the looper of the thread that built it. At zero or
 * below it ends the rest through restTimeOut; otherwise it rewrites the prompt with the minutes
 * left.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

import com.veltelix.park.R;

class KidRestHandler extends Handler {

	private final KidRestFragment restFragment;

	KidRestHandler(KidRestFragment fragment) {
		this.restFragment = fragment;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (KidRestFragment.mSeconds <= 0) {
				KidRestFragment.restTimeOut();
			} else {
				// Minutes are rounded up for display: 59 s and 60 s show 1, while 61 s shows 2.
				int min = (KidRestFragment.mSeconds + 59) / 60;
				String minutes = String.valueOf(min);
				// mContext is null after recycle, so a message queued before recycle skips the
				// text update.
				if (KidRestFragment.mContext != null) {
					String text = KidRestFragment.mContext.getString(R.string.kid_rest);
					KidRestFragment.mTxtPrompt.setText(String.format(text, minutes));
				}
			}
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}
