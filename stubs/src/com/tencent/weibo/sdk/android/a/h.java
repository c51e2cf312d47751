/*
 * Stand-in for the Tencent Weibo SDK's weibo API. The share service is not rebuilt and there is no network:
 * add-picture-url sends nothing; the app passes no callback, so there is nothing to answer.
 */
package com.tencent.weibo.sdk.android.a;

import android.content.Context;

import com.tencent.weibo.sdk.android.b.a_2;

public class h {
	final a_2 account;

	public h(a_2 account) {
		this.account = account;
	}

	/** add_pic_url */
	public void a(Context context, String content, String format, double longitude, double latitude, String picUrl,
			int syncflag, int compatibleflag, Object callback, Class<?> targetClass, int resultType) {
	}
}
