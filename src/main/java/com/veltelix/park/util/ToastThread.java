package com.veltelix.park.util;

import android.os.Looper;
import android.widget.Toast;

import com.veltelix.park.R;

class ToastThread extends Thread {
	final CrashHandler handler;

	ToastThread(CrashHandler handler) {
		this.handler = handler;
	}

	public void run() {
		// A Toast needs a Looper on the calling thread; loop() keeps this thread running so the
		// toast can show.
		Looper.prepare();
		Toast.makeText(handler.context, handler.context.getString(R.string.exception_tint),
				Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
