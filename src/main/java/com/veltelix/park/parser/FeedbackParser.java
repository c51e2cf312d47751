/*
 * Sends user feedback of a given type to the gateway and keeps the parsed JSON answer.
 * sendFeedback adds method, type and feedback to the common request fields, posts them as a UTF-8
 * form, and passes any non-empty reply to parseResponse, which replaces the stored FeedbackResult
 * that getResult reads. A call whose reply is empty or fails leaves the earlier answer in place.
 */
package com.veltelix.park.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.veltelix.park.util.VelteLixUtils;

public class FeedbackParser {

	private final String tag = "UserFeedback";
	private FeedbackResult result;
	
	private void parseResponse(String jsonStr) {

		try {

			// Built before parsing, so malformed JSON yields result 0 instead of -1.
			result = new FeedbackResult(this);

			JSONObject jsonObject = new JSONObject(jsonStr);
			result.result = jsonObject.getInt("result");
			result.methodId = jsonObject.getInt("method_id");		
			
			// error_code and error_msg are read only for result 5.
			if (result.result == 5) {// 返回失败
				result.errorCode = jsonObject.getInt("error_code");
				result.errorMsg = jsonObject.getString("error_msg");
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The answer's result (0 success), -1 when there was no answer. */
	public int getResult() {
		return result != null ? result.result : -1;
	}

	public void sendFeedback(Context context,String type, String feedback) {
		
		try {
			
			HttpPost httpPost = new HttpPost("http://gw.api.example:80/rest/client/feedback");
			List<NameValuePair> nameValuePairs = VelteLixUtils.buildRequestParams(context);
			
			// The method name becomes client/feedback once the gateway prefix is removed.
			String methodName = "http://gw.api.example:80/rest/client/feedback"
					.replace("http://gw.api.example:80/rest/", "");	
			nameValuePairs.add(new BasicNameValuePair("method", methodName));			
			nameValuePairs.add(new BasicNameValuePair("type", type));
			nameValuePairs.add(new BasicNameValuePair("feedback", feedback));
	
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			HttpClient httpClient = new DefaultHttpClient();
			// Blocks until the server answers; any network or encoding error is printed and
			// swallowed.
			HttpResponse response = httpClient.execute(httpPost);
	
			HttpEntity httpEntity = response.getEntity();
			String content = EntityUtils.toString(httpEntity);
			
			if (!TextUtils.isEmpty(content)) {
				parseResponse(content);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
