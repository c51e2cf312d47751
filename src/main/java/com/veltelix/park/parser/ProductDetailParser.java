/*
 * Fetches one store product's detail by id and login key and keeps the parsed header and detail
 * for the getters. fetchDetail posts the form synchronously and passes a non-empty body to
 * parseResponse. parseResponse replaces the header and, only when result is 0, the detail. Each
 * getter returns null or 0 until a successful reply has been parsed.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

/**
 * 产品详情的数据解析请求解析.
 */
public class ProductDetailParser {
	private final String tag = "ProductDetailParser";
	
	private ProductDetailHeader header;
	private ProductDetail detail;
	
	/**
	 * Reads result and method_id, then the detail fields for result 0 or the error fields for
	 * result 5. A JSONException is printed and stops parsing at the failing key, leaving later
	 * fields unset.
	 */
	private void parseResponse(String json) {
		try {
			header = new ProductDetailHeader(this);
			JSONObject root = new JSONObject(json);
			
			header.result = root.getInt("result");
			header.methodId = root.getInt("method_id");
			if (header.result == 0) {
				// The detail object is assigned before its fields are read, so the getters see it
				// even when a later key fails.
				detail = new ProductDetail(this);
				detail.url = root.getString("url");
				detail.shareUrl = root.getString("share_url");
				detail.title = root.getString("title");
				detail.describle = root.getString("describle");
				detail.love = root.getInt("love");
				// The price stays the server's string and is not turned into a number.
				detail.price = root.getString("price");
				
				// pic_count sizes the array; with 0 the pic array is not read and getPicUrls
				// returns null.
				detail.picCount = root.getInt("pic_count");
				if (detail.picCount != 0) {
					detail.picUrls = new String[detail.picCount];
					JSONArray picDatas = root.getJSONArray("pic");
					for (int i = 0; i < detail.picCount; i++) {
						JSONObject picData = picDatas.getJSONObject(i);
						detail.picUrls[i] = picData.getString("pic_url");
					}
				}
			} else if (header.result == 5) {
				header.errorCode = root.getInt("error_code");
				header.errorMsg = root.getString("error_msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The getters return the stored values directly; a reply whose result is not 0 keeps the
	 * detail from an earlier successful reply.
	 */
	public String getUrl() {
		
		return detail != null ? detail.url : null;
		
	}
	public String getShareUrl() {
		return detail != null ? detail.shareUrl : null;
	}

	public String getTitle() {
		return detail != null ? detail.title : null;
	}

	public String getDescrible() {
		return detail != null ? detail.describle : null;
	}

	/**
	 * Returns 0 both when no detail is parsed and when love is 0.
	 */
	public int getLove() {
		return detail != null ? detail.love : 0;
	}

	public String getPrice() {
		return detail != null ? detail.price : null;
	}

	public String[] getPicUrls() {
		return detail != null ? detail.picUrls : null;
	}

	/**
	 * Sends id and login_key with the common parameters; the method parameter becomes
	 * product/store_goods_detail once the shared prefix is removed.
	 */
	public void fetchDetail(Context context, int id, String loginKey) {
		HttpPost request = null;
		HttpEntity entity = null;
		String method = null;
		List<NameValuePair> requestParams = null;
		UrlEncodedFormEntity requestEntity = null;
		String result = null;
		try {
			// 创建请求对象
			request = new HttpPost("http://gw.example:80/rest/product/store_goods_detail");
			requestParams = VelteLixUtils.buildRequestParams(context);
			// 接口方法名为URL去掉公共前缀后的部分
			method = "http://gw.example:80/rest/product/store_goods_detail".replace("http://gw.example:80/rest/", "");
			requestParams.add(new BasicNameValuePair("method", method));
			requestParams.add(new BasicNameValuePair("id", String.valueOf(id)));
			requestParams.add(new BasicNameValuePair("login_key", loginKey));
			requestEntity = new UrlEncodedFormEntity(requestParams, "utf-8");
			request.setEntity(requestEntity);
			// 发出HTTP请求
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			entity = httpResponse.getEntity();
			result = EntityUtils.toString(entity);
			Logger.log("prime json = ", "storeGoodsDetail json = " + result);
			if (!TextUtils.isEmpty(result)) {
				// 解析返回的结果
				parseResponse(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
