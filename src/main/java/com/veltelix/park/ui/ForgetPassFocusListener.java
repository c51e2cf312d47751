/*
 * Hides the forgot-password text while the watched view has focus and shows it again once focus
 * leaves.
 */
package com.veltelix.park.ui;

import android.view.View;

/**
 * 忘记密码控制
 */
class ForgetPassFocusListener implements
View.OnFocusChangeListener {
	final SetBottomFramgment fragment;
	ForgetPassFocusListener(SetBottomFramgment fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public void onFocusChange(
			View v,
			boolean hasFocus) {
		if (hasFocus) {
			fragment.mLoginForgetPassText
					.setVisibility(View.GONE);
		} else {
			fragment.mLoginForgetPassText
					.setVisibility(View.VISIBLE);
		}
	};
}
