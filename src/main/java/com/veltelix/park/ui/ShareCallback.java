/*
 * Callback for the post made by WeiboDialogFragment.shareWeiboBySina. A String result dismisses
 * the fragment, while an error is only logged and leaves it open.
 */
package com.veltelix.park.ui;

import com.veltelix.park.util.Logger;

class ShareCallback implements com.b.a.a.c.h {
	final WeiboDialogFragment fragment;
	
	ShareCallback(WeiboDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(com.b.a.a.l e) {
		Logger.log("prime weibo", "---shareWeiboBySina--onError-");
	}

	@Override
	public void a(String content) {
		fragment.dismiss();
		Logger.log("prime weibo", "---shareWeiboBySina--onComplete-");
	}
}
