package com.veltelix.park.ui;

/**
 * Reuses UserInfoResponseListener unchanged. The two nulls are ignored by that constructor.
 */
class WeiboUserInfoCallback extends UserInfoResponseListener {
	final WeiboAuthListener listener;

	WeiboUserInfoCallback(WeiboAuthListener weiboAuthListener, SetBottomFramgment setBottomFramgment) {
		super(setBottomFramgment, null, null);
		this.listener = weiboAuthListener;
	}
}
