package com.veltelix.park.ui;

import android.content.DialogInterface;

class TempPidClickListener implements DialogInterface.OnClickListener{
	final SetBottomFramgment fragment;
	TempPidClickListener(SetBottomFramgment fragment)
	{
		this.fragment=fragment;
	}
	@Override
	public void onClick(
			DialogInterface dialog,
			int which)
	{
		// Restores the picture accepted before the chooser opened, so a cancelled shot leaves no
		// unwritten file path behind.
		fragment.tempPidUrl = fragment.lastPidUrl;
	}
}
