package com.veltelix.park.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriBase64Encoder {
	
	public static String encodeUriToBase64(Context context, String uriStr){
		InputStream in;
		byte[] bytes = new byte[0];
		try {
			in = context
			.getContentResolver().openInputStream(
					Uri.parse(uriStr));
			
			// The whole stream is read in 1024-byte chunks; DEFAULT encoding inserts line breaks. A
			// missing or unreadable file leaves no bytes, so an empty picture is sent.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			bytes = out.toByteArray();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// base64编码
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

}
