/*
 * Ends the current session off the UI thread: for mode 2 it logs out through WeiboAccountApi with
 * the token from a_2.a, for mode 1 it calls mTencent.a, and for every mode it then calls the
 * server logout, clears cookies and passes an empty string to a_2.b.
 */
package com.veltelix.park.ui;

import com.b.a.a.b.a_2;
import com.veltelix.park.weibo.api.WeiboAccountApi;

class LogoutThread extends Thread {
	final AccountClickListener listener;
	/** The login mode when the thread is made, before the click resets it to 0. */
	final int loginMode;

	LogoutThread(AccountClickListener accountClickListener) {
		this.listener = accountClickListener;
		this.loginMode = accountClickListener.fragment.whichLoginMode;
	}

	@Override
	public void run() {
		if (this.loginMode == 2) {
			SetBottomFramgment.accessToken = a_2.a(this.listener.fragment.context);
			new WeiboAccountApi(SetBottomFramgment.accessToken).logout(new UserInfoResponseListener(this.listener.fragment), "YOUR_SINA_APP_KEY", SetBottomFramgment.accessToken.b());
		} else if (this.loginMode == 1) {
			this.listener.fragment.mTencent.a(this.listener.fragment.context);
		}
		this.listener.fragment.mUserParser.logout(this.listener.fragment.context, a_2.d(this.listener.fragment.context));
		this.listener.fragment.clearCookies();
		a_2.b(this.listener.fragment.context, "");
	}
}
