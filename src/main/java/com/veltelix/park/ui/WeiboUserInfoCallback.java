/*
 * A user-info callback that keeps a reference to the WeiboAuthListener whose successful
 * authorization created it.
 */
package com.veltelix.park.ui;

/**
 * Reuses UserInfoResponseListener unchanged.
 */
class WeiboUserInfoCallback extends UserInfoResponseListener {
	final WeiboAuthListener listener;

	WeiboUserInfoCallback(WeiboAuthListener weiboAuthListener, SetBottomFramgment setBottomFramgment) {
		super(setBottomFramgment);
		this.listener = weiboAuthListener;
	}
}
