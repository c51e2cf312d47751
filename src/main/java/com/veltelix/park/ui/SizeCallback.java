package com.veltelix.park.ui;

import android.os.Bundle;
import android.os.Message;

/**
 * Sends each progress value to the updater's handler as what 1, stored under "size" in a new
 * Message.
 */
class SizeCallback implements ProgressListener {
	final RequestRunnable request;

	SizeCallback(RequestRunnable requestRunnable) {
		this.request = requestRunnable;
	}

	@Override
	public void onProgress(long progress) {
		Message msg = new Message();
		msg.what = 1;
		Bundle data = new Bundle();
		data.putLong("size", progress);
		msg.setData(data);
		this.request.updater.handler.sendMessage(msg);
	}
}
