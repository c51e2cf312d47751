/*
 * Sends account requests for password login, open login, registration, logout, password recovery
 * and a baby-info upload, and keeps the parsed reply for the caller to query. Each public request
 * method posts a form built by VelteLixUtils.buildRequestParams plus its own fields and hands a
 * non-empty body to one of three parsers. parseLoginKey handles replies that carry a login key,
 * parseFindPassword the recovery URL, and parseResponse status only. Every parser replaces
 * response, and the getters read response, loginInfo and passwordUrlInfo afterwards, returning -1
 * or null when nothing was parsed. Requests run synchronously and share these fields, so one
 * instance serves one request at a time.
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

public class UserParser {

    private final String tag = "UserParser";
    /**
     * Replaced by every parse; only login and register clear it before sending, so after a logout
     * or upload that gets an empty body the previous answer remains.
     */
    public UserResponse response;
    public LoginInfo loginInfo;
    public PasswordUrlInfo passwordUrlInfo;

    /**
     * Result 0 stores the key from the loginKey field, named unlike the login_key request field;
     * result 5 stores error_code and error_msg; other results keep only result and method_id. A
     * reply that is not JSON or lacks result leaves response.result at -1.
     */
    private void parseLoginKey(String jsonObjectStr) {
        try {
            JSONObject jsonObject;
            response = new UserResponse(this);
            jsonObject = new JSONObject(jsonObjectStr);
            response.result = jsonObject.getInt("result");
            response.methodId = jsonObject.getInt("method_id");
            if (response.result == 0) {
                loginInfo = new LoginInfo(this);
                loginInfo.loginKey = jsonObject.getString("loginKey");

            } else if (response.result == 5) {
                response.errorCode = jsonObject.getInt("error_code");
                response.errorMsg = jsonObject.getString("error_msg");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as parseLoginKey, but result 0 stores the url field in a new passwordUrlInfo.
     */
    private void parseFindPassword(String jsonObjectStr) {
        try {
            JSONObject jsonObject;
            response = new UserResponse(this);
            jsonObject = new JSONObject(jsonObjectStr);
            response.result = jsonObject.getInt("result");
            response.methodId = jsonObject.getInt("method_id");
            if (response.result == 0) {
                passwordUrlInfo = new PasswordUrlInfo(this);
                passwordUrlInfo.url = jsonObject.getString("url");

            } else if (response.result == 5) {
                response.errorCode = jsonObject.getInt("error_code");
                response.errorMsg = jsonObject.getString("error_msg");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For replies without a payload: only result, method_id and, on result 5, the error fields are
     * read.
     */
    private void parseResponse(String jsonObjectStr) {
        try {
            JSONObject jsonObject;
            response = new UserResponse(this);
            jsonObject = new JSONObject(jsonObjectStr);
            response.result = jsonObject.getInt("result");
            response.methodId = jsonObject.getInt("method_id");
            if (response.result == 5) {
                response.errorCode = jsonObject.getInt("error_code");
                response.errorMsg = jsonObject.getString("error_msg");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means no reply was parsed or the last one could not be read; for example login against an
     * unreachable server clears response, so this returns -1.
     */
    public int getResult() {
        return response != null ? response.result : -1;
    }

    /**
     * Sends login_type with the open user id, nickname and token and, on result 0, leaves a login
     * key readable through getLoginKey; response is not cleared first.
     */
    public void openLogin(Context context, int loginType, String userName, String uid, String token) {


        loginInfo = null; // a failed request leaves no earlier key
        try {
            HttpPost request = new HttpPost("http://gw.lessons.example:80/rest/user/open_login");
            List<NameValuePair> sendData = VelteLixUtils.buildRequestParams(context);
            // The method field becomes user/open_login once the shared prefix is removed.
            String method = "http://gw.lessons.example:80/rest/user/open_login".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));
            sendData.add(new BasicNameValuePair("login_type",
                    String.valueOf(loginType)));

            sendData.add(new BasicNameValuePair("open_userid", uid));
            sendData.add(new BasicNameValuePair("open_nickname", userName));
            sendData.add(new BasicNameValuePair("login_token", token));
            request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));

            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(request);
            HttpEntity entity = httpResponse.getEntity();

            String result = EntityUtils.toString(entity);

            Logger.debug(tag, "result:" + result);

            // An empty body skips parsing; since only loginInfo was cleared, getResult may still
            // reflect an earlier request.
            if (!TextUtils.isEmpty(result)) {

                parseLoginKey(result);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On result 0, getPasswordUrl returns the URL from the reply; otherwise it returns null.
     */
    public void findPassword(Context context, String username) {


        passwordUrlInfo = null; // a failed request leaves no earlier url
        try {
            HttpPost request = new HttpPost("http://gw.lessons.example:80/rest/user/find_password");

            List<NameValuePair> sendData = VelteLixUtils.buildRequestParams(context);
            String method = "http://gw.lessons.example:80/rest/user/find_password".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));
            sendData.add(new BasicNameValuePair("username", username));

            request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));
            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(request);
            HttpEntity entity = httpResponse.getEntity();
            String result = EntityUtils.toString(entity);

            Logger.debug(tag, "result:" + result);

            if (!TextUtils.isEmpty(result)) {

                parseFindPassword(result);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed with parseLoginKey, so a successful registration also yields a login key.
     */
    public void register(Context context, String username, String password) {


        response = null; // a failed request leaves no earlier answer
        loginInfo = null;
        try {
            HttpPost request = new HttpPost("http://gw.lessons.example:80/rest/user/register");

            List<NameValuePair> sendData = VelteLixUtils.buildRequestParams(context);
            String method = "http://gw.lessons.example:80/rest/user/register".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));
            sendData.add(new BasicNameValuePair("username",
                    username));
            sendData.add(new BasicNameValuePair("password", password));

            request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));
            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(request);
            HttpEntity entity = httpResponse.getEntity();
            String result = EntityUtils.toString(entity);

            Logger.debug(tag, "result:" + result);

            if (!TextUtils.isEmpty(result)) {

                parseLoginKey(result);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 when nothing was parsed, and 0 when the last reply's result was not 5, since errorCode is
     * then never set.
     */
    public int getErrorCode() {
        return response != null ? response.errorCode : -1;
    }

    /**
     * Sends the key and records only the status; loginInfo is left as it was, so getLoginKey still
     * returns the old key afterwards.
     */
    public void logout(Context context, String loginKey) {


        try {
            HttpPost request = new HttpPost("http://gw.lessons.example:80/rest/user/logout");
            List<NameValuePair> sendData = VelteLixUtils.buildRequestParams(context);
            String method = "http://gw.lessons.example:80/rest/user/logout".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));

            sendData.add(new BasicNameValuePair("login_key", loginKey));
            request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));

            Logger.debug(tag, "sendData: " + sendData.toString());

            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(request);
            HttpEntity entity = httpResponse.getEntity();
            String result = EntityUtils.toString(entity);
            Logger.debug(tag, "result:" + result);

            if (!TextUtils.isEmpty(result)) {

                parseResponse(result);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the username and password and, on result 0, leaves the new key in loginInfo. Both
     * fields are cleared first, so getResult -1 and getLoginKey null after the call mean no reply
     * was parsed.
     */
    public void login(Context context, String username, String password) {


        response = null; // a failed request leaves no earlier answer
        loginInfo = null;
        try {
            HttpPost request = new HttpPost("http://gw.lessons.example:80/rest/user/login");

            List<NameValuePair> sendData = VelteLixUtils.buildRequestParams(context);
            String method = "http://gw.lessons.example:80/rest/user/login".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));
            sendData.add(new BasicNameValuePair("username",
                    username));
            sendData.add(new BasicNameValuePair("password", password));

            request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));
            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(request);
            HttpEntity entity = httpResponse.getEntity();
            String result = EntityUtils.toString(entity);

            Logger.debug(tag, "result:" + result);

            if (!TextUtils.isEmpty(result)) {

                parseLoginKey(result);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing was parsed or the last result was not 5.
     */
    public String getErrorMsg() {
        return response != null ? response.errorMsg : null;
    }

    /**
     * Sends babyInfo as one form field beside the login key; the outcome is read through getResult
     * and getErrorCode.
     */
    public void uploadBabyInfo(Context context, String babyInfo, String loginKey) {


        try {
            HttpPost request = new HttpPost(
                    "http://gw.lessons.example:80/rest/datas/baby_info");

            List<NameValuePair> sendData = VelteLixUtils.buildRequestParams(context);
            String method = "http://gw.lessons.example:80/rest/datas/baby_info".replace(
                    "http://gw.lessons.example:80/rest/", "");
            sendData.add(new BasicNameValuePair("method", method));
            sendData.add(new BasicNameValuePair("baby_info",
                    babyInfo));

            sendData.add(new BasicNameValuePair("login_key", loginKey));

            request.setEntity(new UrlEncodedFormEntity(sendData, "utf-8"));
            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(request);
            HttpEntity entity = httpResponse.getEntity();
            String result = EntityUtils.toString(entity);

            Logger.debug(tag, "result:" + result);

            if (!TextUtils.isEmpty(result)) {

                parseResponse(result);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a login, register or open login reply with result 0 has been parsed.
     */
    public String getLoginKey() {
        return loginInfo != null ? loginInfo.loginKey : null;
    }

    public String getPasswordUrl() {
        return passwordUrlInfo != null ? passwordUrlInfo.url : null;
    }
}
