package com.veltelix.park.ui;

import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

import java.util.TimerTask;

class KidRestTimerTask extends TimerTask {

	private final KidRestFragment restFragment;

	KidRestTimerTask(KidRestFragment fragment) {
		this.restFragment = fragment;
	}

	/**
	 * Runs once a second on the Timer thread. Ends the rest early when hasPlayTimeLimit is false, by
	 * setting the count to 0 for the handler to time out on the UI thread, and then counts and
	 * saves nothing more. Each tick saves the remaining seconds so a restart resumes, then asks the
	 * handler to refresh.
	 */
	public void run() {
		// Counting stops at 0; the handler then sees 0 and times out.
		if (KidRestFragment.mSeconds > 0) {
			if (!VelteLixUtils.hasPlayTimeLimit(KidRestFragment.mContext)) {
				KidRestFragment.mSeconds = 0;
				if (KidRestFragment.handler != null) {
					KidRestFragment.handler.sendEmptyMessage(0);
				}
				return;
			}
			KidRestFragment.mSeconds--;
			Logger.log("KidRestFragment", "mSeconds: " + KidRestFragment.mSeconds);
			VelteLixUtils.putPrefInt(KidRestFragment.mContext, "kid_park_time", KidRestFragment.mSeconds);
			if (KidRestFragment.handler != null) {
				KidRestFragment.handler.sendEmptyMessage(0);
			}
		}
	}
}
