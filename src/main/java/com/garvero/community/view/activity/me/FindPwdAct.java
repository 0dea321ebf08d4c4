/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * then submits that code for server-side checking. Requesting a code disables the button and
 * creates a ChangeUiThread, which is started only when the server replies with msg 2. The thread
 * counts down once per second by posting messages to UiHandler on the main thread, which relabels
 * or re-enables the button. The click handlers, the network callbacks and the thread share the
 * isDestroy flag as a stop signal. After the code is accepted, FindPwdAct2 is opened with the
 * plain phone number, and it later finishes this screen through the static activity field.
 */
package com.garvero.community.view.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdAct extends BaseActivity implements View.OnClickListener
{

	private EditText 		mPhoneEdit;													/* 手机号码 */
	/**
	 * Registered with this activity in init and unregistered in onDestroy; here it is used only to
	 * show the network-failure toast.
	 */
	private HttpPortConTool mHPCtool;													/* 文字提示框 */
	private EditText 		mVerifyEdit;												/* 验证码码 */
	/**
	 * Static so the static UiHandler can reach it without holding the activity; onDestroy sets it
	 * to null, and the handler checks for that.
	 */
	private static Button 	mVerifyBtn;													/* 获取验证码 */
	private TextView 		mSureBtn;													/* 确认按钮 */
	private ImageButton 	mBackBtn;													/* 返回按钮一 */
	/**
	 * A new instance is made for each code request, because a Thread can be started only once.
	 */
	private ChangeUiThread 	mThread;													/* 跟新线程 */
	private UiHandler 		mHandler;													/* 跟新控件 */

	/**
	 * Stop signal shared with ChangeUiThread: true ends the countdown at its next tick, and the
	 * thread resets it to false when it sees it.
	 */
	private boolean 		isDestroy 			 = false;								/* Activity注销标志，true为销毁，flase为未销毁 */
	/**
	 * Read by FindPwdAct2, which finishes this screen after a successful reset.
	 */
	public  static Activity activity;													/* 全局持有Activity对象 */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_forget);										/* 设置当前Activity的布局信息 */
		// Created on the main thread, so messages sent from the countdown thread are handled on
		// the UI thread.
		mHandler 			 = new UiHandler(this);										/* 获取创建新UiHandler() */
		FindPwdAct.activity  = this;													/* 持有当前Activity */
		init();																			/* 初始化组件 */
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		isDestroy = true;																/* 通知线程跟新UI线程停止工作 */
		mHPCtool.removeAct(this);														/* 移除当前Act */
		// Clears the static references only if they still point to this instance, so destroying an
		// older instance leaves a newer one's registration in place.
		if (FindPwdAct.activity == this)
		{
			FindPwdAct.activity = null;
			mVerifyBtn = null;
		}
	}


	/*
	 * @Description:
	 *
	 *              初始化组件
	 */
	private void init()
	{
		// init runs after setContentView, because the findViewById lookups need the inflated
		// layout.
		mHPCtool = new HttpPortConTool();												/* 获取新的文字提示框 */
		mHPCtool.addAct(this);															/* 持有当前Act */

		mVerifyBtn = (Button)findViewById(R.id.personal_forget_getVerifyCodeBtn);		/* 获取验证码按钮 */
		mSureBtn   = (TextView)findViewById(R.id.personal_forget_surebtn);				/* 确定按钮 */

		mPhoneEdit   = (EditText)findViewById(R.id.personal_forget_phones);				/* 输入手机号码的文本框 */
		mVerifyEdit  = (EditText)findViewById(R.id.personal_forget_verify);				/* 输入验证码的文本框 */

		mBackBtn = (ImageButton)findViewById(R.id.personal_forget_back);				/* 返回按钮 */

		mVerifyBtn.setOnClickListener(this);
		mSureBtn  .setOnClickListener(this);
		mBackBtn  .setOnClickListener(this);
	}

	/*
	 * @Description: 实现 OnClickListener()接口
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		/* 获取验证码按钮的响应事件 */
			case R.id.personal_forget_getVerifyCodeBtn:
				/* 做非空的判断 */
				if (!mPhoneEdit.getText().toString().equals(""))
				{
					/*
					 * 判断是否是第一次点重新获取按钮
					 * 
					 * @param true:第一次加载或者不是第一次点击重新获取
					 * 
					 *        false:在线程监听每一次更新UI的时间，不使其接受点击事件
					 */
					if (mVerifyBtn.isEnabled())
					{
						mVerifyBtn.setEnabled(false);									/* 设置获取按钮为不可用 */
						mThread = new ChangeUiThread();									/* 创建Ui线程 */
						// Resets a stop signal left by an earlier rejected request (msg 1 sets the
						// flag without starting a thread), which would otherwise end the new
						// countdown on its first tick.
						isDestroy = false;

						/* 若线程已开启则终止 */
						if (mThread.isAlive())
						{
							mThread.interrupt();
						}
						/* 设置加载动画 */
						LoadingDialog.createLoadingDialog(this, "正在请求服务器");

						String phoneNum = mPhoneEdit.getText().toString();
						
						
						String url = "http://api.example:8090/client/member/clientVerifyCode.action";	/* Url */
						
						RequestParams params = new RequestParams();												/* 创建新的请求参数 */
						// The phone number is DES3-encrypted, while the sign is the MD5 digest of
						// a fixed string, so it is identical on every request.
						params.put("telephone", DES3.desEncrypt(phoneNum, "YOUR_DES3_KEY"));					/* Key */
						params.put("typeCode", "1");
						params.put("sign",MD5.MD5Encode("YOUR_SIGN_KEY"));							
						
						AsyncHttpClient client = new AsyncHttpClient();											/* 创建新的异步请求 */
						// The timeout is 10000 ms; when it expires, onFailure runs.
						client.setTimeout(10000);																/* 设置10秒超时 */
						client.get(url,params,new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
							{
								try
								{
									LoadingDialog.cancelDialog();												/* 停止动画 */
									// The body is decoded with the platform default charset; a
									// non-JSON body or a missing integer "msg" throws
									// JSONException.
									JSONObject jsonobject = new JSONObject(new String(responseBody));			/* 获取JSON对象 */
									int msg = jsonobject.getInt("msg");											/* 获取消息的key */
							
									
									// Only msg 2 starts the countdown; the button stays disabled
									// and is re-enabled by the thread's final message.
									if (msg == 2)																/* 发送成功 */
									{
										mThread.start();														/* 线程启动 */
										ToastUtil.showToast("验证码已发送,请注意查收短信");				
									}
									else if (msg == 1)
									{
										// The thread was never started, so message 1 re-enables
										// the button immediately.
										isDestroy = true;																				/* 通知线程跟新UI线程停止工作 */
										mHandler.sendEmptyMessage(1);																	/* 发送消息给UiHandler */
										ToastUtil.showToast("获取验证码失败");
									}
									else
									{
										isDestroy = true;																				/* 通知线程跟新UI线程停止工作 */
										mHandler.sendEmptyMessage(1);																	/* 发送消息给UiHandler */
										// Any other code is turned into display text by
										// ShowMessage.show.
										String showMessage = ShowMessage.show(msg);															
										ToastUtil.showToast(showMessage);
									}
								}
								catch (JSONException e)
								{
									// The dialog is already cancelled here, because cancelDialog
									// is the first statement in the try block; this only restores
									// the button.
									mHandler.sendEmptyMessage(1);
									ToastUtil.showToast("获取验证码失败");
									Log.e("error", e.getMessage());
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
							{
								LoadingDialog.cancelDialog();													/* 停止动画 */
								// A network failure re-enables the button, so the user can request
								// again.
								mHandler.sendEmptyMessage(1);
								mHPCtool.showToast("网络不给力", FindPwdAct.this, 0, 200);	
							}
						});
				}
				}
				else
				{
					Toast.makeText(FindPwdAct.this, "请输入电话号码", Toast.LENGTH_LONG).show();
				}
				break;
			/* 确定按钮的点击事件 */
			case R.id.personal_forget_surebtn:
				// An empty code is rejected locally; anything else goes to the server for
				// checking.
				if(mVerifyEdit.getText().toString().equals(""))
					ToastUtil.showToast("请输入验证码");
				else
					postData();
				break;
			/* 返回按钮的响应事件 */
			case R.id.personal_forget_back:
				hiddenSoftKeyBoard(v);
				FindPwdAct.this.finish();
				break;
		}
	}

	/*
	 * @Description: 验证验证码是否输入正确
	 */
	private void postData()
	{
		// Validates the code: the phone number and the code are both DES3-encrypted and sent by
		// POST, unlike the GET used to request the code.
		LoadingDialog.createLoadingDialog(this, "正在请求服务器");
		RequestParams params = new RequestParams();
		params.put("telephone", DES3.desEncrypt(mPhoneEdit.getText().toString(), "YOUR_DES3_KEY"));	 /* 手机号码 */
		params.put("authCode",  DES3.desEncrypt(mVerifyEdit.getText().toString(), "YOUR_DES3_KEY"));	 /* 验证码 */
		params.put("sign",      MD5.MD5Encode("YOUR_SIGN_KEY"));										 /* 签名 */

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		String url = "http://api.example:8090/client/member/validateVerifyCode.action";
		client.post(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				LoadingDialog.cancelDialog();
				ToastUtil.showToast("处理失败,请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				LoadingDialog.cancelDialog();
				try
				{
					JSONObject jsonobject =  new JSONObject(new String(responseBody));
					int msg = jsonobject.getInt("msg");
					String showMessage = ShowMessage.show(msg);

					// msg 1 shows the server's error text; msg 2 opens FindPwdAct2 and leaves this
					// screen open underneath; any other code is shown as text.
					if(msg == 1)
					{
						/* 提示错误信息 */
						ToastUtil.showToast(showMessage);
					}
					else if (msg == 2)
					{
						Intent intent = new Intent();
						intent.setClass(FindPwdAct.this, FindPwdAct2.class);
						Bundle bundle = new Bundle();
					    String phoneNumber=mPhoneEdit.getText().toString();
						// Passes the unencrypted number under the key "phoneNumber", which
						// FindPwdAct2 reads back.
						bundle.putString("phoneNumber", phoneNumber);
						intent.putExtras(bundle);
						startActivity(intent);
					}		
					else
					{
						ToastUtil.showToast(showMessage);
					}
				}
				catch (JSONException e)
				{
					ToastUtil.showToast("处理失败,请重试");
					Log.e("error", e.getMessage());
				}
			}
		});
	}

	/*
	 * @Description:
	 *
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	public void hiddenSoftKeyBoard(View v)
	{
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active for this context.
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * @描述:UiHandler继承Handler类
	 * 
	 */
	private static class UiHandler extends Handler
	{
		/**
		 * A weak reference, so pending messages do not keep a finished activity from being
		 * collected.
		 */
		private WeakReference<FindPwdAct> weakActivity; /* 持有当前Activity的弱引用 */

		/* 构造方法 */
		public UiHandler(FindPwdAct forgetActivity)
		{
			weakActivity = new WeakReference<FindPwdAct>(forgetActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			FindPwdAct mActivity = weakActivity.get();	/* 持有当前Activity的弱引用 */
			Bundle bundle = msg.getData();				/* 获取Bundle对象 */

			/* 判断当前Activity是否为空 */
			if (mActivity != null && mVerifyBtn != null)
			{
				/* 判断消息标识符 */
				switch (msg.what)
				{
				// Sent by the countdown: for example, time 45 shows "45秒后重新获取".
				case 0:
					/* 获取当前秒数值 */
					int getTime = bundle.getInt("time");
					mVerifyBtn.setText(getTime + "秒后重新获取");
					break;
				// Sent at the end of the countdown and on every failure path; it restores the
				// original label and makes the button clickable again.
				case 1:
					mVerifyBtn.setEnabled(true);			/* 设置获取按钮可用 */
					mVerifyBtn.setText("获取验证码");
					break;
				}
			}
		}
	}

	/**
	 * @描述:ChangeUiThread继承Thread类
	 * 
	 */
	private class ChangeUiThread extends Thread
	{
		@Override
		public void run()
		{
			// Counts 60 down to 0, so there are 61 ticks one second apart before the button comes
			// back, unless isDestroy breaks the loop early.
			for (int i = 60; i >= 0; i--)
			{
				/* 判断当前Activity是否已经销毁 */
				if (isDestroy == true)
				{
					// Resets the flag so a later countdown is not stopped by this signal.
					isDestroy = false;
					break;
				}
				Message msg = new Message();	/* 创建新的Message对象 */
				Bundle bundle = new Bundle();	/* 创建新的Bundle对象 */
				msg.what = 0;					/* 消息标号 */
				bundle.putInt("time", i);		/* 当前秒数 */
				msg.setData(bundle);
				mHandler.sendMessage(msg);		/* 发送消息给UiHandler */
				try
				{
					sleep(1000);				/* 线程休眠1000毫秒 */
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();		/* 打印异常信息 */
				}
			}
			// Reached both after the full countdown and after an early break, so the button is
			// always restored; only the message's what value is sent.
			Message mssage = new Message();		/* 创建新的Message对象 */
			mssage.what = 1;					/* 消息标号 */
			mHandler.sendEmptyMessage(mssage.what);
		}
	}
}
