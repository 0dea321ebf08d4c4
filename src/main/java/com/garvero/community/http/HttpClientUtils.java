/*
 * Blocking HTTP helpers built on Apache HttpClient, plus an asynchronous xUtils POST and a
 * presence check. post and doGet each create a client with the same timeouts, run one request and
 * shut the client down, so nothing is pooled between calls; both block and are meant for a
 * background thread such as AsyncHttpReq's. httpPostRequest reports through a Handler using
 * AsyncHttpReq's Bundle keys and message code 100, so one Handler can read replies from both.
 * parseUrl builds the query string that AsyncHttpReq appends before calling doGet.
 */
package com.garvero.community.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garvero.community.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {

    /**
     * Milliseconds; used for both the connect and the read timeout in post and doGet.
     */
    private static final int HttpConnectionTimeout = 15000;//连接时间

    /**
     * Sends the map as a UTF-8 form body and returns the trimmed response body.
     * BasicResponseHandler throws HttpResponseException for any status of 300 or above, so a
     * caller gets either a body or an exception.
     */
    public static String post(String url, Map<String, String> map) throws ClientProtocolException,
            IOException {

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(httpParameters, HttpConnectionTimeout);// 读取超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, HttpConnectionTimeout);// 连接超时
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        System.out.println("Post->" + url);
        System.out.println("PostParams->" + map);
        HttpPost httppost = new HttpPost(url);
        // Asks the server not to keep the connection open, since the client is shut down right
        // after this one request.
        httppost.addHeader("Connection", "close");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // A null map sends an empty form.
        if (map != null) {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                nvps.add(new BasicNameValuePair(key, map.get(key)));
            }
        }

        httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        // Create a response handler
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        String responseBody;
        try {
            responseBody = httpclient.execute(httppost, responseHandler).trim();
        } finally {
            // Runs even when execute throws, so the connection manager is released on every path.
            httpclient.getConnectionManager().shutdown();
        }
        return responseBody;
    }

    /**
     * Returns the trimmed body only for status 200; any other status returns null, while network
     * errors propagate as exceptions.
     */
    public static String doGet(String url) throws ClientProtocolException, IOException {
        String strResult = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(httpParameters, HttpConnectionTimeout);// 读取超时
        HttpConnectionParams.setConnectionTimeout(httpParameters, HttpConnectionTimeout);// 连接超时

        //创建HttpClient
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            //判别是否成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity()).trim();
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return strResult;
    }


    /**
     * Returns at once; xUtils runs the POST and calls back later. Both callbacks build a Message
     * with what 100 holding the state, URL, body or error text and tagId, but no flag or page
     * keys.
     */
    public static void httpPostRequest(final String url, RequestParams requestParams, final Handler handler, Context mContext, final int tagId){
        //创建一个HttpUtils
        HttpUtils httpUtils=new HttpUtils();
        //注意，要使用XUtils提供的RequestParams
        httpUtils.send(HttpRequest.HttpMethod.POST,url,requestParams,new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {


                // Only logs progress; nothing reaches the Handler until the request ends.
                Log.i("nnn","上传进度:"+current+" 总的:"+total);

                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Message msg = new Message();
                msg.what = 100;
                Bundle bundle = new Bundle();
                bundle.putString(AsyncHttpReq.BUNDLE_REQ_STATE,AsyncHttpReq.REQ_STATE_FAIL);
                bundle.putString(AsyncHttpReq.REQ_URL, url);
                bundle.putString(AsyncHttpReq.BUNDLE_REQ_MSG, arg1);
                bundle.putInt(AsyncHttpReq.BUNDLE_TAG, tagId);
                msg.setData(bundle);
                ToastUtil.showToast("文件发送失败!");
                // With a null Handler the result is dropped, though the toast above still shows.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                Log.i("nnn","文件上传出错:"+arg1+"异常:"+arg0);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Message msg = new Message();
                msg.what = 100;
                Bundle bundle = new Bundle();
                bundle.putString(AsyncHttpReq.BUNDLE_REQ_STATE, AsyncHttpReq.REQ_STATE_SUCCESS);
                bundle.putString(AsyncHttpReq.REQ_URL, url);
                bundle.putString(AsyncHttpReq.BUNDLE_REQ_MSG, arg0.result);
                bundle.putInt(AsyncHttpReq.BUNDLE_TAG, tagId);
                msg.setData(bundle);
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

        });
    }






    /**
     * 解析url
     */
    public static String parseUrl(String url, Map<String, String> params, String code) throws UnsupportedEncodingException {
        // Appends each pair as key=value followed by "&&", in the map's iteration order; only
        // values are URL-encoded, and a null value becomes empty. For example "a/b" with {x=1}
        // gives "a/b?x=1&&". An empty map returns the URL unchanged, and a null map throws, so
        // callers check for null first.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        String[] keyList = params.keySet().toArray(new String[0]);
        for (int keyIndex = 0; keyIndex < keyList.length; keyIndex++) {
            if (keyIndex == 0) {
                sb.append("?");
            }
            sb.append(keyList[keyIndex]);
            sb.append("=");
            sb.append(URLEncoder.encode(params.get(keyList[keyIndex]) == null ? "" : params.get(keyList[keyIndex]), code));
            sb.append("&&");
        }
        return sb.toString();
    }

    /**
     * Synchronized on the class, so concurrent callers wait for each other. Returns 0 by default,
     * on an error reply or on any exception, 2 when the first line reports unavailable, and 1 when
     * it mentions priority or an id attribute.
     */
    public synchronized static int IsUserOnLine(String jid) {
        int state = 0;
        try {
            URL oUrl = new URL("http://im.example:9090/plugins/presence/status?jid=" + jid + "@im.example&type=xml");
            URLConnection oConn = oUrl.openConnection();
            // Five-second connect and read limits, shorter than the 15-second ones used by post
            // and doGet.
            oConn.setConnectTimeout(5000);
            oConn.setReadTimeout(5000);
            if (oConn != null) {
                BufferedReader oIn = new BufferedReader(new InputStreamReader(oConn.getInputStream()));
                if (null != oIn) {
                    String strFlag;
                    try {
                        // Only the first line of the reply is read; an empty reply gives null,
                        // whose indexOf call throws and is caught, leaving 0.
                        strFlag = oIn.readLine();
                    } finally {
                        oIn.close();
                    }
                    if (strFlag.indexOf("type=\"unavailable\"") >= 0) {
                        state = 2;
                    }
                    // The checks run in order, so an error match sets 0 over an earlier 2, and
                    // otherwise a priority or id match overwrites an earlier 2 with 1.
                    if (strFlag.indexOf("type=\"error\"") >= 0) {
                        state = 0;
                    } else if (strFlag.indexOf("priority") >= 0 || strFlag.indexOf("id=\"") >= 0) {
                        state = 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;
    }


}
