/*
 * First step of phone sign-up: the user types an 11-digit phone number, asks the server to text a
 * verification code, enters that code, ticks the service agreement and has the code checked by the
 * server. The verify button is shared by the code request and the TimeCount countdown, which
 * starts only when the server answers msg 2 and keeps the button disabled for 60 seconds. A
 * successful check starts SecondSigupAct for a result, reusing the request code found in this
 * activity's own "request" extra. When that screen returns SIGN_UP_OK, its "result" string is
 * passed up to this screen's caller and this screen closes.
 */
package com.garvero.community.view.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.garvero.community.config.MyInfoConfig;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.chat.EimApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstSigupAct extends Activity implements View.OnClickListener, TextWatcher {

	/**
	 * Public static reference to the most recently created instance; onDestroy clears it only
	 * while it still points at this instance, so a newer instance is not wiped.
	 */
	public static Activity activity;

	/**
	 * Agreement state toggled by the agree button; the next button refuses to contact the server
	 * while it is false.
	 */
	private Boolean checkFlag = false;

	private TextView mSignNextBtn;
	private EditText mPhoneEdit;
	private EditText mPwdEdit;
	private Button mVerifyBtn;
	private ImageButton mAgreeBtn;
	private ImageButton mBackBtn;

	/**
	 * One intent reused for launching SecondSigupAct; each successful check overwrites its class
	 * and extras.
	 */
	private Intent intent = new Intent();

	private EimApplication mApp;
	private TimeCount time;

	/**
	 * Result code that onActivityResult forwards to the caller; any other result code from the
	 * next screen leaves this one open.
	 */
	private static final int SIGN_UP_OK = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_sigup01);
		// 60000 ms total with 1000 ms ticks gives a countdown of about 60 seconds, shown in whole
		// seconds on the verify button.
		time = new TimeCount(60000, 1000);

		getWindow().setBackgroundDrawable(null);
		activity = this;
		EimApplication.getInstance().addActivity(this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer touch the verify button after the screen
		// is gone.
		time.cancel();
		if (activity == this) {
			activity = null;
		}
		// Removes this screen from the application's activity list that init added it to.
		mApp.getActivityList().remove(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		mApp = ((EimApplication) getApplication());
		mApp.getActivityList().add(this);
		mVerifyBtn = (Button) findViewById(R.id.personal_sigup_verifyBtn);
		mSignNextBtn = (TextView) findViewById(R.id.personal_signup_next);
		mBackBtn = (ImageButton) findViewById(R.id.personal_sigup_back);
		mAgreeBtn = (ImageButton) findViewById(R.id.personal_signup_agreeCheck);

		mPhoneEdit = (EditText) findViewById(R.id.personal_sigup_phones);
		mPwdEdit = (EditText) findViewById(R.id.personal_sigup_verify);

		mAgreeBtn.setOnClickListener(this);
		mSignNextBtn.setOnClickListener(this);
		mVerifyBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mPhoneEdit.addTextChangedListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_sigup_verifyBtn:// 获取验证码
			// Checks run in order: empty first, then an exact length of 11; whether the number
			// starts with 1 is only warned about by afterTextChanged and is not enforced here.
			if (mPhoneEdit.getText().toString().equals("")) {
				Toast.makeText(this, "请输入电话号码", 1).show();
			} else if (!(mPhoneEdit.getText().toString().length() == 11)) {
				Toast.makeText(this, "电话号码位数不正确", 1).show();
			} else {
				LoadingDialog.createLoadingDialog(this, "正在请求服务器,请稍后");
				String urlgetCode = "http://api.example:8090/client/member/clientVerifyCode.action";
				String phoneNumber = mPhoneEdit.getText().toString();
				RequestParams params = new RequestParams();
				// The phone number travels DES3-encrypted, and the sign value is an MD5 of a fixed
				// string, so it is the same on every request.
				params.put("telephone", DES3.desEncrypt(phoneNumber, "YOUR_DES3_KEY"));
				params.put("typeCode", "2");
				params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
				AsyncHttpClient client = new AsyncHttpClient();
				// A request that takes longer than 10 seconds ends in onFailure, which closes the
				// loading dialog.
				client.setTimeout(10000);
				client.get(urlgetCode, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						LoadingDialog.cancelDialog();
						ToastUtil.showToast("获取验证码失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						LoadingDialog.cancelDialog();
						JSONObject json;
						try {
							json = new JSONObject(new String(responseBody));
							// ShowMessage turns the server's integer msg into display text; any
							// value other than 2 just shows that text, while 2 counts as "code
							// sent".
							int msg = json.getInt("msg");
							String str = ShowMessage.show(msg);
							if (msg != 2) {
								ToastUtil.showToast(str);
							} else if (msg == 2) {
								// Starting the countdown disables the verify button through onTick
								// until onFinish enables it again.
								time.start();
								ToastUtil.showToast("验证码已发送,请注意查收短信");
							}
						} catch (JSONException e) {
							// A body without a numeric msg is only logged here, so the user sees
							// the dialog close with no message.
							Log.e("error", e.getMessage());
						}
					}
				});
			}
			break;
		case R.id.personal_sigup_back:// 关闭

			// Hides the soft keyboard before finishing so it does not stay open over the previous
			// screen.
			hiddenSoftKeyBoard(v);

			this.finish();
			break;
		case R.id.personal_signup_next:// 下一步
			if (mPhoneEdit.getText().toString().equals("")) {
				ToastUtil.showToast("请输入手机号");
			} else if (mPwdEdit.getText().toString().equals("")) {
				ToastUtil.showToast("请输入验证码");
			} else if (!checkFlag) {
				ToastUtil.showToast("请同意服务协议");
			} else {
				postData();
			}
			break;
		case R.id.personal_signup_agreeCheck:// 服务协议
			// Each tap flips checkFlag and swaps the icon so the picture always matches the flag.
			if (checkFlag) {
				mAgreeBtn.setBackgroundResource(R.drawable.personal_sigup_agreen);
				checkFlag = false;
			} else {
				mAgreeBtn.setBackgroundResource(R.drawable.personal_sigup_agreen_visited);
				checkFlag = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the phone number and the typed code, both DES3-encrypted, by POST; on msg 2 it opens
	 * SecondSigupAct with the plain phone number under "phoneNumber".
	 */
	private void postData() {

		LoadingDialog.createLoadingDialog(this, "正在验证,请稍后");
		RequestParams params = new RequestParams();
		params.put("telephone", DES3.desEncrypt(mPhoneEdit.getText().toString(), "YOUR_DES3_KEY"));
		params.put("authCode", DES3.desEncrypt(mPwdEdit.getText().toString(), "YOUR_DES3_KEY"));
		params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		String url = "http://api.example:8090/client/member/validateVerifyCode.action";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.cancelDialog();
				ToastUtil.showToast("验证失败,请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LoadingDialog.cancelDialog();
				JSONObject json;
				try {
					json = new JSONObject(new String(responseBody));
					int msg = json.getInt("msg");
					String str = ShowMessage.show(msg);
					if (msg == 2) {
						intent.setClass(FirstSigupAct.this, SecondSigupAct.class);
						Bundle bundle = new Bundle();
						String mPhoneNumStr = mPhoneEdit.getText().toString();
						bundle.putString("phoneNumber", mPhoneNumStr);
						intent.putExtras(bundle);

						// The caller's "request" extra picks the request code; it defaults to 0,
						// and if it matches neither constant no screen is started and no message
						// is shown.
						int requst = getIntent().getIntExtra("request", 0);
						if (requst == MyInfoConfig.requestCodeMePage) {
							startActivityForResult(intent, MyInfoConfig.requestCodeMePage);// 我的
						} else if (requst == MyInfoConfig.requestCodeLoginAct) {
							startActivityForResult(intent, MyInfoConfig.requestCodeLoginAct);// 登录页面
						}
					} else {
						ToastUtil.showToast(str);
					}
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
					// Unlike the code request, a parse failure here also tells the user to retry.
					ToastUtil.showToast("验证失败,请重试");
				}

			}
		});
	}

	/**
	 * Inner class so the countdown can update this activity's verify button directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is relabelled and made clickable so a new code
			// can be requested.
			mVerifyBtn.setText("重新验证");
			mVerifyBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mVerifyBtn.setClickable(false);
			// Integer division truncates: 59500 ms left gives 59, shown with the seconds suffix.
			mVerifyBtn.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires after every edit and looks only at the first character, so the warning repeats on
		// each keystroke while that character is not 1; the text itself is left unchanged.
		if (s.length() > 0) {
			if (!s.toString().substring(0, 1).equals("1")) {
				ToastUtil.showToast("请以1开头");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.v("FirstSigupAct  onActivityResult   outer");

		// Both request codes are handled alike: on SIGN_UP_OK the "result" string is copied into a
		// new intent, set as this screen's result, and the screen finishes.
		if (requestCode == MyInfoConfig.requestCodeMePage) {
			switch (resultCode) {
			case SIGN_UP_OK:
				Logs.v("FirstSigupAct  onActivityResult   inside");
				String result = data.getStringExtra("result");
				Intent intent = new Intent();
				intent.putExtra("result", result);
				setResult(SIGN_UP_OK, intent);
				finish();
				break;
			default:
				break;
			}
		} else if (requestCode == MyInfoConfig.requestCodeLoginAct) {
			switch (resultCode) {
			case SIGN_UP_OK:
				Logs.v("FirstSigupAct  onActivityResult   inside");
				String result = data.getStringExtra("result");
				Intent intent = new Intent();
				intent.putExtra("result", result);
				setResult(SIGN_UP_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	// 隐藏软键盘
	public void hiddenSoftKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus() can return null; the resulting exception is swallowed, so nothing
			// happens when no view has focus.
			if (null != this.getCurrentFocus().getWindowToken()) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (NullPointerException e) {

		}

	}

}
