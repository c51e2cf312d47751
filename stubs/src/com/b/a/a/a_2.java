// Stand-in for the Sina Weibo SDK's access token: the token string and its expiry time.
package com.b.a.a;

public class a_2 {
	private final String token;
	private final long expiresAt;

	public a_2(String token, String expiresIn) {
		this.token = token == null ? "" : token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (Exception e) {
		}
		this.expiresAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	/** The session is valid while there is a token that has not expired. */
	public boolean a() {
		return token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}

	public String b() {
		return token;
	}

	public long d() {
		return expiresAt;
	}
}
