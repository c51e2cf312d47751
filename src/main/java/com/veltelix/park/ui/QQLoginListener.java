/*
 * Receives the QQ login callbacks through com.tencent.tauth.c. Only b(JSONObject) acts: it hands
 * the JSON to saveToken, and both a methods ignore their calls.
 */
package com.veltelix.park.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**调用QQ登录接口后结果监听接口, 当用户拒绝授权, 授权失败或授权成功, 会调用以下接口 */

class QQLoginListener implements com.tencent.tauth.c {

	/**
	 * 登录成功后的返回结果，一般包括三个值 1、openid 用户或应用的唯一标识 2、access_token 基于用户身份的认证符
	 * 3、expires_in Access_Token的过期时间，单位为秒（s）
	 */
	@Override
	public void b(JSONObject jsonObject) {
		saveToken(jsonObject);

	}

	@Override
	public void a(com.tencent.tauth.e loginError) {

	}

	@Override
	public void a() {

	}

	final SetBottomFramgment fragment;

	QQLoginListener(SetBottomFramgment fragment) {
		this.fragment = fragment;
	}

	protected void saveToken(JSONObject jsonObject) {

		// Every key must be present, including appid, pay_token, pf and pfkey, whose values are
		// discarded. getString throws JSONException on a missing key, and the catch below then
		// skips all storing.
		try {
			jsonObject.getString("appid");
			jsonObject.getString("pay_token");
			String openid = jsonObject.getString("openid");
			String expires = jsonObject.getString("expires_in");
			jsonObject.getString("pf");
			jsonObject.getString("pfkey");
			String token = jsonObject.getString("access_token");

			com.b.a.a.a_2 accessToken = new com.b.a.a.a_2(token, expires);
			com.b.a.a.b.a_2.b(fragment.context, accessToken);
			com.b.a.a.b.a_2.d(fragment.context, openid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
