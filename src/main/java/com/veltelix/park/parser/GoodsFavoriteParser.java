/*
 * Posts a page request for the user's collected goods and turns the JSON reply into parallel
 * arrays that callers read back by index. fetchMyCollection builds the form, sends it with a new
 * DefaultHttpClient and hands a non-empty body to parseGoods. parseGoods replaces goodsResponse
 * and, on result 0, goodsList, which the getters then read. Calls must run in order: fetch first,
 * then getCount and the array getters, which give 0 or null before any successful parse. All state
 * lives in two fields, so one instance serves one request at a time.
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
import org.json.JSONObject;

import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

public class GoodsFavoriteParser {

    private final String tag = "GoodsFavoriteParser";
    private GoodsList goodsList;
    /**
     * goodsResponse is rebuilt on every parse, while goodsList is replaced only on result 0, so
     * after a reply with any other result the getters still return the previous page.
     */
    private GoodsResponse goodsResponse;

    /**
     * Result 0 reads goods_count and then that many entries from the goods array; result 5 reads
     * error_code and error_msg; any other result records only result and method_id. A count of 0
     * leaves every array null. Any exception, such as a count larger than the array, is printed
     * and swallowed, leaving whatever was filled so far.
     */
    private void parseGoods(String json) {
        try {
            goodsResponse = new GoodsResponse(this);
            JSONObject jsonObject = new JSONObject(json);
            goodsResponse.result = jsonObject.getInt("result");
            goodsResponse.methodId = jsonObject.getInt("method_id");
            if (goodsResponse.result == 0) {
                goodsList = new GoodsList(this);

                goodsList.count = jsonObject.getInt("goods_count");

                if (goodsList.count != 0) {
                    goodsList.ids = new Integer[goodsList.count];
                    goodsList.titles = new String[goodsList.count];
                    goodsList.describles = new String[goodsList.count];
                    goodsList.prices = new Double[goodsList.count];
                    goodsList.loves = new Integer[goodsList.count];
                    goodsList.picUrls = new String[goodsList.count];
                    goodsList.picWidths = new Integer[goodsList.count];
                    goodsList.picHeights = new Integer[goodsList.count];
                    goodsList.ages = new Integer[goodsList.count];
                    goodsList.collections = new Integer[goodsList.count];


                    JSONArray array = jsonObject.getJSONArray("goods");

                    for (int i = 0; i < goodsList.count; i++) {
                        JSONObject jo = array.getJSONObject(i);

                        goodsList.ids[i] = jo.getInt("id");
                        goodsList.titles[i] = jo.getString("title");
                        goodsList.describles[i] = jo.getString("describle");

                        goodsList.prices[i] = jo.getDouble("price");
                        goodsList.loves[i] = jo.getInt("love");
                        // Missing picture fields fall back to an empty URL and 0 for width and
                        // height, while the fields above are required and abort the parse when
                        // absent.
                        goodsList.picUrls[i] = jo.optString("pic_url", "");
                        goodsList.picWidths[i] = jo.optInt("pic_width");
                        goodsList.picHeights[i] = jo.optInt("pic_height");
                        goodsList.ages[i] = jo.optInt("age", 0);
                        goodsList.collections[i] = jo.optInt("collection", 0);


                    }
                }


            } else if (goodsResponse.result == 5) {
                goodsResponse.errorCode = jsonObject.getInt("error_code");
                goodsResponse.errorMsg = jsonObject.getString("error_msg");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   

    public int getCount() {
        return goodsList != null ? goodsList.count : 0;
    }

    /**
     * Only a refused connection reaches the caller, as HttpHostConnectException; every other
     * failure is printed and the method returns with the earlier state untouched.
     */
    public void fetchMyCollection(Context context, int page, int size, String loginKey)
            throws HttpHostConnectException {
        try {
            HttpPost request = new HttpPost(
                    "http://gw.lessons.example:80/rest/product/store_goods_mycollection");

            List<NameValuePair> sendData = VelteLixUtils.buildRequestParams(context);

            // The method field is the endpoint path with the shared prefix removed, here
            // product/store_goods_mycollection.
            String method = "http://gw.lessons.example:80/rest/product/store_goods_mycollection".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));

            sendData.add(new BasicNameValuePair("page",
                    String.valueOf(page)));
            sendData.add(new BasicNameValuePair("size",
                    String.valueOf(size)));

            sendData.add(new BasicNameValuePair("login_key", loginKey
            ));
            request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));

            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(request);
            HttpEntity entity = httpResponse.getEntity();
            String result = EntityUtils.toString(entity);

            Logger.debug("prime json = ", "json = " + result);

            // An empty body skips parsing, so earlier results stay readable.
            if (!TextUtils.isEmpty(result)) {

                parseGoods(result);

            }

        } catch (HttpHostConnectException e) {

            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each getter returns the stored array itself, not a copy, and null when no list has been
     * parsed or the last list had a count of 0.
     */
    public Integer[] getIds() {

        return goodsList != null ? goodsList.ids : null;
    }

    public String[] getTitles() {
        return goodsList != null ? goodsList.titles : null;
    }

    public String[] getDescribles() {
        return goodsList != null ? goodsList.describles : null;
    }

    public Double[] getPrices() {
        return goodsList != null ? goodsList.prices : null;
    }



    public Integer[] getLoves() {
        return goodsList != null ? goodsList.loves : null;

    }

    public String[] getPicUrls() {
        return goodsList != null ? goodsList.picUrls : null;

    }

    public Integer[] getPicWidths() {
        return goodsList != null ? goodsList.picWidths : null;

    }

    public Integer[] getPicHeights() {
        return goodsList != null ? goodsList.picHeights : null;

    }

}
