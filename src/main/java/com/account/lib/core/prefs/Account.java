package com.account.lib.core.prefs;

import android.content.Context;

import com.account.user.login.prefs.AccountPrefs;

/**
 * The server login key, as AccountPrefs keeps it.
 */
public class Account {
	public static String getLoginKey(Context ctx) {
		return AccountPrefs.getLoginKey(ctx);
	}
}
