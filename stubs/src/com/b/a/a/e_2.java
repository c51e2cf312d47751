/*
 * Stand-in for the Sina Weibo SDK's entry point (Weibo). The sign-in service is not rebuilt: authorize answers the
 * listener at once, on the caller's thread, as the service does after a sign-in: access_token, expires_in and uid of
 * the one user of this app key (no "code"). No network.
 */
package com.b.a.a;

import android.content.Context;
import android.os.Bundle;

public class e_2 {
	/** Set by the app: whether the device is on Wi-Fi. */
	public static boolean e;

	private final String appKey;

	private e_2(String appKey) {
		this.appKey = appKey;
	}

	public static e_2 a(String appKey, String redirectUrl) {
		return new e_2(appKey);
	}

	/** Authorize. The token is "2.<uid>.<time>", so the stand-in API (com.b.a.a.a.c) knows whose it is. */
	public void a(Context context, g listener) {
		// Every sign-in here gives the same uid, derived from the app key, whereas the service
		// returns the uid of the user who signed in.
		long uid = appKey.hashCode() & 0x3fffffff;
		Bundle values = new Bundle();
		values.putString("access_token", "2." + uid + "." + Long.toString(System.currentTimeMillis(), 36));
		values.putString("expires_in", "86400");
		values.putString("uid", String.valueOf(uid));
		listener.a(values);
	}

	/** The auth dialog (used by share): the same answer. */
	public void b(Context context, g listener) {
		a(context, listener);
	}
}
