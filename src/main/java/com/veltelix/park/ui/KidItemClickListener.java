/*
 * Opens the edit view for a tapped kid. It records the row position in index and that kid's name
 * in mLastNickName, the pair DeleteKidListener later uses, clicks the adapter holder's button,
 * sets whichView to IS_BABY_EDIT and replaces the frame's content with a new SettingContentView.
 */
package com.veltelix.park.ui;

import android.view.View;
import android.widget.AdapterView;

import com.veltelix.park.util.KidInfo;

class KidItemClickListener implements AdapterView.OnItemClickListener {
	final SetBottomFramgment fragment;

	KidItemClickListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.fragment.index = position;
		this.fragment.mLastNickName = ((KidInfo) this.fragment.kids.get(position)).getName();
		this.fragment.adapter.holder.button.performClick();
		this.fragment.whichView = SetBottomFramgment.IS_BABY_EDIT;
		this.fragment.frame.removeAllViews();
		this.fragment.frame.addView(new SettingContentView(this.fragment, this.fragment.context));
	}
}
