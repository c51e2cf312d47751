/*
 * Stand-in for the Sina Weibo SDK's single-sign-on handler (SsoHandler). Authorize answers at once (com.b.a.a.e_2),
 * so no sign-in activity result comes back for it to take.
 */
package com.b.a.a.d;

import android.app.Activity;
import android.content.Intent;

import com.b.a.a.e_2;

public class a_2 {
	public a_2(Activity activity, e_2 weibo) {
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}
}
