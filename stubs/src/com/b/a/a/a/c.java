/*
 * Stand-in for the Sina Weibo SDK's API base (WeiboAPI). No network: each request is answered at once, on the
 * caller's thread, from what it is given. A token that is not valid, or whose session was ended, is refused.
 * Ended sessions are kept in memory only.
 */
package com.b.a.a.a;

import android.os.Bundle;

import com.b.a.a.c.h;
import com.b.a.a.l;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class c {
	private static final Set<String> ended = new HashSet<String>();
	protected final com.b.a.a.a_2 token;

	public c(com.b.a.a.a_2 token) {
		this.token = token;
	}

	/** users/show and account/end_session answer the user, statuses/upload the new status. */
	protected void a(String path, Bundle params, h listener) {
		if (token == null || !token.a() || ended.contains(token.b())) {
			listener.a(new l("21332 invalid_access_token"));
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			if (path.equals("statuses/upload")) {
				// The id is the clock time in milliseconds, whereas the service assigns its own
				// status id, so two uploads in the same millisecond get the same id here.
				answer.put("id", System.currentTimeMillis()).put("text", params.getString("status"));
			} else {
				// the stand-in's tokens are "2.<uid>.<time>" (com.b.a.a.e_2)
				long uid = path.equals("users/show") ? params.getLong("uid") : Long.parseLong(token.b().split("\\.")[1]);
				answer.put("id", uid).put("screen_name", "weibo_" + uid).put("location", "").put("description", "");
				if (path.equals("account/end_session")) {
					ended.add(token.b());
				}
			}
		} catch (Exception e) {
			listener.a(new l(e.toString()));
			return;
		}
		listener.a(answer.toString());
	}
}
