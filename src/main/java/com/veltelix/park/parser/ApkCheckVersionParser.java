/*
 * Asks the gateway whether a newer client build exists, then streams that build for download.
 * checkVersion must run first: it stores the Context that openDownloadStream needs, posts the
 * common request fields plus the method name, and parses any non-empty answer into a
 * ResponseStatus. getResult and getDownloadUrl read that parsed answer, while openDownloadStream
 * sets the size that getSize returns. Every network call blocks until the server answers.
 */
package com.veltelix.park.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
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
import org.json.JSONObject;

import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

public class ApkCheckVersionParser {
	
	private ResponseStatus result;
	private Context context;
	private long size ;
	private HttpEntity entity;
	
    private void parseResponse(String jsonStr) {

		try {
			
			// The status is created before parsing, so malformed JSON still leaves one whose
			// result is 0.
			result = new ResponseStatus(this);
			JSONObject json = new JSONObject(jsonStr);
			
			result.methodId = json.getInt("method_id");
			result.result = json.getInt("result");

			Log.d("ApkCheckVersionParser", "mVelteLix.result: "+this.result.result);
			
			// Results 1 and 2 carry content text and a download address; result 5 carries error
			// fields instead.
			if (result.result == 1 || result.result == 2) {
				result.content = json.getString("content");
				result.downloadUrl = json.getString("download_url");//新版本下载地址
			} else if (result.result == 5) {//失败
				result.errorCode = json.getInt("error_code");
				result.errorMsg = json.getString("error_msg");
			}

		} catch(Exception e){
			// a response that cannot be parsed is dropped (no new request); fields parsed so far stay
			e.printStackTrace();
		}
	}
	
	public int getResult() {
		Log.d("ApkCheckVersionParser", "getResult() mVelteLix: "+result);
		// -1 until a response has been parsed.
		return result != null ? result.result : -1;
	}	
	
	/**
	 * Returns null when checkVersion has not stored a Context, when the URL is empty, or when the
	 * request fails. The caller owns the returned stream and should close it, and the entity it
	 * reads from is kept in a field.
	 */
	public InputStream openDownloadStream(String downloadUrl) {
		InputStream is = null;
		if(context != null && !TextUtils.isEmpty(downloadUrl)) {
			
			try {
				HttpPost httpPost = new HttpPost(downloadUrl);
				List<NameValuePair> sendData = VelteLixUtils.buildRequestParams(context);
				httpPost.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				entity = response.getEntity();
				// A negative length means the server sent none, and getSize reports that value
				// unchanged.
				size = entity.getContentLength();
				is = entity.getContent();
				Log.d("ApkCheckVersionParser", "mSize: "+size);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		return is;
	}
	

	@SuppressWarnings("deprecation")
	public void checkVersion(Context context) {
		
		try {
			this.context = context;			
			HttpPost httpPost = new HttpPost("http://gw.api.example:80/rest/client/check_version");
			Log.d("ApkCheckVersionParser", "url: http://gw.api.example:80/rest/client/check_version");
			List<NameValuePair> sendData = VelteLixUtils
					.buildRequestParams(context);
			
			// Removing the gateway prefix leaves client/check_version as the method name.
			String methodName = "http://gw.api.example:80/rest/client/check_version"
					.replace("http://gw.api.example:80/rest/", "");
			sendData.add(new BasicNameValuePair("method", methodName));
			httpPost.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));
			
			Log.d("ApkCheckVersionParser", "sendData: "+sendData.toString());
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			
			HttpEntity httpEntity = response.getEntity();
			String content = EntityUtils.toString(httpEntity);
			Logger.debug("ApkCheckVersionParser", "json = " + content);
			if (!TextUtils.isEmpty(content)) {

				parseResponse(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
	//网站下载
	public String getDownloadUrl() {
		// Null before any answer, and also when the answer's result was neither 1 nor 2.
		return result != null ? result.downloadUrl : null;
	}
	
	//获取版本大小
	public long getSize() {
		
		// Stays 0 until openDownloadStream has run.
		return size;
	}

}
