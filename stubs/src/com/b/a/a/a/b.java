/* Stand-in for the Sina Weibo SDK's users API (UsersAPI): show answers the user's JSON (see c). */
package com.b.a.a.a;

import android.os.Bundle;

import com.b.a.a.c.h;

public class b extends c {
	public b(com.b.a.a.a_2 token) {
		super(token);
	}

	/** users/show */
	public void a(long uid, h listener) {
		Bundle params = new Bundle();
		params.putLong("uid", uid);
		a("users/show", params, listener);
	}
}
