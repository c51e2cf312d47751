/*
 * Sends a love or un-love request for one store item and records the server's result code.
 * updateLove picks the endpoint from isLove, posts the form synchronously and passes a non-empty
 * body to parseResponse, which keeps only the header. getResult reports that header's result, or
 * -1 when no reply has been parsed.
 */
package com.veltelix.park.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

/**
 * 购物商品喜欢, 取消喜欢的响应数据解析.
 */
public class StoreGoodsLoveParser {
	private final String tag = "StoreGoodsLoveParser";
	
	private StoreGoodsLoveHeader header;
	
	/**
	 * Only the header is read, and result 5 adds the error fields. A JSONException keeps whatever
	 * was set before it, so result stays -1 if reading that key failed.
	 */
	private void parseResponse(String json) {
		try {
			// 第一步：获得整体JSON对象
			header = new StoreGoodsLoveHeader(this);
			JSONObject root = new JSONObject(json);
			// 解析头
			header.result = root.getInt("result");
			header.methodId = root.getInt("method_id");
			if (header.result == 5) {
				header.errorCode = root.getInt("error_code");
				header.errorMsg = root.getString("error_msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞或者取消点赞.
	 * @param context
	 * @param id 商品id
	 * @param loginKey
	 * @param isLove 是否喜欢，喜欢传入true, 不喜欢传入false
	 */
	public void updateLove(Context context, int id, String loginKey,
			boolean isLove) {
		HttpPost request = null;
		HttpEntity entity = null;
		String method = null;
		List<NameValuePair> requestParams = null;
		UrlEncodedFormEntity requestEntity = null;
		String result = null;
		try {
			// 创建请求对象, 接口方法名为URL去掉公共前缀后的部分
			if (!isLove) {
				request = new HttpPost("http://gw.example:80/rest/product/store_goods_out_of_collection");
				method = "http://gw.example:80/rest/product/store_goods_out_of_collection".replace(
						"http://gw.example:80/rest/", "");
			} else {
				request = new HttpPost("http://gw.example:80/rest/product/store_goods_love");
				method = "http://gw.example:80/rest/product/store_goods_love".replace(
						"http://gw.example:80/rest/", "");
			}
			
			// The common parameters are built after the endpoint is chosen; the list must accept
			// the method, id and login_key fields appended to it.
			requestParams = VelteLixUtils.buildRequestParams(context);
			requestParams.add(new BasicNameValuePair("method", method));
			requestParams.add(new BasicNameValuePair("id", String.valueOf(id)));
			requestParams.add(new BasicNameValuePair("login_key", loginKey));
			requestEntity = new UrlEncodedFormEntity(requestParams,
					"utf-8");
			request.setEntity(requestEntity);
			// 发出HTTP请求
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			entity = httpResponse.getEntity();
			result = EntityUtils.toString(entity);
			Logger.log("prime json = ", "json = " + result);
			if (!TextUtils.isEmpty(result)) {
				// 解析返回的结果
				parseResponse(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 服务器的结果(0成功)，请求失败没有回复时为-1. */
	public int getResult() {
		// With no header, -1 matches the header's own default, so a missing reply and an
		// unreadable one look the same to callers.
		return header != null ? header.result : -1;
	}
}
