/*
 * Stand-in for the WeChat SDK's API. WeChat is not installed here, and the stand-in says so: it is not installed,
 * supports no API, and registering or sending fails, so the app shows its own "not installed" message.
 */
package com.tencent.mm.sdk.openapi;

public class e {
	/** Register the app id. */
	public boolean a(String appId) {
		return false;
	}

	/** Whether WeChat is installed. */
	public boolean a() {
		return false;
	}

	/** The supported API level of the installed WeChat. */
	public int b() {
		return 0;
	}

	/** Whether the installed WeChat supports the API. */
	public boolean c() {
		return false;
	}

	/** Send a request. */
	public boolean a(j req) {
		return false;
	}
}
