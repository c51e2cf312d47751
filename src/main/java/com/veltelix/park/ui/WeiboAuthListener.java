/*
 * Handles the Weibo authorization callback. A bundle with a code only shows a toast; otherwise a
 * token is built from access_token and expires_in, and when its a() returns true the token and uid
 * are stored and user info is requested with a WeiboUserInfoCallback. The k error callback clears
 * cookies; the other two callbacks do nothing.
 */
package com.veltelix.park.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.b.a.a.a_2;
import com.b.a.a.g;
import com.b.a.a.k;
import com.b.a.a.l;
import com.b.a.a.a.b;

import java.text.SimpleDateFormat;
import java.util.Date;

class WeiboAuthListener implements g {
	final SetBottomFramgment fragment;

	WeiboAuthListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void a(Bundle values) {
		String code = values.getString("code");
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		this.fragment.uidString = values.getString("uid");
		// A non-null code returns before accessToken is replaced.
		if (code != null) {
			Toast.makeText(this.fragment.activity, "认证code成功", Toast.LENGTH_SHORT).show();
			return;
		}
		SetBottomFramgment.accessToken = new a_2(token, expires_in);
		if (SetBottomFramgment.accessToken.a()) {
			// The formatted expiry date is computed and discarded.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			sdf.format(new Date(SetBottomFramgment.accessToken.d()));
			com.b.a.a.b.a_2.a(this.fragment.activity, SetBottomFramgment.accessToken);
			Toast.makeText(this.fragment.activity, "认证成功", Toast.LENGTH_SHORT).show();
			com.b.a.a.b.a_2.e(this.fragment.context, this.fragment.uidString);
			// The uid is read as the long the users API takes; Long.valueOf throws
			// NumberFormatException only for a null or non-numeric uid.
			new b(SetBottomFramgment.accessToken).a(Long.valueOf(this.fragment.uidString).longValue(), new WeiboUserInfoCallback(this, this.fragment));
		}
	}

	@Override
	public void a(k e) {
		this.fragment.clearCookies();
	}

	@Override
	public void a() {
	}

	@Override
	public void a(l e) {
	}

}
