/*
 * Stand-in for the Sina Weibo SDK's access token (Oauth2AccessToken), also used by the app for the QQ token:
 * a token string and its expiry, given in seconds from now.
 */
package com.b.a.a;

public class a_2 {
	private final String token;
	private final long expiresTime;

	public a_2(String token, String expiresIn) {
		this.token = token;
		this.expiresTime = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/** Whether the session is valid: a token that has not expired. */
	public boolean a() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String b() {
		return token;
	}

	/** Expiry time, ms since the epoch. */
	public long d() {
		return expiresTime;
	}
}
