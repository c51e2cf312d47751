/*
 * Fetches the store index over HTTP and parses the JSON reply into three sections: big
 * recommendations, a catalog list with nested filter conditions, and product recommendations.
 * loadStoreIndex posts the request and passes a nonempty body to parseResponse, which rebuilds the
 * header and, on result 0, the three section holders. The getters then read those holders. They
 * return the stored arrays themselves, or null or 0 when a section has not been parsed, so callers
 * must call loadStoreIndex first and check the counts before indexing.
 */
package com.veltelix.park.parser;

import android.content.Context;
import android.text.TextUtils;

import com.veltelix.park.util.Logger;
import com.veltelix.park.util.VelteLixUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreParser {

    private final String TAG = "StoreParser";
    /**
     * Replaced at the start of every parse; keeps method_id and result, and the error details on
     * result 5.
     */
    private ResponseHeader header;
    /**
     * The three section holders stay null until a reply with result 0 parses fully; the getters'
     * null checks depend on that.
     */
    private StoreRecommends bigRecommend;
    private CatalogList catalogList;
    private StoreRecommends productRecommend;

    
    /**
     * Parses one reply. Every list comes with an explicit count that is read first, and each array
     * is checked against its count. The arrays are sized from the count rather than the JSON
     * length, so extra JSON elements are ignored. Any JSONException, such as a missing key or a
     * count larger than its array, ends in the catch below.
     */
    private void parseResponse(String rst){
        try {
            header = new ResponseHeader(this);
            JSONObject response = new JSONObject(rst);
            header.methodId = response.getInt("method_id");
            header.result = response.getInt("result");

            // 0 means success and rebuilds all three sections; 5 carries an error; any other
            // result leaves the sections as an earlier parse left them.
            if (header.result == 0) {
                bigRecommend = new StoreRecommends(this);
                catalogList = new CatalogList(this);
                productRecommend = new StoreRecommends(this);

                // big_recommend
                bigRecommend.count = response.getInt("big_recommend_count");
                // catalog_list
                catalogList.count = response.getInt("catalog_list_count");
                // product_recommend
                productRecommend.count = response.getInt("product_recommend_count");
                // big_recommend init
                if (bigRecommend.count != 0) {
                    // A zero count skips this block, so the big_recommend key is required only
                    // when its count is nonzero; the field arrays then stay null.
                    JSONArray bigRecommendArray = response.getJSONArray("big_recommend");
                    checkCount(bigRecommend.count, bigRecommendArray);
                    // Every field array is allocated at full length even though each item fills
                    // only the fields for its target, so slots for other targets keep null, 0 or
                    // 0.0.
                    bigRecommend.picUrls = new String[bigRecommend.count];
                    bigRecommend.titles = new String[bigRecommend.count];
                    bigRecommend.descriptions = new String[bigRecommend.count];
                    bigRecommend.targets = new int[bigRecommend.count];

                    bigRecommend.catalogIds = new int[bigRecommend.count];
                    bigRecommend.ids = new int[bigRecommend.count];
                    bigRecommend.loves = new int[bigRecommend.count];
                    bigRecommend.urls = new String[bigRecommend.count];

                    bigRecommend.conditionTypes = new int[bigRecommend.count];
                    bigRecommend.conditionValues = new int[bigRecommend.count];
                    bigRecommend.conditionNames = new String[bigRecommend.count];

                    bigRecommend.prices = new double[bigRecommend.count];
                    bigRecommend.picWidths = new int[bigRecommend.count];
                    bigRecommend.picHeights = new int[bigRecommend.count];
                    for (int i = 0; i < bigRecommend.count; i++) {
                        JSONObject recommendItem = bigRecommendArray.getJSONObject(i);
                        bigRecommend.picUrls[i] = recommendItem.getString("pic_url");
                        // An unrecognised target fills only pic_url and target.
                        bigRecommend.targets[i] = recommendItem.getInt("target");
                        // target 0: catalog, 1: product, 2: url
                        if (bigRecommend.targets[i] == 0) {
                            bigRecommend.catalogIds[i] = recommendItem.getInt("catalog_id");
                            bigRecommend.conditionTypes[i] = recommendItem.getInt("condition_type");
                            bigRecommend.conditionValues[i] = recommendItem.getInt("condition_value");
                            bigRecommend.conditionNames[i] = recommendItem.getString("condition_name");
                        } else if (bigRecommend.targets[i] == 1) {
                            bigRecommend.titles[i] = recommendItem.getString("title");
                            // The description is read from the key describle, spelled as in the
                            // reply.
                            bigRecommend.descriptions[i] = recommendItem.getString("describle");
                            bigRecommend.ids[i] = recommendItem.getInt("id");
                            bigRecommend.loves[i] = recommendItem.getInt("love");
                            bigRecommend.prices[i] = recommendItem.getDouble("price");
                            bigRecommend.picHeights[i] = recommendItem.getInt("pic_height");
                            bigRecommend.picWidths[i] = recommendItem.getInt("pic_width");
                        } else if (bigRecommend.targets[i] == 2) {
                            bigRecommend.urls[i] = recommendItem.getString("url");
                        }
                    }
                }
                // catalog_list init
                if (catalogList.count != 0) {
                    // Catalogs nest two more counted lists, conditions per catalog and values per
                    // condition, and each is checked with checkCount before use.
                    JSONArray clistArray = response.getJSONArray("catalog_list");
                    checkCount(catalogList.count, clistArray);
                    catalogList.ids = new int[catalogList.count];
                    catalogList.names = new String[catalogList.count];
                    catalogList.picUrls = new String[catalogList.count];
                    catalogList.conditionCounts = new int[catalogList.count];
                    catalogList.items = new CatalogEntry[catalogList.count];
                    for (int i = 0; i < catalogList.count; i++) {
                        JSONObject clistItem = clistArray.getJSONObject(i);
                        catalogList.names[i] = clistItem.getString("name");
                        catalogList.picUrls[i] = clistItem.getString("pic_url");
                        catalogList.ids[i] = clistItem.getInt("catalog_id");

                        catalogList.conditionCounts[i] = clistItem.getInt("condition_list_count");
                        // Unlike the top-level sections, condition_list is read even when its
                        // count is 0, so the key must always be present.
                        JSONArray clListArray = clistItem.getJSONArray("condition_list");
                        checkCount(catalogList.conditionCounts[i], clListArray);

                        // The nested arrays move in step: items[i].conditions[j].values[k] belongs
                        // to catalog i, condition j, value k.
                        catalogList.items[i] = new CatalogEntry(this);
                        catalogList.items[i].conditionTypes = new int[catalogList.conditionCounts[i]];
                        catalogList.items[i].conditionTypeNames = new String[catalogList.conditionCounts[i]];
                        catalogList.items[i].valueCounts = new int[catalogList.conditionCounts[i]];
                        catalogList.items[i].conditions = new ConditionEntry[catalogList.conditionCounts[i]];
                        for (int j = 0; j < catalogList.conditionCounts[i]; j++) {
                            JSONObject clItem = clListArray.getJSONObject(j);

                            catalogList.items[i].conditions[j] = new ConditionEntry(this);

                            catalogList.items[i].conditionTypes[j] = clItem.getInt("condition_type");

                            catalogList.items[i].conditionTypeNames[j] = clItem.getString("condition_type_name");

                            catalogList.items[i].valueCounts[j] = clItem.getInt("condition_value_list_count");
                            // condition_value_list must likewise exist even when its count is
                            // zero.
                            JSONArray cvListArray = clItem.getJSONArray("condition_value_list");
                            checkCount(catalogList.items[i].valueCounts[j], cvListArray);

                            catalogList.items[i].conditions[j].names = new String[catalogList.items[i].valueCounts[j]];
                            catalogList.items[i].conditions[j].values = new int[catalogList.items[i].valueCounts[j]];

                            for (int k = 0; k < catalogList.items[i].valueCounts[j]; k++) {
                                JSONObject cvListItem = cvListArray.getJSONObject(k);
                                catalogList.items[i].conditions[j].names[k] = cvListItem.getString("condition_name");
                                catalogList.items[i].conditions[j].values[k] = cvListItem.getInt("condition_value");
                            }
                        }
                    }
                }
                // product_recommend init
                if (productRecommend.count != 0) {
                    // Product recommendations use the same target scheme as big ones but read no
                    // description, so productRecommend.descriptions stays null.
                    JSONArray productRecommendArray = response.getJSONArray("product_recommend");
                    checkCount(productRecommend.count, productRecommendArray);

                    productRecommend.catalogIds = new int[productRecommend.count];
                    productRecommend.ids = new int[productRecommend.count];
                    productRecommend.loves = new int[productRecommend.count];
                    productRecommend.picUrls = new String[productRecommend.count];
                    productRecommend.targets = new int[productRecommend.count];
                    productRecommend.urls = new String[productRecommend.count];
                    productRecommend.conditionTypes = new int[productRecommend.count];
                    productRecommend.conditionValues = new int[productRecommend.count];
                    productRecommend.titles = new String[productRecommend.count];
                    productRecommend.prices = new double[productRecommend.count];
                    productRecommend.conditionNames = new String[productRecommend.count];
                    productRecommend.picWidths = new int[productRecommend.count];
                    productRecommend.picHeights = new int[productRecommend.count];

                    for (int i = 0; i < productRecommend.count; i++) {
                        JSONObject productItem = productRecommendArray.getJSONObject(i);
                        productRecommend.picUrls[i] = productItem.getString("pic_url");
                        productRecommend.targets[i] = productItem.getInt("target");
                        if (productRecommend.targets[i] == 0) {
                            productRecommend.catalogIds[i] = productItem.getInt("catalog_id");
                            productRecommend.conditionTypes[i] = productItem.getInt("condition_type");
                            productRecommend.conditionValues[i] = productItem.getInt("condition_value");
                            productRecommend.conditionNames[i] = productItem.getString("condition_name");
                        } else if (productRecommend.targets[i] == 1) {
                            productRecommend.ids[i] = productItem.getInt("id");
                            productRecommend.titles[i] = productItem.getString("title");
                            productRecommend.loves[i] = productItem.getInt("love");
                            productRecommend.prices[i] = productItem.getDouble("price");
                            productRecommend.picHeights[i] = productItem.getInt("pic_height");
                            productRecommend.picWidths[i] = productItem.getInt("pic_width");
                        } else if (productRecommend.targets[i] == 2) {
                            productRecommend.urls[i] = productItem.getString("url");
                        }

                    }
                }
            } else if (header.result == 5) {
                // Error replies fill only the header, and here error_code and error_msg are
                // required keys.
                header.errorCode = response.getInt("error_code");
                header.errorMsg = response.getString("error_msg");
            }

        } catch (JSONException e1) {
            // a half-parsed reply is dropped: the counts read 0, as when the request fails
            bigRecommend = null;
            catalogList = null;
            productRecommend = null;
            e1.printStackTrace();
        }
    }

    /**
     * Accepts a count from 0 up to the array's length. For example, a count of 3 against a
     * 2-element array throws, while a count of 1 against 2 elements reads only the first.
     */
    private static void checkCount(int count, JSONArray array) throws JSONException {
        if (count < 0 || count > array.length()) {
            throw new JSONException("count " + count + " does not match array length " + array.length());
        }
    }
    
    /**
     * Product getters return the arrays from the last successful parse. Only slots whose target
     * matches the field hold data, for example titles for target 1.
     */
    public String[] getProductTitles() {
        return productRecommend != null ? productRecommend.titles : null;
    }

    public int[] getProductConditionTypes() {
        return productRecommend != null ? productRecommend.conditionTypes : null;
    }

    public int[] getProductPicWidths() {
        return productRecommend != null ? productRecommend.picWidths : null;
    }

    public int[] getProductPicHeights() {
        return productRecommend != null ? productRecommend.picHeights : null;
    }

    public int[] getProductConditionValues() {
        return productRecommend != null ? productRecommend.conditionValues : null;
    }

    public double[] getProductPrices() {
        return productRecommend != null ? productRecommend.prices : null;
    }

    public String[] getProductConditionNames() {
        return productRecommend != null ? productRecommend.conditionNames : null;
    }

    /**
     * Holds one entry per catalog giving how many conditions it has, which is the valid range for
     * cIdx in the per-condition getters.
     */
    public int[] getCatalogConditionCounts() {
        return catalogList != null ? catalogList.conditionCounts : null;
    }

    /**
     * Count getters return 0 rather than failing when the section is missing, so callers can test
     * them before reading arrays.
     */
    public int getBigRecommendCount() {
        return bigRecommend != null ? bigRecommend.count : 0;
    }

    /**
     * Runs the request synchronously on the calling thread and returns nothing; results are read
     * through the getters afterward. Android rejects network calls on the main thread, so this
     * belongs on a worker thread.
     */
    public void loadStoreIndex(Context ctx) {
        try {
            String url = "http://gw.api.example:80/rest/product/store_index";
            HttpPost httppost = new HttpPost(url);
            // The shared request parameters come from VelteLixUtils.buildRequestParams, and the
            // list must accept add because the method parameter is appended.
            List nameValuePairs = VelteLixUtils.buildRequestParams(ctx);
            // The method parameter is the URL's path after its rest prefix, here
            // product/store_index.
            String methodParam = url.replace("http://gw.api.example:80/rest/", "");
            nameValuePairs.add(new BasicNameValuePair("method", methodParam));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            String rsp = EntityUtils.toString(entity);
            Logger.log("prime json = ", "json = " + rsp);
            // An empty body skips parsing, and any exception is printed and swallowed. A failed
            // request therefore leaves the previous results unchanged, while a failed parse clears
            // them in parseResponse.
            if (!TextUtils.isEmpty(rsp)) {
                parseResponse(rsp);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Per-catalog getters index catalogList directly with no null check on it, so they need a
     * successful parse and an index below getCatalogCount().
     */
    public int[] getCatalogValueCounts(int index) {
        return catalogList.items[index] != null ? catalogList.items[index].valueCounts : null;
    }

    /**
     * idx picks the catalog and cIdx the condition, which must be below
     * getCatalogConditionCounts()[idx]. Returns that condition's values, which match
     * getConditionValueNames by index.
     */
    public int[] getConditionValues(int idx, int cIdx) {
        return catalogList.items[idx].conditions[cIdx] != null ? catalogList.items[idx].conditions[cIdx].values : null;
    }

    public int[] getCatalogConditionTypes(int index) {
        return catalogList.items[index] != null ? catalogList.items[index].conditionTypes : null;
    }

    /**
     * With a zero count the holder exists but its arrays are null, so check getBigRecommendCount
     * first.
     */
    public String[] getBigRecommendPicUrls() {
        return bigRecommend != null ? bigRecommend.picUrls : null;
    }

    public String[] getConditionValueNames(int idx, int cIdx) {
        return catalogList.items[idx].conditions[cIdx] != null ? catalogList.items[idx].conditions[cIdx].names : null;
    }

    /**
     * Targets decide which other big-recommend arrays hold data for a slot: catalog fields for 0,
     * product fields for 1 and url for 2.
     */
    public int[] getBigRecommendTargets() {
        return bigRecommend != null ? bigRecommend.targets : null;
    }

    public String[] getCatalogConditionTypeNames(int index) {
        return catalogList.items[index] != null ? catalogList.items[index].conditionTypeNames : null;
    }

    /**
     * Filled only for target-0 slots; other slots read 0.
     */
    public int[] getBigRecommendCatalogIds() {
        return bigRecommend != null ? bigRecommend.catalogIds : null;
    }

    public int[] getBigRecommendIds() {
        return bigRecommend != null ? bigRecommend.ids : null;
    }

    public int[] getBigRecommendLoves() {
        return bigRecommend != null ? bigRecommend.loves : null;
    }

    /**
     * Filled only for target-2 slots; other slots are null.
     */
    public String[] getBigRecommendUrls() {
        return bigRecommend != null ? bigRecommend.urls : null;
    }

    /**
     * Filled only for target-1 slots; other slots are null.
     */
    public String[] getBigRecommendTitles() {
        return bigRecommend != null ? bigRecommend.titles : null;
    }

    public String[] getBigRecommendDescriptions() {
        return bigRecommend != null ? bigRecommend.descriptions : null;
    }

    public int[] getBigRecommendConditionTypes() {
        return bigRecommend != null ? bigRecommend.conditionTypes : null;
    }

    public int[] getBigRecommendConditionValues() {
        return bigRecommend != null ? bigRecommend.conditionValues : null;
    }

    public String[] getBigRecommendConditionNames() {
        return bigRecommend != null ? bigRecommend.conditionNames : null;
    }

    public double[] getBigRecommendPrices() {
        return bigRecommend != null ? bigRecommend.prices : null;
    }

    public int[] getBigRecommendPicWidths() {
        return bigRecommend != null ? bigRecommend.picWidths : null;
    }

    public int[] getBigRecommendPicHeights() {
        return bigRecommend != null ? bigRecommend.picHeights : null;
    }

    /**
     * Returns 0 when no catalog list was parsed, otherwise the reply's catalog_list_count, which
     * bounds every per-catalog index.
     */
    public int getCatalogCount() {
        return catalogList != null ? catalogList.count : 0;
    }

    public String[] getCatalogImages() {
        return catalogList != null ? catalogList.picUrls : null;
    }

    public String[] getCatalogNames() {
        return catalogList != null ? catalogList.names : null;
    }

    public int[] getCatalogIds() {
        return catalogList != null ? catalogList.ids : null;
    }

    /**
     * The number of product recommendations from the reply's count, or 0 before a successful
     * parse.
     */
    public int getProductCount() {
        return productRecommend != null ? productRecommend.count : 0;
    }

    public String[] getProductPicUrls() {
        return productRecommend != null ? productRecommend.picUrls : null;
    }

    public int[] getProductTargets() {
        return productRecommend != null ? productRecommend.targets : null;
    }

    public int[] getProductCatalogIds() {
        return productRecommend != null ? productRecommend.catalogIds : null;
    }

    public int[] getProductIds() {
        return productRecommend != null ? productRecommend.ids : null;
    }

    public int[] getProductLoves() {
        return productRecommend != null ? productRecommend.loves : null;
    }

    /**
     * Only target-2 product slots hold a URL; other slots are null.
     */
    public String[] getProductUrls() {
        return productRecommend != null ? productRecommend.urls : null;
    }


}
