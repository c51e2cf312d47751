/*
 * Handles the positive button of the system update dialog. It stores the current SDK level so the
 * prompt stops, deletes all stored download records, reloads the first page into the current
 * fragment and posts 0 to its handler. It then replaces the rightView container with a new
 * ParkItemFragment for the same category, age and title.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.veltelix.park.R;
import com.veltelix.park.data.LessonDownloadStore;
import com.veltelix.park.util.VelteLixUtils;

class UpdateConfirmListener implements
DialogInterface.OnClickListener
{
	final ParkItemFragment fragment;
	UpdateConfirmListener(ParkItemFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(
			DialogInterface dialog,
			int which)
	{
		VelteLixUtils.putPrefInt(
				fragment.context,
				"first_version_launch",
				android.os.Build.VERSION.SDK_INT);
		new LessonDownloadStore(
				fragment.context).deleteAll();
		fragment.getDataFromDBFromPos(0);
		fragment.handler.sendEmptyMessage(0);
		FragmentTransaction fragmentTransaction = fragment
				.getFragmentManager()
				.beginTransaction();
		ParkItemFragment parkFragment = new ParkItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(
				"park_curr_id",
				fragment.park_curr_id);
		bundle.putInt(
				"park_curr_age",
				fragment.park_curr_age);
		bundle.putString(
				"title",
				fragment.title);
		parkFragment.setArguments(bundle);
		// Set before commit, so the new fragment's first init skips checkSystemUpdate.
		parkFragment.isShowUp = false;
		parkFragment.setScreenValue(
				fragment.screenWidth,
				fragment.screenHeight);
		fragmentTransaction
				.replace(R.id.rightView,
						parkFragment);
		fragmentTransaction.commit();
	}
}
