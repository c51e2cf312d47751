/*
 * Does nothing, so the stored SDK level stays old and a later ParkItemFragment asks again.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;

class UpdateCancelListener implements
DialogInterface.OnClickListener
{
	final ParkItemFragment fragment;
	UpdateCancelListener(ParkItemFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(
			DialogInterface dialog,
			int which)
	{
	}
}
