/* Stand-in for the WeChat SDK's send-message request. */
package com.tencent.mm.sdk.openapi;

public class j {
	/** transaction */
	public String a;
	/** message */
	public WXMediaMessage b;
	/** scene: 0 chat, 1 timeline */
	public int c;
}
