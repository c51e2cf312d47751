/* Stand-in for the Sina Weibo SDK's exception (WeiboException). */
package com.b.a.a;

public class l extends Exception {
	public l(String message) {
		super(message);
	}
}
