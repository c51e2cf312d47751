/*
 * Fetches a page of lessons together with the recommendations sent with it, and streams a lesson
 * package download, keeping parsed results and download metadata in fields. fetchLessonList posts
 * the form and passes a non-empty body to parseLessons, which fills lessonResponse and, on result
 * 0, lessonList and recommendList for the getters. download posts a request, optionally with a
 * Range header, records md5 and size from the reply headers and returns the body stream. The
 * caller reads that stream and then calls releaseEntity to consume what is left. Both request
 * paths pick their parameter builder by VelteLixUtils.isTestMode().
 */
package com.veltelix.park.parser;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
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

public class ParkLessonsParser {

    private final String tag = "ParkLessonsParser";
    /**
     * Entity of the last streamed download, kept so releaseEntity can consume it after the caller
     * has read the stream.
     */
    private HttpEntity entity;
    /**
     * md5 and size persist across download calls; a reply without the matching header leaves the
     * previous value in place.
     */
    private String md5;
    private long size;
    public LessonList lessonList;
    public LessonResponse lessonResponse;
    public RecommendList recommendList;

    /**
     * Result 0 builds a fresh lessonList and recommendList, reads lesson_count and
     * recommend_count, then that many entries from the lesson and recommend arrays; result 5 reads
     * error_code and error_msg; other results record only result and method_id. Every lesson field
     * is required, so one missing key throws JSONException, which is printed and swallowed,
     * leaving the arrays partly filled. A count of 0 leaves that list's arrays null.
     */
    private void parseLessons(String json) {
        try {

            lessonResponse = new LessonResponse(this);
            JSONObject jsonObject = new JSONObject(json);
            lessonResponse.result = jsonObject.getInt("result");
            lessonResponse.methodId = jsonObject.getInt("method_id");
            if (lessonResponse.result == 0) {
                lessonList = new LessonList(this);
                recommendList = new RecommendList(this);
                lessonList.count = jsonObject.getInt("lesson_count");
                // Both counts are read before any array, so a missing recommend_count stops the
                // parse before any lesson is stored.
                recommendList.count = jsonObject.getInt("recommend_count");
                if (lessonList.count != 0) {
                    lessonList.ids = new int[lessonList.count];
                    lessonList.levelIds = new int[lessonList.count];
                    lessonList.ageCounts = new int[lessonList.count];
                    lessonList.durations = new int[lessonList.count];
                    lessonList.md5s = new String[lessonList.count];
                    lessonList.titles = new String[lessonList.count];
                    lessonList.levelNames = new String[lessonList.count];
                    lessonList.describles = new String[lessonList.count];
                    lessonList.versions = new String[lessonList.count];
                    lessonList.downloadCounts = new int[lessonList.count];
                    lessonList.compatibilities = new int[lessonList.count];
                    lessonList.downloadUrls = new String[lessonList.count];
                    lessonList.picUrls = new String[lessonList.count];

                    JSONArray lessonArray = jsonObject.getJSONArray("lesson");

                    for (int i = 0; i < lessonList.count; i++) {
                        JSONObject object = lessonArray.getJSONObject(i);

                        lessonList.ids[i] = object.getInt("id");
                        lessonList.levelIds[i] = object.getInt("level_id");
                        lessonList.ageCounts[i] = object.getInt("age_count");
                        lessonList.durations[i] = object.getInt("duration");
                        lessonList.md5s[i] = object.getString("md5");
                        lessonList.titles[i] = object.getString("title");
                        lessonList.levelNames[i] = object.getString("level_name");
                        lessonList.describles[i] = object.getString("describle");
                        lessonList.versions[i] = object.getString("version");
                        lessonList.downloadCounts[i] = object.getInt("download_count");
                        lessonList.compatibilities[i] = object.getInt("compatibility");
                        lessonList.downloadUrls[i] = object.getString("download_url");
                        lessonList.picUrls[i] = object.getString("pic_url");
                    }

                }
                // Recommendations are parsed independently of lessons, so a page with no lessons
                // can still carry recommendations.
                if (recommendList.count != 0) {
                    recommendList.catalogIds = new int[recommendList.count];
                    recommendList.picUrls = new String[recommendList.count];

                    JSONArray recommendArray = jsonObject.getJSONArray("recommend");

                    for (int i = 0; i < recommendList.count; i++) {
                        JSONObject object = recommendArray.getJSONObject(i);

                        recommendList.catalogIds[i] = object.getInt("catalog_id");
                        recommendList.picUrls[i] =  object.getString("pic_url");
                    }
                }

            } else if (lessonResponse.result == 5) {
                lessonResponse.errorCode = jsonObject.getInt("error_code");
                lessonResponse.errorMsg = jsonObject.getString("error_msg");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the byte length recorded by the last download that read headers; it is 0 until then.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns the reply body as a stream, or null when position is -1 or any step throws. Position
     * 0 fetches the whole file, any other position asks for the rest from that byte, and -1 only
     * posts the request and logs the body as text, leaving md5, size and entity unchanged.
     */
    public InputStream download(Context context, int id, String loginKey, long position, int catalogId) {
        try {

            HttpPost request = new HttpPost("http://gw.lessons.example:80/rest/download/pp");
            List<NameValuePair> sendData;
            if (VelteLixUtils.isTestMode()) {
                sendData = VelteLixUtils.buildAltRequestParams(context);
            } else sendData = VelteLixUtils.buildRequestParams(context);
            String method = "http://gw.lessons.example:80/rest/download/pp".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));
            sendData.add(new BasicNameValuePair("id",
                    String.valueOf(id)));
            sendData.add(new BasicNameValuePair("login_key", loginKey));


            // For example catalogId 5 on a device where isSdkAtLeast17() is true sends pp_type=1,
            // while catalogId 10 or 17 never does.
            if (catalogId != 10 && catalogId != 17 && VelteLixUtils.isSdkAtLeast17()) {

                sendData.add(new BasicNameValuePair("pp_type", String.valueOf(1)));
            }

            Logger.debug(tag, "sendData.toString():" + sendData.toString());
            try {

                DefaultHttpClient client = new DefaultHttpClient();
                // a position other than 0 or -1 resumes the download from that byte
                if (position != 0 && position != -1) {
                    request.setHeader("Range", "bytes=" + position + "-");
                }
                request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));
                HttpResponse httpResponse = client.execute(request);
                // The header scan and stream return run for every position except -1.
                if (position != -1) {

                    HeaderIterator it = httpResponse.headerIterator();
                    while (it.hasNext()) {
                        Header header = it.nextHeader();
                        // The digest header is matched only in these two exact spellings; if
                        // several match, the last one wins.
                        if ("md5".equals(header.getName())
                                || "MD5".equals(header.getName())) {

                            md5 = header.getValue();

                        }
                       // The value goes through Integer.valueOf, so it must be a plain decimal
                       // number; anything else throws, the inner catch prints it and the method
                       // returns null.
                       if("Content-Length".equals(header.getName())&&!TextUtils.isEmpty(header.getValue())){
						
						size = Integer.valueOf(header.getValue());
                    	}
                    }


                    entity = httpResponse.getEntity();
                    long contentLength = httpResponse.getEntity().getContentLength();
                    // getContentLength gives -1 when the length is unknown, so the header value is
                    // kept then; otherwise the larger of the two wins. With Content-Length 5000
                    // and an entity reporting 5000, size stays 5000.
                    if (size < contentLength) {

                        size = contentLength;
                    }
                    Logger.debug(tag, "position==" + position);
                    Logger.debug(tag, "contentLength==" + contentLength);
                    Logger.debug(tag, "size==" + size);
                    // The stream stays open and tied to entity; the caller owns it until
                    // releaseEntity is called.
                    return entity.getContent();
                } else {
                    // The body is only read and logged; the method then falls through to return
                    // null.
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    Logger.debug(tag, "result:" + result);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * The size parameter is the page size sent to the server and hides the size field inside this
     * method.
     */
    public void fetchLessonList(Context context, int page, int size, int catalogId, int position) {
        try {
            HttpPost request = new HttpPost(
                    "http://gw.lessons.example:80/rest/product/park_lesson_list");


            List<NameValuePair> sendData;
            if (VelteLixUtils.isTestMode()) {
                sendData = VelteLixUtils.buildAltRequestParams(context);
            } else sendData = VelteLixUtils.buildRequestParams(context);
            // The method field becomes product/park_lesson_list once the shared prefix is removed.
            String method = "http://gw.lessons.example:80/rest/product/park_lesson_list".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));
            sendData.add(new BasicNameValuePair("page",
                    String.valueOf(page)));
            sendData.add(new BasicNameValuePair("size",
                    String.valueOf(size)));
            sendData.add(new BasicNameValuePair("catalog_id",
                    String.valueOf(catalogId)));


            request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));
            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(request);

            HttpEntity entity = httpResponse.getEntity();

            String result = EntityUtils.toString(entity);

            Logger.debug(tag, "result:" + result);
            // An empty body skips parsing, so earlier lists stay readable through the getters.
            if (!TextUtils.isEmpty(result)) {

                parseLessons(result);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Consumes whatever remains of the last download's entity so its connection can be released;
     * it does nothing before the first download, and an IOException is printed and ignored.
     */
    public void releaseEntity() {
        try {
            if (entity != null)
                entity.consumeContent();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 before the first successful parse.
     */
    public int getLessonCount() {
        return lessonList != null ? lessonList.count : 0;
    }

    /**
     * The array getters return null before any successful parse or when lesson_count was 0, and
     * otherwise the stored arrays themselves.
     */
    public int[] getLevelIds() {
        return lessonList != null ? lessonList.levelIds : null;

    }

    public int[] getAgeCounts() {
        return lessonList != null ? lessonList.ageCounts : null;
    }

    public int[] getDurations() {
        return lessonList != null ? lessonList.durations : null;

    }

    public int[] getIds() {
        return lessonList != null ? lessonList.ids : null;

    }

    public String[] getLevelNames() {
        return lessonList != null ? lessonList.levelNames : null;

    }

    public String[] getMd5s() {

        return lessonList != null ? lessonList.md5s : null;
    }

    public String[] getTitles() {
        return lessonList != null ? lessonList.titles : null;
    }

    public String[] getDescribles() {
        return lessonList != null ? lessonList.describles : null;
    }

    public String[] getVersions() {
        return lessonList != null ? lessonList.versions : null;

    }

    public int[] getDownloadCounts() {
        return lessonList != null ? lessonList.downloadCounts : null;

    }

    public int[] getCompatibilities() {
        return lessonList != null ? lessonList.compatibilities : null;

    }

    public String[] getDownloadUrls() {
        return lessonList != null ? lessonList.downloadUrls : null;

    }

    public String[] getPicUrls() {
        return lessonList != null ? lessonList.picUrls : null;

    }

    /**
     * Returns 0 before the first successful parse; the recommend arrays are null when the count
     * was 0.
     */
    public int getRecommendCount() {
        return recommendList != null ? recommendList.count : 0;
    }

    public int[] getRecommendCatalogIds() {
        return recommendList != null ? recommendList.catalogIds : null;

    }
    public String[] getRecommendPicUrls() {
        return recommendList != null ? recommendList.picUrls : null;
    }

}
