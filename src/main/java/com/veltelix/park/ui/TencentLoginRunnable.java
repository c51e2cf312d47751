/*
 * Runs on the UI thread and calls mTencent.b with the activity, the listener's scope and a new
 * QQLoginListener.
 */
package com.veltelix.park.ui;

class TencentLoginRunnable implements Runnable {
	final TencentRequestListener listener;

	TencentLoginRunnable(TencentRequestListener tencentRequestListener) {
		this.listener = tencentRequestListener;
	}

	@Override
	public void run() {
		this.listener.fragment.mTencent.b(this.listener.fragment.activity, this.listener.scope, new QQLoginListener(this.listener.fragment));
	}
}
