/*
 * Runs the fragment's queryDb on its own thread, so the database read stays off the UI thread.
 */
package com.veltelix.park.ui;

class KidParkItemLoadThread extends Thread {

	private final KidParkItemFragment itemFragment;

	KidParkItemLoadThread(KidParkItemFragment fragment) {
		super();
		this.itemFragment = fragment;
	}

	public void run() {
		super.run();
		itemFragment.queryDb();
	}
}
