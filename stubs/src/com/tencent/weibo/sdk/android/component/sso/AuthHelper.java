/*
 * Stand-in for the Tencent Weibo SDK's single-sign-on helper. Sign-in by SSO goes through the Tencent Weibo client,
 * which is not installed here: auth answers the registered listener at once, on the caller's thread, with
 * onWeiBoNotInstalled, and the app then opens the web sign-in (Authorize).
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void auth(Context context, String name) {
		listener.onWeiBoNotInstalled();
	}
}
