package com.veltelix.park.ui;

import android.content.DialogInterface;

import com.veltelix.park.data.RecentlyUseStore;

/**
 * Confirms deletion of the selected kid. index and mLastNickName must point to the same entry in
 * kids.
 */
class DeleteKidListener implements DialogInterface.OnClickListener {
	final SetBottomFramgment fragment;

	DeleteKidListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		new RecentlyUseStore(this.fragment.context).deleteByNickname(this.fragment.mLastNickName);
		this.fragment.deleteKid();
		// index must be a valid position here. The -1 set by ResetIndexRunnable would throw
		// IndexOutOfBoundsException.
		this.fragment.kids.remove(this.fragment.index);
		this.fragment.adapter.notifyDataSetChanged();
		this.fragment.backBeforFramgment();
	}
}
