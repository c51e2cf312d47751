/*
 * Starts QQLoginTask from a separate thread that first prepares a Looper of its own, and shows the
 * not_net toast when the network check fails.
 */
package com.veltelix.park.ui;

import android.os.Looper;

import com.veltelix.park.R;

class QQLoginThread extends Thread {

	final SetBottomFramgment fragment;

	QQLoginThread(SetBottomFramgment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Looper.prepare();

		if (com.veltelix.park.util.NetworkUtils
				.checkNetworkWithToast(fragment.context)) {
			new QQLoginTask(this).execute();
		} else {
			fragment.showToast(R.string.not_net);
		}
	}

}
