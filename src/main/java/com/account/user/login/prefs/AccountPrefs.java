/*
 * Chooses the user getter from the login mode value and passes the login key request straight
 * through.
 */
package com.account.user.login.prefs;

import android.content.Context;

/**
 * The signed-in user (mail, QQ open id or Sina uid by login mode, "" when signed out) and the
 * server login key.
 */
public class AccountPrefs {
	public static String getUser(Context ctx) {
		// Only modes 1, 2 and 3 have a getter; any other value, such as 0, gives "".
		switch (com.b.a.a.b.a_2.j(ctx)) {
		case 1:
			return com.b.a.a.b.a_2.f(ctx);
		case 2:
			return com.b.a.a.b.a_2.g(ctx);
		case 3:
			// Mode 3 takes element 0 of the returned array.
			return com.b.a.a.b.a_2.h(ctx)[0];
		default:
			return "";
		}
	}

	public static String getLoginKey(Context ctx) {
		return com.b.a.a.b.a_2.d(ctx);
	}
}
