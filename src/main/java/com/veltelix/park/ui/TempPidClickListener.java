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
			DialogInterface arg0,
			int arg1)
	{
		// Copies the kid's picture URL only when it equals "src=img". Any other value leaves
		// tempPidUrl unchanged.
		if (fragment.tempKid
				.getPidUrl()
				.equals("src=img"))
		{
            fragment.tempPidUrl = fragment.tempKid.getPidUrl();
		}
	}
}
