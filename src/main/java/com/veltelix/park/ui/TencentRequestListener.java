/*
 * Receives responses for a Tencent request; only the JSONObject callback acts, passing the
 * response to parseUserInfo, and all other callbacks do nothing. parseUserInfo reads nickname and
 * gender into the fragment, passes the nickname to a_2.a and starts a QQLoginThread.
 */
package com.veltelix.park.ui;

import android.util.Log;

import com.b.a.a.b.a_2;
import com.tencent.a.g;
import com.tencent.tauth.b;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class TencentRequestListener implements b {
	final SetBottomFramgment fragment;
	/**
	 * The default "all" is always replaced by the constructor.
	 */
	String scope = "all";
	private boolean shouldRetry = false;

	public TencentRequestListener(SetBottomFramgment setBottomFramgment, String scope, boolean shouldRetry) {
		this.fragment = setBottomFramgment;
		this.scope = scope;
		this.shouldRetry = shouldRetry;
	}

	@Override
	public void a(com.tencent.a.c response, Object state) {
	}

	@Override
	public void a(g response, Object state) {
	}

	@Override
	public void a(IOException e, Object state) {
	}

	@Override
	public void a(Exception e, Object state) {
	}

	@Override
	public void a(MalformedURLException e, Object state) {
	}

	@Override
	public void a(SocketTimeoutException e, Object state) {
	}

	@Override
	public void a(ConnectTimeoutException e, Object state) {
	}

	@Override
	public void a(JSONException e, Object state) {
	}

	@Override
	public void a(JSONObject response, Object state) {
		parseUserInfo(response, state);
	}

	protected void parseUserInfo(JSONObject response, Object state) {
		try {
			// For ret 100030 with shouldRetry set, TencentLoginRunnable is posted to the UI
			// thread, yet parsing still continues below.
			if (response.getInt("ret") == 100030 && this.shouldRetry) {
				this.fragment.activity.runOnUiThread(new TencentLoginRunnable(this));
			}
			this.fragment.nickname = response.getString("nickname");
			this.fragment.gender = response.getString("gender");
			a_2.a(this.fragment.context, this.fragment.nickname);
			new QQLoginThread(this.fragment).start();
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing ret, nickname or gender lands here; the raw response is logged under the
			// tag "usertest" and no QQLoginThread starts.
			Log.e("usertest", response.toString());
		}
	}
}
