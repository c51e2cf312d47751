/*
 * Runs StoreFragment.submitLove off the UI thread with the loved state and the button captured at
 * construction.
 */
package com.veltelix.park.ui;

import android.widget.CompoundButton;

class LoveSubmitThread extends Thread {
	final StoreFragment fragment;
	
	private final boolean loved;
	private final CompoundButton button;
	
	LoveSubmitThread(StoreFragment fragment, boolean loved, CompoundButton button) {
		this.fragment = fragment;
		this.loved = loved;
		this.button = button;
	}
	
	@Override
	public void run() {
		fragment.submitLove(loved, button);
	}
}
