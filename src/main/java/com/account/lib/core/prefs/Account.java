package com.account.lib.core.prefs;

import android.content.Context;

import com.account.user.login.prefs.AccountPrefs;

/**
 * The signed-in user and login key, as AccountPrefs keeps them.
 */
public class Account {
	public static String getUserId(Context ctx) {
		return AccountPrefs.getUser(ctx);
	}

	public static String getLoginKey(Context ctx) {
		return AccountPrefs.getLoginKey(ctx);
	}
}
