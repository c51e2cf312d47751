/* Stand-in for the Tencent Weibo SDK's account model: token, open id, expiry. */
package com.tencent.weibo.sdk.android.b;

public class a_2 {
	final String accessToken;
	String openId;
	long expiresIn;

	public a_2(String accessToken) {
		this.accessToken = accessToken;
	}

	public void a(String openId) {
		this.openId = openId;
	}

	public void a(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
