// Stand-in for the Sina Weibo SDK's preferences keeper, used by the app to store its sign-in tokens,
// login mode, last user, kid and setting values. It stores them for real in the application's
// default SharedPreferences (the kid nickname under the app's own CURRENT_KID_NICK_NAME key).
package com.b.a.a.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class a_2 {
	public static final String LOGIN_KEY = "keeper_login_key";
	public static final String LOGIN_MODE = "keeper_login_mode";
	public static final String LAST_MAIL = "keeper_last_mail";
	public static final String QQ_OPEN_ID = "keeper_qq_open_id";
	public static final String SINA_UID = "keeper_sina_uid";
	public static final String KID_ID = "keeper_kid_id";
	public static final String PLAY_LIMIT = "keeper_play_limit";
	public static final String LOCK_PASSWORD = "keeper_lock_password";
	public static final String WIFI_ONLY = "keeper_wifi_only";

	private static SharedPreferences p(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	private static void put(Context ctx, String key, String value) {
		p(ctx).edit().putString(key, value).commit();
	}

	private static void put(Context ctx, String key, int value) {
		p(ctx).edit().putInt(key, value).commit();
	}

	private static String get(Context ctx, String key) {
		return p(ctx).getString(key, "");
	}

	private static void putToken(Context ctx, String key, com.b.a.a.a_2 token) {
		put(ctx, key + "_token", token.b());
		p(ctx).edit().putLong(key + "_expires", token.d()).commit();
	}

	private static com.b.a.a.a_2 getToken(Context ctx, String key) {
		long left = (p(ctx).getLong(key + "_expires", 0) - System.currentTimeMillis()) / 1000;
		return new com.b.a.a.a_2(get(ctx, key + "_token"), String.valueOf(left));
	}

	/** Sina token. */
	public static void a(Context ctx, com.b.a.a.a_2 token) {
		putToken(ctx, "keeper_sina", token);
	}

	public static com.b.a.a.a_2 a(Context ctx) {
		return getToken(ctx, "keeper_sina");
	}

	/** QQ token. */
	public static void b(Context ctx, com.b.a.a.a_2 token) {
		putToken(ctx, "keeper_qq", token);
	}

	public static com.b.a.a.a_2 b(Context ctx) {
		return getToken(ctx, "keeper_qq");
	}

	/** Server login key. */
	public static void b(Context ctx, String loginKey) {
		put(ctx, LOGIN_KEY, loginKey);
	}

	public static String d(Context ctx) {
		return get(ctx, LOGIN_KEY);
	}

	/** Login mode: 0 none, 1 QQ, 2 Sina, 3 mail. */
	public static void b(Context ctx, int mode) {
		put(ctx, LOGIN_MODE, mode);
	}

	public static int j(Context ctx) {
		return p(ctx).getInt(LOGIN_MODE, 0);
	}

	/** Last mail user and md5 password. */
	public static void a(Context ctx, String mail, String password) {
		put(ctx, LAST_MAIL, mail);
		put(ctx, "keeper_last_password", password);
	}

	public static String[] h(Context ctx) {
		return new String[] { get(ctx, LAST_MAIL), get(ctx, "keeper_last_password") };
	}

	/** QQ nickname. */
	public static void a(Context ctx, String nickname) {
		put(ctx, "keeper_qq_nickname", nickname);
	}

	public static String c(Context ctx) {
		return get(ctx, "keeper_qq_nickname");
	}

	/** Sina screen name. */
	public static void c(Context ctx, String screenName) {
		put(ctx, "keeper_sina_name", screenName);
	}

	public static String e(Context ctx) {
		return get(ctx, "keeper_sina_name");
	}

	/** QQ open id. */
	public static void d(Context ctx, String openId) {
		put(ctx, QQ_OPEN_ID, openId);
	}

	public static String f(Context ctx) {
		return get(ctx, QQ_OPEN_ID);
	}

	/** Sina uid. */
	public static void e(Context ctx, String uid) {
		put(ctx, SINA_UID, uid);
	}

	public static String g(Context ctx) {
		return get(ctx, SINA_UID);
	}

	/** Default kid id, 0 none. */
	public static void a(Context ctx, int kidId) {
		put(ctx, KID_ID, kidId);
	}

	public static int i(Context ctx) {
		return p(ctx).getInt(KID_ID, 0);
	}

	/** Default kid age. */
	public static void c(Context ctx, int age) {
		put(ctx, "keeper_kid_age", age);
	}

	/** Default kid nickname, the app's CURRENT_KID_NICK_NAME. */
	public static void f(Context ctx, String nickname) {
		put(ctx, "CURRENT_KID_NICK_NAME", nickname);
	}

	public static String k(Context ctx) {
		return p(ctx).getString("CURRENT_KID_NICK_NAME", null);
	}

	/** Play-time limit in minutes, 0 off. */
	public static void d(Context ctx, int minutes) {
		put(ctx, PLAY_LIMIT, minutes);
	}

	public static int l(Context ctx) {
		return p(ctx).getInt(PLAY_LIMIT, 0);
	}

	/** Lock password md5, "" off. */
	public static void g(Context ctx, String md5) {
		put(ctx, LOCK_PASSWORD, md5);
	}

	/** Wi-Fi-only download, 1/0. */
	public static void e(Context ctx, int wifiOnly) {
		put(ctx, WIFI_ONLY, wifiOnly);
	}
}
