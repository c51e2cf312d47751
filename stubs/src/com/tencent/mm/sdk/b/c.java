/* Stand-in for the WeChat SDK's util: a bitmap as PNG bytes. */
package com.tencent.mm.sdk.b;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class c {
	public static byte[] a(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
