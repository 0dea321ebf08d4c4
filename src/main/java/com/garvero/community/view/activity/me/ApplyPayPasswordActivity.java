/*
 * Lets a logged-in member recover the payment password in two network steps: first it asks the
 * server to send an SMS verification code to the account's own phone, then it submits that code
 * and, if the server accepts it, opens ResetPayPasswordActivity. A successful code request starts
 * ChangeUiThread, which counts down once per second and posts each remaining second to UiHandler.
 * UiHandler rewrites the button label on the main thread and re-enables the button when the
 * countdown ends. The flag isDestroy is shared by the activity, the HTTP callbacks and the
 * countdown thread, and setting it to true stops the countdown at its next tick.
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.Member;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPayPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * A new thread is created for each code request, but it is only started once the server
	 * reports that the code was sent.
	 */
	private ChangeUiThread mThread;
	private HttpPortConTool mHPCtool;
	private UiHandler mHandler;
	private Button mVerifyBtn;

	private EditText mPhoneEdit;
	private EditText mVerifyEdit;

	private TextView mSureBtn;

	/**
	 * Read and reset by ChangeUiThread: when it is true, the countdown loop clears it and exits
	 * early, so the button is re-enabled.
	 */
	private boolean isDestroy = false;

	/**
	 * Static handle to the current instance so that other screens can reach it; onDestroy clears
	 * it only if it still points to this instance, so a newer instance is not wiped out.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_pay_password_activity);
		this.getTitalViews();
		this.setTitalName("找回支付密码");
		mHandler = new UiHandler(this);

		activity = this;

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
		mHPCtool.removeAct(this);
		if (activity == this) {
			activity = null;
		}
	}

	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);

		mVerifyBtn = (Button) this
				.findViewById(R.id.personal_forget_getVerifyCodeBtn);
		mSureBtn = (TextView) this.findViewById(R.id.personal_forget_surebtn);

		mPhoneEdit = (EditText) this.findViewById(R.id.personal_forget_phones);
		mVerifyEdit = (EditText) this.findViewById(R.id.personal_forget_verify);

		mVerifyBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
	}

	@Override
	public void btnBackClick() {
		this.finish();
		super.btnBackClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_forget_surebtn:
			// Only the code field is checked here; the phone number is re-read inside postData.
			if (mVerifyEdit.getText().toString().equals("")) {
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			} else {
				postData();
			}
			break;
		case R.id.personal_forget_getVerifyCodeBtn:
			if (mPhoneEdit.getText().toString().equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_LONG).show();
			} else {
				/**
				 * 获取验证码,网络部分
				 */
				if (mVerifyBtn.isEnabled()) {

					// The typed number is trimmed before it is compared with the logged-in
					// member's phone, so a trailing space still matches.
					String log = mPhoneEdit.getText().toString().trim();

					if (log.equals(Member.getInstance().getCellPhone())) {

						// The button is disabled before the request, so repeated taps are ignored
						// by the isEnabled check above until message 1 re-enables it.
						mVerifyBtn.setEnabled(false);
						mThread = new ChangeUiThread();
						if (mThread.isAlive()) {
							mThread.interrupt();
						}

						LoadingDialog.createLoadingDialog(this, "请稍后");

						String url = "http://api.service.example:8090/client/member/clientVerifyCode.action";

						RequestParams params = new RequestParams();
						// The request sends the stored member phone, not the typed text,
						// DES3-encrypted, along with typeCode 1 and an MD5 sign value.
						String cellphone = DES3.desEncrypt(Member.getInstance()
								.getCellPhone(), "DES3_KEY_PLACEHOLDER");
						params.put("telephone", cellphone);
						params.put("typeCode", "1");
						params.put("sign",
								MD5.MD5Encode("com.garvero.housekeeper"));

						// Cleared here so that a flag left true by an earlier failed request does
						// not stop the new countdown on its first tick.
						isDestroy = false;

						AsyncHttpClient client = new AsyncHttpClient();
						client.setTimeout(10 * 1000);
						client.get(url, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								LoadingDialog.cancelDialog();
								try {
									JSONObject res = new JSONObject(new String(
											arg2));
									int msg = res.getInt("msg");

									// The server reports status in the integer msg field: 2 means
									// the code was sent, 1 is a generic failure, and other values
									// are turned into text by ShowMessage.
									if (msg == 2) {
										mThread.start();
										ToastUtil.showToast("验证码已发送,请注意查收");
									} else if (msg == 1) {
										isDestroy = true;
										mHandler.sendEmptyMessage(1);
										ToastUtil.showToast("获取验证码失败!");
									} else {
										isDestroy = true;
										mHandler.sendEmptyMessage(1);
										String content = ShowMessage.show(msg);
										Toast.makeText(
												ApplyPayPasswordActivity.this,
												content, Toast.LENGTH_SHORT)
												.show();
									}

									if (msg != 2) {
										mThread.interrupt();
									}

								} catch (JSONException e) {
									Log.e("error", e.getMessage());
									// A response that is not valid JSON still re-enables the
									// button through message 1.
									mHandler.sendEmptyMessage(1);
								}

							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								LoadingDialog.cancelDialog();
								// 重新启用获取验证码按钮
								mHandler.sendEmptyMessage(1);
								mHPCtool.showToast("网络不给力",
										ApplyPayPasswordActivity.this, 0, 200);
							}

						});

					} else {
						ToastUtil.showToast("输入的手机号与登录帐号不一致!");
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the entered code. The phone and code are taken as typed (not trimmed),
	 * DES3-encrypted, and posted with the same sign value as the code request.
	 */
	private void postData() {
		LoadingDialog.createLoadingDialog(this, "正在验证,请稍后");
		RequestParams params = new RequestParams();
		String cellphone = DES3.desEncrypt(mPhoneEdit.getText().toString(),
				"DES3_KEY_PLACEHOLDER");
		String code = DES3.desEncrypt(mVerifyEdit.getText().toString(),
				"DES3_KEY_PLACEHOLDER");

		params.put("telephone", cellphone);
		params.put("authCode", code);
		params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		String url = "http://api.service.example:8090/client/member/validateVerifyCode.action";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				LoadingDialog.cancelDialog();
				try {
					JSONObject res = new JSONObject(new String(arg2));
					int msg = res.getInt("msg");

					// On msg 2 the typed phone number is passed on as the phoneNumber extra; this
					// activity stays on the back stack.
					if (msg == 2) {
						// 请求成功
						Intent intent = new Intent();
						intent.setClass(ApplyPayPasswordActivity.this,
								ResetPayPasswordActivity.class);
						Bundle bundle = new Bundle();
						String phoneNumber = mPhoneEdit.getText().toString();
						bundle.putString("phoneNumber", phoneNumber);

						intent.putExtras(bundle);
						ApplyPayPasswordActivity.this.startActivity(intent);

					} else {
						// 错误信息
						String content = ShowMessage.show(msg);
						ToastUtil.showToast(content);
					}

				} catch (JSONException e) {
					Log.e("error", e.getMessage());
					ToastUtil.showToast("网络不给力,请稍后再试");
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				LoadingDialog.cancelDialog();
				ToastUtil.showToast("网络不给力,请稍后再试");
			}

		});
	}

	/**
	 * Static, and holds the activity only weakly, so queued countdown messages do not keep a
	 * destroyed activity alive; messages that arrive after the activity is collected are dropped.
	 * Message what 0 carries a time value for the label, and what 1 restores the button.
	 */
	private static class UiHandler extends Handler {

		private WeakReference<ApplyPayPasswordActivity> weakActivity;

		public UiHandler(ApplyPayPasswordActivity forgetActivity) {
			weakActivity = new WeakReference<ApplyPayPasswordActivity>(
					forgetActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ApplyPayPasswordActivity activity = weakActivity.get();
			Bundle data = msg.getData();
			if (activity != null) {
				switch (msg.what) {
				case 0:
					int time = data.getInt("time");
					activity.mVerifyBtn.setText(time + "秒后重新获取");
					break;

				case 1:
					activity.mVerifyBtn.setEnabled(true);
					activity.mVerifyBtn.setText("获取验证码");
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * Inner (non-static) thread: it reads isDestroy and mHandler from the enclosing activity.
	 */
	private class ChangeUiThread extends Thread {

		@Override
		public void run() {
			// Counts from 60 down to 0, which is 61 label updates about one second apart; for
			// example, the label reads 60 right after the code is sent and 0 about a minute later.
			for (int i = 60; i >= 0; i--) {
				// An early stop resets the flag to false and still falls through to the final
				// message 1, so the button always comes back.
				if (isDestroy) {
					isDestroy = false;
					break;
				}

				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = 0;
				data.putInt("time", i);
				msg.setData(data);
				mHandler.sendMessage(msg);
				try {
					// An interrupt only cuts the current one-second sleep short; the loop
					// continues unless isDestroy is set.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Message msg = new Message();
			msg.what = 1;
			mHandler.sendEmptyMessage(msg.what);

		}

	}

	/**
	 * 隐藏软键盘
	 */
	public void hiddenSoftKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

}
