/*
 * Stand-in for the Tencent Weibo SDK's web sign-in screen. The service is not rebuilt: the screen signs in at once
 * (the one user of the app key; the token is built from the app key and the time), keeps the token, open id and
 * expiry in the SDK's store (com.tencent.weibo.sdk.android.a.b.j) as the web sign-in does, and closes.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.a.b.j;

public class Authorize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appKey = j.a().getProperty("APP_KEY");
		j.a(this, "ACCESS_TOKEN", appKey + "." + Long.toString(System.currentTimeMillis(), 36));
		// The expiry is a fixed value, whereas the web sign-in stores the expiry the service
		// grants.
		j.a(this, "EXPIRES_IN", "604800");
		j.a(this, "OPEN_ID", Integer.toHexString(appKey.hashCode()).toUpperCase());
		setResult(RESULT_OK);
		finish();
	}
}
