/*
 * Wraps the Weibo SDK for login and web-page sharing through one shared instance. register must
 * run first, because it stores the Activity and builds the AuthInfo that login and shareWeb rely
 * on. login keeps the caller's LoginHandler and starts SSO authorization with wbAuthListener. On a
 * valid token, a worker thread fetches the user's profile, turns the JSON reply into nested maps
 * with jsonToMap, and hands the map to the handler. Cancel, failure, HTTP error or parse error
 * give the handler null instead.
 */
package com.evrera.third_party_component.Sina;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaUtil {
    private SinaUtil(){

    }
    /**
     * Created lazily by getInstance and returned on every later call, so activity and loginHandler
     * are shared by every caller.
     */
    public static SinaUtil sinaUtil;
    public static SinaUtil getInstance(){
        if(sinaUtil == null){
            sinaUtil = new SinaUtil();
        }
        return sinaUtil;
    }
    /**
     * Passed to AuthInfo as the redirect URL, with the scope "all", when register builds the
     * authorization info.
     */
    private String REDIRECT_URL = "http://www.weibo.com";

    private AuthInfo authInfo;

    public SsoHandler mSsoHandler;

    /**
     * login sets this and every result path reads it when it finishes, so a second login before
     * the first completes sends the first result to the new handler.
     */
    private LoginHandler loginHandler;
    private Activity activity;
    /**
     * Stores the Activity that login and shareWeb use and installs the SDK with the app key, so it
     * must be called before either of them.
     */
    public void register(Activity pActivity, String pAppKey){
        activity = pActivity;
        authInfo = new AuthInfo(activity, pAppKey, REDIRECT_URL, "all");
        WbSdk.install(pActivity,authInfo);
    }

    public void login(final LoginHandler pLoginHandler){
        loginHandler = pLoginHandler;
        mSsoHandler = new SsoHandler(activity);

        mSsoHandler.authorize(wbAuthListener);
    }
    /**
     * WbAuthListener是授权登陆的监听器，授权成功后用 access_token 和 uid 获取用户信息。
     */
    public WbAuthListener wbAuthListener = new WbAuthListener() {
        @Override
        public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
            // An invalid session ends here without calling the handler at all.
            if (oauth2AccessToken.isSessionValid()) {
                // The profile request does network I/O, so it runs on a new thread, and the
                // handler is then called on that thread rather than the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getUserInfo(oauth2AccessToken.getToken(),oauth2AccessToken.getUid());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }).start();
            }
        }

        // Cancel and failure both report null, so the handler cannot tell them apart.
        @Override
        public void cancel() {
            if(loginHandler != null){
                loginHandler.onRes(null);
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if(loginHandler != null){
                loginHandler.onRes(null);
            }
        }
    };

    /**
     * Requests the profile for the token and uid and calls the handler, if set, exactly once: with
     * the parsed map on HTTP 200, or with null on any other status or any exception.
     */
    private void getUserInfo(String pAccessToken,String pUid){
        try {
            String url = "https://api.weibo.com/2/users/show.json?access_token="+pAccessToken+"&uid="+pUid;

            URL ub = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)ub.openConnection();
            conn.setRequestMethod("GET");
            // Both timeouts are 5 * 1000 = 5000 ms, so a stalled server throws, and the catch
            // block turns that into a null result.
            conn.setReadTimeout(5 * 1000);
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");

            // 判断是否响应成功
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                // 获取响应数据
                InputStream inputStream = conn.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len=0;
                // Copies the body in chunks of up to 1024 bytes until read returns -1; a 2500-byte
                // reply takes reads of 1024, 1024 and 452.
                while((len = inputStream.read(buffer))!=-1){
                    baos.write(buffer, 0, len);
                }

                inputStream.close();
                baos.close();

                String result = new String(baos.toByteArray());
                // Parsing into a JSONObject first means a reply that is not a JSON object throws
                // JSONException, and the handler gets null.
                JSONObject jsonObject = new JSONObject(result);
                Map<String,Object> mapData = jsonToMap(jsonObject.toString());
                if(loginHandler != null){
                    loginHandler.onRes(mapData);
                }
                System.out.println("***************"+result+"******************");
            } else {
                System.out.println("------------------链接失败-----------------");
                if(loginHandler != null){
                    loginHandler.onRes(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(loginHandler != null){
                loginHandler.onRes(null);
            }
        }
    }

    /**
     * 返回的json 转 map
     */
    Map<String, Object> jsonToMap(String json) {
        // Object keys stay keys, array elements get keys "0", "1", ..., nested objects and arrays
        // recurse into nested maps, and scalars become strings; {"id":5,"tags":["a",{"b":1}]}
        // gives {id="5", tags={0="a", 1={b="1"}}}.
        json = json.trim();
        Map<String, Object> resultMap = new HashMap<>();
        try {
            // The first character after trimming picks the branch; text starting with anything
            // else is logged and yields an empty map.
            if (json.charAt(0) == '[') {    //[开头的 为json数组
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object jsonObject = jsonArray.get(i);
                    if (jsonObject instanceof JSONArray || jsonObject instanceof JSONObject) {
                        resultMap.put(i + "", jsonToMap(jsonObject.toString().trim()));
                    } else {
                        resultMap.put(i + "", jsonArray.getString(i));
                    }

                }
            } else if (json.charAt(0) == '{') {         //{开头的 为json对象
                JSONObject jsonObject = new JSONObject(json);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    Object object = jsonObject.get(key);
                    if (object instanceof JSONArray || object instanceof JSONObject) {
                        resultMap.put(key, jsonToMap(object.toString().trim()));
                    } else {
                        resultMap.put(key, object.toString().trim());
                    }
                }
            } else {
                Log.e("异常", "json2Map: 字符串格式错误");
            }
        } catch (JSONException e) {
            Log.e("异常", "json2Map: ", e);
            // A parse error returns null rather than a partly filled map, so callers must treat
            // null as failure.
            resultMap = null;
        }
        return resultMap;

    }
    /**
     * Sends a link share using the Activity stored by register; pUrl becomes the action URL, and
     * pDescription fills both the description and the default text.
     */
    public  void shareWeb(String pUrl, String pImageBase64, String pTitle, String pDescription, int pType){
        WbShareHandler shareHandler  = new WbShareHandler(activity);
        shareHandler.registerApp();
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = pTitle;
        mediaObject.description = pDescription;

        mediaObject.actionUrl = pUrl;
        mediaObject.defaultText = pDescription;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        // A null pImageBase64 shares without a thumbnail; otherwise the base64 text is decoded to
        // bytes and then to a Bitmap.
        if (pImageBase64 != null) {
            byte[] bytes=Base64.decode(pImageBase64, Base64.DEFAULT);
            Bitmap bitmap= BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            mediaObject.setThumbImage(bitmap);
        }
        weiboMessage.mediaObject = mediaObject;
        shareHandler.shareMessage(weiboMessage,false);
    }

    /**
     * Receives the outcome of a login: a map from jsonToMap on success, or null when
     * authorization, the request or parsing fails.
     */
    public interface LoginHandler{
        void onRes(Map pMap);
    }
}
