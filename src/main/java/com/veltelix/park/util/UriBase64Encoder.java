package com.veltelix.park.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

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
			
			// Buffer size comes from available() and a single read() fills it; DEFAULT encoding
			// inserts line breaks. A missing file leaves no bytes, so an empty picture is sent.
			bytes = new byte[in.available()];
			in.read(bytes);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// base64编码
		String base64Encoded = Base64.encodeToString(bytes, Base64.DEFAULT);

		return base64Encoded;
	}

}
