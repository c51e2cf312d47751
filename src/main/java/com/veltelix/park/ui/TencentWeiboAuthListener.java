/*
 * Tencent Weibo SSO callbacks for WeiboDialogFragment. A failure toasts its result code, and a
 * pass hands each token field, with a key name, to com.tencent.weibo.sdk.android.a.b.j. A missing
 * or mismatched Weibo app falls back to the SDK's Authorize activity.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.veltelix.park.util.Logger;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

class TencentWeiboAuthListener implements OnAuthListener {
	private final Context context;
	final WeiboDialogFragment fragment;
	
	TencentWeiboAuthListener(WeiboDialogFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}
	
	@Override
	public void onAuthFail(int result, String err) {
		Toast.makeText(fragment.getActivity(), "result : " + result, 1000).show();

	}

	@Override
	public void onAuthPassed(String name, WeiboToken token) {
		Logger.log("prime weibo", " QQ ---");
		Toast.makeText(fragment.getActivity(), "passed", 1000).show();
		// Each call uses the context given at construction, not the fragment's activity.
		com.tencent.weibo.sdk.android.a.b.j.a(context, "ACCESS_TOKEN", token.accessToken);
		com.tencent.weibo.sdk.android.a.b.j.a(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
		com.tencent.weibo.sdk.android.a.b.j.a(context, "OPEN_ID", token.openID);
		// REFRESH_TOKEN is always passed as an empty string.
		com.tencent.weibo.sdk.android.a.b.j.a(context, "REFRESH_TOKEN", "");
		com.tencent.weibo.sdk.android.a.b.j.a(context, "CLIENT_ID", com.tencent.weibo.sdk.android.a.b.j
				.a().getProperty("APP_KEY"));
		// Whole seconds: milliseconds divided by 1000, so for example 5,999 ms gives 5.
		com.tencent.weibo.sdk.android.a.b.j.a(context, "AUTHORIZETIME",
				String.valueOf((System.currentTimeMillis() / 1000)));
	}

	@Override
	public void onWeiBoNotInstalled() {
		// Both fallbacks start the same Authorize screen from the fragment.
		Intent i = new Intent(fragment.getActivity(),
				Authorize.class);
		fragment.startActivity(i);
	}

	@Override
	public void onWeiboVersionMisMatch() {
		Intent i = new Intent(fragment.getActivity(),
				Authorize.class);
		fragment.startActivity(i);
	}	
}
