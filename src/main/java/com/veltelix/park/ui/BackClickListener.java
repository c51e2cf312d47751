/*
 * Forwards each click to the fragment's backBeforFramgment and keeps no state besides the fragment
 * reference.
 */
package com.veltelix.park.ui;

import android.view.View;

// 处理返回按钮事件，返回上一次的菜单
class BackClickListener implements View.OnClickListener {
	final SetBottomFramgment fragment;

	BackClickListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.backBeforFramgment();
	}

}
