/*
 * Fetches one page of store goods for a catalog and filter and exposes each goods field as a
 * parallel array. fetchGoods clears the previous page, posts the paging and filter parameters
 * synchronously and passes a non-empty body to parseResponse. parseResponse replaces the header
 * and, when result is 0, builds a new StoreGoodsData. A fresh call and a parse failure both reset
 * the data, so the getters return 0 or null unless the latest call produced a fully parsed page.
 * Only a failure to connect reaches the caller; other errors are printed.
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
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

/**
 * 公园商品的数据.
 */
public class StoreGoodsParser {
	private final String tag = "StoreGoodsParser";

	private StoreGoodsHeader header;
	/**
	 * Null whenever the latest fetch failed before parsing, returned a non-zero result or had a
	 * malformed reply; the getters rely on this to report 0 or null.
	 */
	private StoreGoodsData data;
	/**
	 * Reads result and method_id, then the goods for result 0 or the error fields for result 5;
	 * any other result leaves data null.
	 */
	private void parseResponse(String json) {
		try {
			// 第一步：获得整体JSON对象
			header = new StoreGoodsHeader(this);
			JSONObject root = new JSONObject(json);
			// 解析头
			header.result = root.getInt("result");
			header.methodId = root.getInt("method_id");
			if (header.result == 0) {
				data = new StoreGoodsData(this);
				// goods_count sizes every array; with 0 the arrays stay null and getGoodsCount
				// returns 0.
				data.count = root.getInt("goods_count");
				if (data.count != 0) {
					data.ids = new Integer[data.count];
					data.titles = new String[data.count];
					data.describles = new String[data.count];
					data.prices = new Double[data.count];
					data.loves = new Integer[data.count];
					data.picUrls = new String[data.count];
					data.picWidths = new Integer[data.count];
					data.picHeights = new Integer[data.count];
					// 获得模块的JSON对象数组
					JSONArray sections = root.getJSONArray("goods");
					// 遍历所有的数组对象
					for (int i = 0; i < data.count; i++) {
						JSONObject section = sections.getJSONObject(i);
						data.ids[i] = section.getInt("id");
						data.titles[i] = section.getString("title");
						data.describles[i] = section.getString("describle");
						Logger.log("prime", "describle" + data.describles[i]);
						// getDouble also accepts a numeric string, so a price sent as "12.5" is
						// stored as 12.5.
						data.prices[i] = section.getDouble("price");
						data.loves[i] = section.getInt("love");
						// Picture fields are optional: a missing pic_url becomes an empty string,
						// and a missing width or height becomes 0.
						data.picUrls[i] = section.optString("pic_url", "");
						data.picWidths[i] = section.optInt("pic_width");
						data.picHeights[i] = section.optInt("pic_height");
					}
				}
			} else if (header.result == 5) {
				header.errorCode = root.getInt("error_code");
				header.errorMsg = root.getString("error_msg");
			}
		} catch (JSONException e) {
			// 解析到一半的数据不用
			data = null;
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品的数量.
	 * 
	 * @return int
	 */
	public int getGoodsCount() {
		// Use this as the loop bound; when it is above 0, every array getter returns an array of
		// exactly this length.
		return data != null ? data.count : 0;
	}

	/**
	 * Arrays are returned directly, not copied, and hold boxed values; they are null when there is
	 * no data or the count is 0.
	 */
	public Integer[] getIds() {
		return data != null ? data.ids : null;
	}

	public String[] getTitles() {
		return data != null ? data.titles : null;
	}

	public String[] getDescribles() {
		return data != null ? data.describles : null;
	}

	public Double[] getPrices() {
		return data != null ? data.prices : null;
	}

	public Integer[] getLoves() {
		return data != null ? data.loves : null;
	}

	public String[] getPicUrls() {
		return data != null ? data.picUrls : null;
	}

	public Integer[] getPicWidths() {
		return data != null ? data.picWidths : null;
	}

	public Integer[] getPicHeights() {
		return data != null ? data.picHeights : null;
	}

	/**
	 * 获取商品列表.
	 * 
	 * @param context
	 * @param page
	 *            页码
	 * @param size
	 *            每页的大小
	 * @param catalogId
	 *            分类id
	 * @param conditionType
	 *            筛选条件
	 * @param conditionValue
	 *            筛选条件的值
	 * @throws HttpHostConnectException 无法连接服务器时抛出
	 */
	public void fetchGoods(Context context, int page, int size, int catalogId,
			int conditionType, int conditionValue) throws HttpHostConnectException {
		HttpPost request = null;
		HttpEntity entity = null;
		String method = null;
		List<NameValuePair> requestParams = null;
		UrlEncodedFormEntity requestEntity = null;
		String result = null;
		// 先清掉上一页的数据：请求或解析失败、或返回错误时商品数为0
		data = null;
		try {
			// 创建请求对象
			request = new HttpPost("http://gw.example:80/rest/product/store_goods_list");
			requestParams = VelteLixUtils.buildRequestParams(context);
			// 接口方法名为URL去掉公共前缀后的部分
			method = "http://gw.example:80/rest/product/store_goods_list".replace("http://gw.example:80/rest/", "");
			requestParams.add(new BasicNameValuePair("method", method));
			// Every number is sent as a decimal string; page 2 with size 20 sends page=2 and
			// size=20, and the condition values pass through unchanged.
			requestParams.add(new BasicNameValuePair("page", String.valueOf(page)));
			requestParams.add(new BasicNameValuePair("size", String.valueOf(size)));
			requestParams.add(new BasicNameValuePair("catalog_id", String.valueOf(catalogId)));
			requestParams.add(new BasicNameValuePair("condition_type", String.valueOf(conditionType)));
			requestParams.add(new BasicNameValuePair("condition_value", String.valueOf(conditionValue)));
			requestEntity = new UrlEncodedFormEntity(requestParams, "utf-8");
			request.setEntity(requestEntity);
			// 发出HTTP请求
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			entity = httpResponse.getEntity();
			result = EntityUtils.toString(entity);
			Logger.log("prime json = ", "json = " + result);
			// An empty body skips parsing, so data stays null from the reset above.
			if (!TextUtils.isEmpty(result)) {
				// 解析返回的结果
				parseResponse(result);
			}
		} catch (HttpHostConnectException e) {
			// 连接失败交给调用者处理
			throw e;
		} catch (Exception e) {
			// I/O and protocol failures are printed, not thrown; a failure before parsing leaves
			// data null.
			e.printStackTrace();
		}
	}
}
