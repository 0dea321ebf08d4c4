/*
 * Sets a new six-character pay password for the phone number passed in the Intent. onClick checks
 * that the two entries match and have length 6. It then posts the phone number and both entries,
 * each DES3-encrypted, plus a sign, with a 10-second timeout, and shows a loading dialog until the
 * reply. The reply's numeric msg becomes toast text through ShowMessage; msg 2 closes this screen
 * and the static ApplyPayPasswordActivity instance if set.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPayPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView button;
	private EditText editText, editText2;
	private HttpPortConTool mHPCtool;
	private String phoneNumbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pay_password_activity);
		getTitalViews();
		setTitalName("找回支付密码");

		// The launching Intent must carry extras, since getExtras returns null without them and
		// this line would then throw.
		phoneNumbers = this.getIntent().getExtras().getString("phoneNumber");

		init();
	}

	@Override
	public void btnBackClick() {
		finish();
		super.btnBackClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration that init made, so onCreate must have run init.
		mHPCtool.removeAct(this);
	}

	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		editText = (EditText) findViewById(R.id.personal_change_password_password);
		editText2 = (EditText) findViewById(R.id.personal_change_password_again);
		button = (TextView) findViewById(R.id.personal_change_password_done);
		button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_change_password_done:

			String passWords, againString;
			passWords = editText.getText().toString();
			againString = editText2.getText().toString();
			// The match check runs first, so "123456" against "12345" reports a mismatch, not a
			// length error; only the length is checked, not which characters are used.
			if (!passWords.equals(againString)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
				break;
			} else if (passWords.length() != 6) {
				Toast.makeText(this, "密码位数不符合规范", Toast.LENGTH_LONG).show();
				break;
			} else {
				LoadingDialog.createLoadingDialog(this, "正在提交,请稍后");

				String newPassword = editText.getText().toString();
				String confirmPassword = editText2.getText().toString();

				RequestParams params = new RequestParams();
				params.put("telephone",
						DES3.desEncrypt(phoneNumbers,
								"REPLACE_WITH_24_BYTE_KEY"));
				params.put("newPassword",
						DES3.desEncrypt(newPassword,
								"REPLACE_WITH_24_BYTE_KEY"));
				params.put("confirmPassword",
						DES3.desEncrypt(confirmPassword,
								"REPLACE_WITH_24_BYTE_KEY"));
				params.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
				AsyncHttpClient client = new AsyncHttpClient();
				// 10000 ms, so a slow server ends in onFailure with the network toast.
				client.setTimeout(10000);
				client.post(
						"http://service.example:8090/client/member/findPayPassword.action",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// The loading dialog is cancelled on both outcomes before any
								// message is shown.
								LoadingDialog.cancelDialog();
								ToastUtil.showToast("网络不给力,请稍后再试");
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								LoadingDialog.cancelDialog();

								try {
									JSONObject object = new JSONObject(
											new String(arg2));
									// A missing or non-integer msg throws JSONException and shows
									// the same toast as a network failure.
									int msg = object.getInt("msg");
									String message = ShowMessage.show(msg);
									ToastUtil.showToast(message);
									// Only msg 2 closes the screens; any other code leaves this
									// screen open after its toast, so the user can try again.
									if (msg == 2) {
										// The static reference is checked because that activity
										// may not have been opened or may already be gone.
										if (ApplyPayPasswordActivity.activity != null)
										ApplyPayPasswordActivity.activity
												.finish();
										ResetPayPasswordActivity.this.finish();
									}
								} catch (JSONException e) {
									Log.e("error", e.getMessage());
									ToastUtil.showToast("网络不给力,请稍后再试");
								}

							}
						});			}

			break;

		default:
			break;
		}
	}

	/**
	 * Hides the soft keyboard for the window that holds v, and only when the input method manager
	 * reports it as active.
	 */
	public void hiddenSoftKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
}
