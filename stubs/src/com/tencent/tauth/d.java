/*
 * Stand-in for the QQ connect SDK's entry point (Tencent). The sign-in service is not rebuilt: login answers the
 * listener at once, on the caller's thread, with the keys the service gives (the one user of this app id; the token
 * is built from the app id and the time) and holds that session. Requests answer from the session. No network.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class d {
	private final String appId;
	private String openId;
	private String token;
	private long expiresTime;

	private d(String appId) {
		this.appId = appId;
	}

	public static d a(String appId, Context context) {
		return new d(appId);
	}

	/** Login. */
	public void a(Activity activity, String scope, c listener) {
		String expires = "7776000";
		a(Integer.toHexString(appId.hashCode()).toUpperCase());
		a(appId + "." + Long.toString(System.currentTimeMillis(), 36), expires);
		Map<String, String> values = new HashMap<String, String>();
		values.put("appid", appId);
		values.put("openid", openId);
		values.put("access_token", token);
		values.put("pay_token", "pay." + token);
		values.put("expires_in", expires);
		values.put("pf", "openmobile_android");
		// The pfkey here is a hash of the token, not a key issued by the service.
		values.put("pfkey", Integer.toHexString(token.hashCode()));
		listener.b(new JSONObject(values));
	}

	/** Login again (re-authorize), as login. */
	public void b(Activity activity, String scope, c listener) {
		a(activity, scope, listener);
	}

	/** Logout: ends the session. */
	public void a(Context context) {
		openId = null;
		token = null;
		expiresTime = 0;
	}

	/** Whether the session is valid. */
	public boolean a() {
		return token != null && System.currentTimeMillis() < expiresTime;
	}

	/** The open id. */
	public String b() {
		return openId;
	}

	public void a(String openId) {
		this.openId = openId;
	}

	/** Sets the token and its expiry in seconds from now. */
	public void a(String token, String expires) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
	}

	/** Request (the app asks user/get_simple_userinfo): answers the listener at once. */
	public void a(String path, Bundle params, String method, b listener, Object state) {
		Map<String, Object> values = new HashMap<String, Object>();
		if (!a()) {
			values.put("ret", 100030);
			values.put("msg", "not signed in");
		} else {
			values.put("ret", 0);
			values.put("msg", "");
			// The nickname and gender are fixed values built from the session, whereas the service
			// returns the signed-in user's own profile.
			values.put("nickname", "qq_" + openId);
			values.put("gender", "男");
		}
		listener.a(new JSONObject(values), state);
	}
}
