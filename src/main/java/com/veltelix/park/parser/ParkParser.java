/*
 * Fetches the park home page and turns its JSON reply into a header plus two ParkCatalogs, the
 * catalog list and the recommended list. fetchIndex builds a form POST from the common request
 * parameters plus a method name, sends it synchronously, and hands a non-empty body to
 * parseResponse. parseResponse replaces the header and, only on success, both lists. The getters
 * read those lists and return 0 or null until a successful reply has been parsed, so fetchIndex
 * has to run before they return data.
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
 * 公园相关的数据解析与请求.
 */
public class ParkParser {
	private final String tag = "ParkParser";

	/**
	 * Replaced on every parsed reply; result 0 means success, and 5 means the error fields are
	 * set.
	 */
	public ParkResponseHeader header;
	/**
	 * Both lists are created only when result is 0, so a non-zero result leaves lists from an
	 * earlier successful reply in place.
	 */
	public ParkCatalogs catalogs;
	public ParkCatalogs recommends;

	/**
	 * Reads result and method_id first, then the fields for that result. A missing key or wrong
	 * type throws JSONException, which is printed and stops parsing at that point.
	 */
	private void parseResponse(String json) {
		try {
			// A fresh header each time, so errorCode and errorMsg stay 0 and null unless this
			// reply has result 5.
			header = new ParkResponseHeader(this);
			JSONObject root = new JSONObject(json);
			// 解析头
			header.result = root.getInt("result");
			header.methodId = root.getInt("method_id");
			if (header.result == 0) {
				catalogs = new ParkCatalogs(this);
				recommends = new ParkCatalogs(this);
				//先取出分类和精品的数量
				catalogs.count = root.getInt("catalog_count");
				recommends.count = root.getInt("recommend_count");
				//解析分类数组
				if (catalogs.count != 0) {
					catalogs.catalogIds = new int[catalogs.count];
					catalogs.ages = new int[catalogs.count];
					catalogs.titles = new String[catalogs.count];
					catalogs.describles = new String[catalogs.count];
					catalogs.pictureUrls = new String[catalogs.count];
					// 获得模块的JSON对象数组
					JSONArray sections = root.getJSONArray("catalog");
					// 遍历所有的数组对象
					for (int i = 0; i < catalogs.count; i++) {
						JSONObject section = sections.getJSONObject(i);
						catalogs.catalogIds[i] = section.getInt("catalog_id");
						catalogs.titles[i] = section.getString("title");
						catalogs.describles[i] = section.getString("describle");
						catalogs.ages[i] = section.getInt("age");
						catalogs.pictureUrls[i] = section.getString("pic_url");
					}
				}
				//解析精品数组
				if (recommends.count != 0) {
					recommends.catalogIds = new int[recommends.count];
					recommends.titles = new String[recommends.count];
					recommends.describles = new String[recommends.count];
					recommends.ages = new int[recommends.count];
					recommends.pictureUrls = new String[recommends.count];
					// 获得模块的JSON对象数组
					JSONArray sections = root.getJSONArray("recommend");
					// 遍历所有的数组对象
					for (int i = 0; i < recommends.count; i++) {
						JSONObject section = sections.getJSONObject(i);
						recommends.catalogIds[i] = section.getInt("catalog_id");
						recommends.pictureUrls[i] = section.getString("pic_url");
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
	 * 获取分类的数量.
	 * @return int
	 */
	public int getCatalogCount() {
		// Returns 0 before any successful reply and also when catalog_count was 0.
		return catalogs != null ? catalogs.count : 0;
	}

	/**
	 * 获取分类的id数组.
	 * @return int[]
	 */
	public int[] getCatalogIds() {
		// Returns the stored array itself, not a copy, so callers share it; it is null with no
		// data or a zero count, and the other array getters follow the same rule.
		return catalogs != null ? catalogs.catalogIds : null;
	}

	/**
	 * 获取分类的适宜年龄.
	 * @return int[]
	 */
	public int[] getCatalogAges() {
		return catalogs != null ? catalogs.ages : null;
	}

	/**
	 * 获取分类的标题数组.
	 * @return String[]
	 */
	public String[] getCatalogTitles() {
		return catalogs != null ? catalogs.titles : null;
	}

	/**
	 * 获取分类的描述数组.
	 * @return String[]
	 */
	public String[] getCatalogDescribles() {
		return catalogs != null ? catalogs.describles : null;
	}

	/**
	 * 获取分类的图片url数组.
	 * @return String[]
	 */
	public String[] getCatalogPictureUrls() {
		return catalogs != null ? catalogs.pictureUrls : null;
	}

	/**
	 * 获取精品的数量.
	 * @return int
	 */
	public int getRecommendCount() {
		return recommends != null ? recommends.count : 0;
	}

	/**
	 * 获取精品的分类id数组.
	 * @return int[]
	 */
	public int[] getRecommendIds() {
		return recommends != null ? recommends.catalogIds : null;
	}

	/**
	 * 获取精品的图片url数组.
	 * @return String[]
	 */
	public String[] getRecommendPicUrls() {
		return recommends != null ? recommends.pictureUrls : null;
	}

	/**
	 * 获取公园首页的数据.
	 * @param context
	 */
	public void fetchIndex(Context context) {
		HttpPost request = null;
		HttpEntity entity = null;
		String method = null;
		List<NameValuePair> requestParams = null;
		UrlEncodedFormEntity requestEntity = null;
		String result = null;
		try {
			// 创建请求对象
			request = new HttpPost("http://gw.example:80/rest/product/park_index");
			// The list returned by VelteLixUtils.buildRequestParams must accept additions, because
			// method is appended to it.
			requestParams = VelteLixUtils.buildRequestParams(context);
			// 接口方法名为URL去掉公共前缀后的部分
			method = "http://gw.example:80/rest/product/park_index".replace("http://gw.example:80/rest/", "");
			requestParams.add(new BasicNameValuePair("method", method));
			// Form-encodes every parameter into a UTF-8 request body.
			requestEntity = new UrlEncodedFormEntity(requestParams, "utf-8");
			request.setEntity(requestEntity);
			// 发出HTTP请求
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			entity = httpResponse.getEntity();
			result = EntityUtils.toString(entity);
			Logger.log(tag, "result:" + result);
			// TextUtils.isEmpty also covers null, and an empty body skips parsing, leaving the
			// header and both lists from any earlier reply unchanged.
			if (!TextUtils.isEmpty(result)) {
				// 解析返回的结果
				parseResponse(result);
			}
		} catch (Exception e) {
			// Network and I/O failures are only printed, so a failed fetch looks to callers like
			// one that brought no new data.
			e.printStackTrace();
		}
	}

}
