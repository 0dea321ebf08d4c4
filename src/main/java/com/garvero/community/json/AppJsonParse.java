/*
 * Calls a ParseJson method chosen by name on a background thread and passes its result to a
 * Handler as a Message, with obj set to the returned value and arg1 to the page. Any failure is
 * logged and toasted instead, and no Message is sent.
 */
package com.garvero.community.json;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.garvero.community.view.activity.chat.EimApplication;

import java.lang.reflect.Method;

public class AppJsonParse extends Thread {

    private String con;

    private String methodName;

    private Handler handler;

    private int sendWhat = 101;

    private int page = 1;


    public AppJsonParse(String methodName, String con, Handler handler) {
        this.methodName = methodName;
        this.con = con;
        this.handler = handler;
    }

    public AppJsonParse(String methodName, String con, Handler handler,int page) {
        this.methodName = methodName;
        this.con = con;
        this.handler = handler;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            Class<?> cls = ParseJson.class;
            // Finds only methods declared on ParseJson itself that take a single String; a new
            // ParseJson is built through its no-argument constructor on every run.
            Method method = cls.getDeclaredMethod(methodName, String.class);
            Object res = method.invoke(cls.newInstance(), con);
            Message message = new Message();
            message.what = sendWhat;
            message.arg1 = page;
            message.obj = res;
            handler.sendMessage(message);
        } catch (Exception e) {
            Log.i("json", "解析JSON出错!方法名:"+methodName+"出错信息:"+e);
            // This background thread has no Looper, so the toast is shown on the main thread's.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EimApplication.getInstance().getApplicationContext(), "出错啦!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Replaces the default what of 101; call it before start.
     */
    public void setWhat(int what) {
        this.sendWhat = what;
    }


}
