/*
 * Receives the outcome of the authorization dialog for a WeiboDialogFragment. On success it stores
 * the token in the fragment's static accessToken and passes it, with the fragment's context, to
 * com.b.a.a.b.a_2.a. It then posts the fragment's pending content and image. Error, exception and
 * cancel outcomes only show a long toast.
 */
package com.veltelix.park.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.veltelix.park.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

class AuthDialogListener implements com.b.a.a.g {
	final WeiboDialogFragment fragment;
	
	AuthDialogListener(WeiboDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void a(Bundle values) {
		Logger.log("prime weibo", "---AuthDialogListener--onComplete-");
		// The token is built from the bundle's access_token and expires_in strings. Sharing goes
		// ahead only when the new token's a() returns true.
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		WeiboDialogFragment.accessToken = new com.b.a.a.a_2(token, expires_in);
		if (WeiboDialogFragment.accessToken.a()) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			Date date = new Date(WeiboDialogFragment.accessToken.d());
			format.format(date);

			try {
				// A missing class is only logged, and the method carries on either way.
				Class.forName("com.b.a.a.a.c");
			} catch (ClassNotFoundException e) {
				Logger.log("prime",
						"com.weibo.sdk.android.api.WeiboAPI not found");
			}
			com.b.a.a.b.a_2.a(fragment.ctx, WeiboDialogFragment.accessToken);
			fragment.shareWeiboBySina(fragment.content, fragment.imgUrl);
		}
	}

	@Override
	public void a(com.b.a.a.k error) {
		Toast.makeText(fragment.getActivity(), "Auth error : " + error.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void a(com.b.a.a.l exception) {
		Logger.log("prime weibo", "---AuthDialogListener--onWeiboException-");
		Toast.makeText(fragment.getActivity(), "Auth exception : " + exception.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void a() {
		Toast.makeText(fragment.getActivity(), "Auth cancel", Toast.LENGTH_LONG).show();
	}
}
