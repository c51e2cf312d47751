/* Stand-in for the Sina Weibo SDK's statuses API (StatusesAPI): upload answers the new status's JSON (see c). */
package com.b.a.a.a;

import android.os.Bundle;

import com.b.a.a.c.h;

public class a_2 extends c {
	public a_2(com.b.a.a.a_2 token) {
		super(token);
	}

	/** statuses/upload: text, picture file, latitude, longitude. */
	public void a(String status, String file, String lat, String lon, h listener) {
		Bundle params = new Bundle();
		params.putString("status", status);
		params.putString("pic", file);
		params.putString("lat", lat);
		params.putString("long", lon);
		a("statuses/upload", params, listener);
	}
}
