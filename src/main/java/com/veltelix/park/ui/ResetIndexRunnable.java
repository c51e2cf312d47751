package com.veltelix.park.ui;

class ResetIndexRunnable implements Runnable {
	final SetBottomFramgment fragment;

	ResetIndexRunnable(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void run() {
		// Sets index to -1 and whichView to the same 5 that the kid list paths use.
		this.fragment.index = -1;
		this.fragment.whichView = 5;
	}
}
