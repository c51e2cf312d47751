/*
 * Stand-in for the Tencent Weibo SDK's util: values kept in SharedPreferences, and the SDK's config
 * (APP_KEY, APP_KEY_SEC) with placeholder values.
 */
package com.tencent.weibo.sdk.android.a.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;

public class j {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tencent_weibo_sdk", Context.MODE_PRIVATE);
	}

	/** The stored value, "" when there is none. */
	public static String a(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void a(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The config; APP_KEY is a number. */
	public static Properties a() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "100000");
		config.setProperty("APP_KEY_SEC", "YOUR_QQ_WEIBO_APP_SECRET");
		return config;
	}
}
