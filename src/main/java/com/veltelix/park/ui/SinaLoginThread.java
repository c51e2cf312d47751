/*
 * Starts SinaLoginTask from a separate thread that prepares its own Looper. It checks the network
 * against fragment.activity, not fragment.context, and shows the not_net toast when the check
 * fails.
 */
package com.veltelix.park.ui;

import android.os.Looper;

import com.veltelix.park.R;

class SinaLoginThread extends Thread {

	final SetBottomFramgment fragment;

	SinaLoginThread(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void run() {
		Looper.prepare();

		if (com.veltelix.park.util.NetworkUtils
				.checkNetworkWithToast(fragment.activity)) {

			new SinaLoginTask(this).execute();

		} else {
			fragment.showToast(R.string.not_net);
		}
	}

	
}
