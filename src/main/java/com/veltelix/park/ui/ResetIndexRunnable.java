package com.veltelix.park.ui;

class ResetIndexRunnable implements Runnable {
	final SetBottomFramgment fragment;

	ResetIndexRunnable(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void run() {
		// Sets index to -1 and whichView to IS_BABY_EDIT, as the kid list paths do.
		this.fragment.index = -1;
		this.fragment.whichView = SetBottomFramgment.IS_BABY_EDIT;
	}
}
