/*
 * Changes the six-digit payment password. The user enters the old password, the new one and a
 * confirmation. Focus-loss checks give early warnings, and changeDone repeats the checks before
 * sending memberId, old, new and confirm through HttpPortConTool, whose callback is
 * onModifyPayPwSuccess or onModifyPayPwFailure. On success, the preference entry hasPaypassword,
 * the application object and the member login info are all updated, and the activity finishes with
 * result code 0x0010 (16) for the caller.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.json.ParseJson;
import com.garvero.community.jsondao.Member;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.chat.EimApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePayPwAct extends BaseActivity implements TextWatcher,
		View.OnFocusChangeListener, HttpPortConTool.OnModifyPayPwListener {

	private ImageButton mBackBtn;
	private TextView mDoneBtn;

	private EditText mOldEdit;
	private EditText mNewEdit;
	private EditText mAgainEdit;

	private SharedPreferences mPref;

	private HttpPortConTool mHPCtool;

	private EimApplication mApp;

	/**
	 * 返回结果码
	 */
	private int mResultCodeChange = 0x0010;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.v("ChangePayPwAct onCreate");
		setContentView(R.layout.personal_change_paypw);
		mPref = getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}

	private void init() {
		mApp = (EimApplication) getApplication();
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mOldEdit = (EditText) this
				.findViewById(R.id.personal_change_payPw_old);
		mNewEdit = (EditText) this
				.findViewById(R.id.personal_change_payPw_new);
		mAgainEdit = (EditText) this
				.findViewById(R.id.personal_change_payPw_sure);

		mDoneBtn = (TextView) this
				.findViewById(R.id.personal_change_payPw_done);
		mDoneBtn.setOnClickListener(this);
		mOldEdit.setOnFocusChangeListener(this);
		mNewEdit.setOnFocusChangeListener(this);
		mAgainEdit.setOnFocusChangeListener(this);

		// The three fields only accept phone-dialer characters, so the length-6 checks do not by
		// themselves ensure that the password is all digits.
		mOldEdit.setKeyListener(DialerKeyListener.getInstance());
		mNewEdit.setKeyListener(DialerKeyListener.getInstance());
		mAgainEdit.setKeyListener(DialerKeyListener.getInstance());

		mBackBtn = (ImageButton) this
				.findViewById(R.id.personal_change_payPw_back);
		mBackBtn.setOnClickListener(this);

	}

	/**
	 * The arguments arrive as new, old, confirm but are passed to postModifyPayPw as memberId,
	 * old, new, confirm; the member id comes from the config preferences, with an empty string as
	 * the default.
	 */
	public void postPwdEdit(String password, String oldPassword, String confirm) {
		LoadingDialog.createLoadingDialog(ChangePayPwAct.this, "正在修改,请稍后");
		String memberId = mPref.getString("id", "");
		mHPCtool.postModifyPayPw(memberId, oldPassword, password, confirm);
		mHPCtool.setOnModifyPayPwListener(this);
	}

	public void changeDone() {
		Logs.v("editTextNew: checking input");

		// The checks run in order: the old password length, then the match, then the new password
		// length. For example, new "1234" with confirm "1234" passes the match check and then
		// fails with the six-digit message, while "123456" versus "123457" fails on the mismatch
		// first.
		if (mOldEdit.getText().toString().length() != 6) {
			mHPCtool.showToast("旧密码位数错误", ChangePayPwAct.this, 0, 200);
		} else if (!mNewEdit.getText().toString()
				.equals(mAgainEdit.getText().toString())) {
			mHPCtool.showToast("两次密码不一致", ChangePayPwAct.this, 0, 200);
		} else if (mNewEdit.getText().toString().length() != 6) {
			mHPCtool.showToast("请输入6位密码", ChangePayPwAct.this, 0, 200);
		} else if (mNewEdit.getText().toString()
				.equals(mAgainEdit.getText().toString())) {

			String oldPassword = mOldEdit.getText().toString();
			String password = mNewEdit.getText().toString();
			String confirm = mAgainEdit.getText().toString();

			postPwdEdit(password, oldPassword, confirm);
		} else {
			mHPCtool.showToast("请输入完整信息", ChangePayPwAct.this, 0, 200);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_change_payPw_back:
			this.finish();
			break;
		case R.id.personal_change_payPw_done:
			changeDone();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each check runs only when a field loses focus. An empty old password still warns, but
		// the new and confirm checks stay silent while their fields are empty.
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.personal_change_payPw_old:
				if (mOldEdit.getText().toString().length() != 6) {
					mHPCtool.showToast("旧密码位数错误", ChangePayPwAct.this, 0, 200);
				}
				break;

			case R.id.personal_change_payPw_new:
				if (mNewEdit.getText().toString().length() != 0
						&& mNewEdit.getText().toString().length() != 6) {
					mHPCtool.showToast("请输入6位密码", ChangePayPwAct.this, 0, 200);
				}

				break;

			case R.id.personal_change_payPw_sure:
				if (mNewEdit.getText().toString().length() != 0
						&& mAgainEdit.getText().toString().length() != 0
						&& !mNewEdit.getText().toString()
								.equals(mAgainEdit.getText().toString())) {
					mHPCtool.showToast("两次密码不一致", ChangePayPwAct.this, 0, 200);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onModifyPayPwSuccess(int arg0, Header[] arg1, byte[] arg2) {
		LoadingDialog.cancelDialog();
		Logs.v(">>>>>>>>>>>" + new String(arg2));
		try {
			// The response body is parsed first, so a response that is not JSON goes to the catch
			// block before ParseJson is consulted.
			JSONObject json = new JSONObject(new String(arg2));
			String res = new String(arg2);
			// On success, the has-pay-password state is saved as 1 in both the preferences and
			// EimApplication, and the member login info is reloaded before the activity closes
			// with code 16.
			if (ParseJson.isSuccess(res)) {
				SharedPreferences.Editor editor = mPref.edit();
				editor.putString("hasPaypassword", "1");
				editor.commit();
				mApp.setHasPayPassWord("1");
				Member.getInstance().getLoginInfo(this);
				setResult(mResultCodeChange);
				this.finish();
			} else {
				// Failure codes go to the showToast overload that takes the integer msg value.
				mHPCtool.showToast(json.getInt("msg"), ChangePayPwAct.this, 0,
						200);
			}
		} catch (JSONException e) {
			Log.v("error", e.getMessage());
			mHPCtool.showToast("网络不给力,请稍后再试", ChangePayPwAct.this, 0, 200);
		}

	}

	@Override
	public void onModifyPayPwFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		LoadingDialog.cancelDialog();
		mHPCtool.showToast("网络不给力", ChangePayPwAct.this, 0, 200);
	}

}
