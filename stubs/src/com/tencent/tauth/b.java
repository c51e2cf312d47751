/* Stand-in for the QQ connect SDK's request listener (IRequestListener): the answer, or the error that ended the request. */
package com.tencent.tauth;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public interface b {
	void a(JSONObject response, Object state);

	void a(IOException e, Object state);

	void a(MalformedURLException e, Object state);

	void a(JSONException e, Object state);

	void a(ConnectTimeoutException e, Object state);

	void a(SocketTimeoutException e, Object state);

	void a(Exception e, Object state);

	void a(com.tencent.a.c e, Object state);

	void a(com.tencent.a.g e, Object state);
}
