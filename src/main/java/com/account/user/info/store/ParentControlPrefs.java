/*
 * Static readers for the parental-control settings. The lock password and the Wi-Fi setting come
 * from the default shared preferences, under keys named in com.b.a.a.b.a_2, and the play-time
 * limit is passed through to that class.
 */
package com.account.user.info.store;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Lock password, play-time limit and Wi-Fi-only setting, read where the keeper stores them.
 */
public class ParentControlPrefs {
	/** The lock password md5, "" when the lock is off. */
	public static String getLockPasswordMd5(Context ctx) {
		// When no value was ever stored, the empty string is the fallback.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(com.b.a.a.b.a_2.LOCK_PASSWORD, "");
	}

	/** The play-time limit in minutes, 0 when off. */
	public static int getPlayTimeLimit(Context ctx) {
		return com.b.a.a.b.a_2.l(ctx);
	}

	/** 1 when lessons download over Wi-Fi only. */
	public static int getWifiOnly(Context ctx) {
		// Falls back to 0 when nothing was stored under the key.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(com.b.a.a.b.a_2.WIFI_ONLY, 0);
	}
}
