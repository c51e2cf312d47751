/*
 * Adds one account call on top of the inherited base. logout packs the app key as "source" and the
 * token as "access_token" into a Bundle, then hands the path, the Bundle and the listener to the
 * inherited a.
 */
package com.veltelix.park.weibo.api;

import android.os.Bundle;

import com.b.a.a.a_2;
import com.b.a.a.c.h;

/**
 * Sina Weibo account API: logout ends the session of the token (account/end_session) and answers the listener
 * with the user who signed out.
 */
public class WeiboAccountApi extends com.b.a.a.a.c {
	public WeiboAccountApi(a_2 token) {
		super(token);
	}

	public void logout(h listener, String appKey, String token) {
		Bundle params = new Bundle();
		params.putString("source", appKey);
		params.putString("access_token", token);
		a("account/end_session", params, listener);
	}
}
