/*
 * Parses a user-info JSON response, sets the fragment's nickname from screen_name and passes it to
 * a_2.c, and starts SinaLoginThread only while isOnClickCancle is true; the error callback clears
 * cookies.
 */
package com.veltelix.park.ui;

import com.b.a.a.b.a_2;
import com.b.a.a.c.h;
import com.b.a.a.l;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseListener implements h {
	final SetBottomFramgment fragment;

	UserInfoResponseListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void a(String response) {
		try {
			JSONObject json = new JSONObject(response);
			this.fragment.nickname = json.getString("screen_name");
			// The values are discarded, but a response without location or description throws and
			// skips the rest.
			json.getString("location");
			json.getString("description");
			a_2.c(this.fragment.context, this.fragment.nickname);
			if (this.fragment.isOnClickCancle) {
				new SinaLoginThread(this.fragment).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(l e) {
		this.fragment.clearCookies();
	}
}
