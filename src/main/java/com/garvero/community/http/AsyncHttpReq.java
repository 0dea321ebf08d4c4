/*
 * Runs one HTTP request on an AsyncTask background thread and reports the outcome to a Handler on
 * the UI thread. doInBackground returns a two-slot array, the state string then the response body
 * or error message. onPostExecute copies that into a Bundle with the URL, tag, flag and page, then
 * sends a Message with what 100. Tag, flag and page are read only in onPostExecute, so their
 * setters must run before the task finishes, in practice before execute.
 */
package com.garvero.community.http;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.utils.ToastUtil;

import java.util.Map;

public class AsyncHttpReq extends AsyncTask<String, String, Object[]> {

    private Handler handler = null;

    private Map<String, String> map = null;

    private String url = null;

    private String reqType;

    /**
     * 成功消息
     */
    public static final String REQ_STATE_SUCCESS = "success";

    /**
     * 失败消息
     */
    public static final String REQ_STATE_FAIL = "fail";

    /**
     * 返回数据 后需要处理状态信息的key
     */
    public static final String BUNDLE_REQ_STATE = "req_state";

    /**
     * 返回数据的key
     */
    public static final String BUNDLE_REQ_MSG = "req_msg";

    /**
     * 请求的Url的key
     */
    public static final String REQ_URL = "url";

    /**
     * tag标识符 主要是用来分辨handle消息是 那种请求
     */
    public static final String BUNDLE_TAG = "tagId";

    public static final String BUNDLE_FLAG = "flag";

    /**
     * 当前页，加载更多的数据的时候，对于页数来做处理
     */
    public static final String BUNDLE_PAGE = "page";


    /**
     * One Bundle per task: the constructor puts the URL in it, and onPostExecute adds the
     * remaining keys.
     */
    private Bundle bundle = new Bundle();
    //异步任务发送的消息标记
    private static final int handleWhat = 100;

    /**
     * Copied into the Bundle under BUNDLE_TAG so a Handler shared by several requests can tell
     * their replies apart.
     */
    private int tagId = 100;

    private int flag = 1;

    /**
     * 当前请求第几页数据
     */
    private int page = 1;

    public AsyncHttpReq(Handler handler, Map<String, String> map, String url,ReqEnum reqType) {
        this.handler = handler;
        this.map = map;
        this.url = url;
        // Only the enum name is kept; doInBackground treats POST as a form post and every other
        // value as a GET.
        this.reqType = reqType.name();
        bundle.putString(REQ_URL, url);
    }

    @Override
    protected Object[] doInBackground(String... params) {
        Object[] mObjects = new Object[2];
        try {
            String result = null;
            if(reqType.equals(ReqEnum.POST.name())){
                result = HttpClientUtils.post(url, map);
            }else{
                // A null map leaves the URL unchanged; otherwise the fields are appended as a
                // UTF-8 encoded query string.
                if(map!= null) {
                    url = HttpClientUtils.parseUrl(url,map,"UTF-8");
                }
                // A GET with a status other than 200 returns null here and is reported as
                // failure.
                result = HttpClientUtils.doGet(url);
                if (result == null) {
                    // Throwing routes the empty GET through the same catch path as a network
                    // error.
                    throw new Exception("GET returned no response: " + url);
                }
            }
            mObjects[0] = REQ_STATE_SUCCESS;
            mObjects[1] = result;
        } catch (Exception e) {
            mObjects[0] = REQ_STATE_FAIL;
            // The exception message may be null, in which case the Bundle holds null under
            // BUNDLE_REQ_MSG.
            mObjects[1] = e.getMessage();
        }
        return mObjects;
    }

    @Override
    protected void onPostExecute(Object[] result) {
        Message msg = new Message();
        msg.what = handleWhat;
        String state = (String) result[0];
        // Failures are also toasted here, but the Message is still sent so the Handler can react.
        if (state.equals(REQ_STATE_FAIL)) {
            Log.i("http","请求出错:"+result[1]);
            ToastUtil.showToast("请求出错！请检查网络");
        }
        bundle.putString(BUNDLE_REQ_MSG, (String) result[1]);
        bundle.putString(BUNDLE_REQ_STATE, state);
        bundle.putInt(BUNDLE_TAG, tagId);
        bundle.putInt(BUNDLE_FLAG, flag);
        bundle.putInt(BUNDLE_PAGE, page);
        msg.setData(bundle);
        Log.d("ddd","返回"+(String)result[1]);
        handler.sendMessage(msg);
        super.onPostExecute(result);
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
