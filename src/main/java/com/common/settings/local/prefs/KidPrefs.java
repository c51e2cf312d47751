/*
 * Static setters that forward the kid's id, age and nickname unchanged to com.b.a.a.b.a_2, one
 * call each.
 */
package com.common.settings.local.prefs;

import android.content.Context;

/**
 * The default kid's id, age and nickname, kept by the keeper.
 */
public class KidPrefs {
	public static void setKidId(Context ctx, int id) {
		com.b.a.a.b.a_2.a(ctx, id);
	}

	public static void setKidAge(Context ctx, int age) {
		com.b.a.a.b.a_2.c(ctx, age);
	}

	public static void setKidName(Context ctx, String name) {
		com.b.a.a.b.a_2.f(ctx, name);
	}
}
