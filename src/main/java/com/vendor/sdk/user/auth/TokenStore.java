/*
 * Reads the stored key and maps both null and the empty string to null, so callers only need to
 * check for null.
 */
package com.vendor.sdk.user.auth;

import android.content.Context;
import android.text.TextUtils;

/**
 * The server login key, null when nobody is signed in.
 */
public class TokenStore {
	public static String getToken(Context ctx) {
		String key = com.b.a.a.b.a_2.d(ctx);
		return TextUtils.isEmpty(key) ? null : key;
	}
}
