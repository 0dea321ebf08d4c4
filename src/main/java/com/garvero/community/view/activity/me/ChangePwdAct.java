/*
 * Implements the screen where a signed-in user changes their password. Pressing done runs
 * changeDone, which checks the old password against the stored one, that both new entries match,
 * and that the length is 6 to 15. If all pass, postPwdEdit sends the edit request and registers
 * this activity for the result. A success reply with msg 2 saves the new password locally, calls
 * getLoginInfo and desotryXmpp, and closes the screen. Focus-change checks warn about the same
 * problems early, as soon as a field loses focus.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.Member;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.net.HttpPortConTool.OnUserEditListener;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心--修改密码
 */
public class ChangePwdAct extends BaseActivity implements TextWatcher, OnFocusChangeListener, OnUserEditListener{
	private ImageButton mBackBtn;
	private EditText mOldEdit, mNewEdit, mAgainEdit;
	private TextView mDoneBtn;
	/**
	 * The "config" preferences hold cellPhone and id, which are sent with the request, and
	 * password, which both old-password checks compare against and a successful change overwrites.
	 */
	private SharedPreferences mPref;
	private HttpPortConTool mHPCtool;
	/**
	 * Holds the new password between sending the request and the reply, so the stored password
	 * changes only when the server answers msg 2.
	 */
	private String mPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_password);
		mPref = getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addAct in init, so the tool drops this activity once it is destroyed.
		mHPCtool.removeAct(this);
	}
	
	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		
		mOldEdit = (EditText) findViewById(R.id.personal_password_old);
		mNewEdit = (EditText) findViewById(R.id.personal_password_new);
		mAgainEdit = (EditText) findViewById(R.id.personal_password_sure);
		mDoneBtn = (TextView) findViewById(R.id.personal_password_done);
		mDoneBtn.setOnClickListener(this);
		mOldEdit.setOnFocusChangeListener(this);
		mNewEdit.setOnFocusChangeListener(this);
		mAgainEdit.setOnFocusChangeListener(this);

		mBackBtn = (ImageButton) findViewById(R.id.personal_password_back);
		mBackBtn.setOnClickListener(this);
	}
	/**编辑用户信息
	 * @param password 新密码
	 */
	public void postPwdEdit(String password){
		LoadingDialog.createLoadingDialog(this, "正在修改,请稍后");
		String cellPhone = mPref.getString("cellPhone", "");
		String id = mPref.getString("id", "");
		mPassword = password;
		// Only phone, id and the new password are filled in; all remaining profile arguments are
		// passed as null.
		mHPCtool.postClientUserEdit(cellPhone, id, mPassword, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		mHPCtool.setOnUserEditListener(this);
	}

	public void changeDone( ) {
		
		Logs.v("editTextNew:"+ mNewEdit.getText().toString().length() +",,,," + mAgainEdit.getText().toString().length());
		// The checks run in order and only the first failure is shown. Example: correct old
		// password and "abc12" typed twice passes the match check, then fails the length check
		// because 5 is less than 6.
		if (!mOldEdit.getText().toString().equals(mPref.getString("password", ""))) {
			Toast.makeText(ChangePwdAct.this, "旧密码错误", Toast.LENGTH_LONG).show();
		} else if (!mNewEdit.getText().toString()
				.equals(mAgainEdit.getText().toString())) {
			Toast.makeText(ChangePwdAct.this, "两次密码不一致", Toast.LENGTH_LONG)
					.show();
		} else if (mNewEdit.getText().toString().length() < 6){
			Toast.makeText(ChangePwdAct.this, "密码少于6位", Toast.LENGTH_LONG).show();
		} else if (mNewEdit.getText().toString().length() > 15) {
			Toast.makeText(ChangePwdAct.this, "密码大于15位", Toast.LENGTH_LONG).show();
		} else if (mNewEdit.getText().toString()
				.equals(mAgainEdit.getText().toString())) {
			postPwdEdit(mNewEdit.getText().toString());
		} else {
			showToast("请输入完整信息");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_password_back:
			finish();
			break;
		case R.id.personal_password_done:
			changeDone();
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
		// Runs only when a field loses focus. The old field is always compared, but an empty new
		// or repeat field skips the length and match warnings, so moving through blank fields
		// shows nothing for them.
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.personal_password_old:
				if (!mOldEdit.getText().toString().equals(mPref.getString("password", ""))) {
					showToast("旧密码错误");
				}
				break;
			case R.id.personal_password_new:

				if (mNewEdit.getText().toString().length() != 0
						&& mNewEdit.getText().toString().length() < 6) {
					showToast("密码少于6位");
				} else if (mNewEdit.getText().toString().length() != 0
						&& mNewEdit.getText().toString().length() > 15) {
					showToast("密码大于15位");
				}
				break;
			case R.id.personal_password_sure:

				if (mNewEdit.getText().toString().length() != 0
						&& mAgainEdit.getText().toString().length() != 0) {
					if (!mNewEdit.getText().toString()
							.equals(mAgainEdit.getText().toString())) {
						showToast("两次密码不一致");
					}
				}
				break;
			}
		}
	}
	
	public void showToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		// Shows the toast at the screen centre, raised by 10 pixels.
		toast.setGravity(Gravity.CENTER, 0, -10);
		toast.show();
	}
	@Override
	public void onUEditSuccess(int statusCode, Header[] headers, byte[] body) {
		LoadingDialog.cancelDialog();
		try {
			// The body is decoded with the platform default charset; text that is not valid JSON,
			// or has no int "msg", goes to the catch block.
			JSONObject jObject = new JSONObject(new String(body));
			int msg = jObject.getInt("msg");
			String showText = ShowMessage.show(msg);
			// Only msg 2 counts as success; any other code is shown as the text ShowMessage maps
			// it to.
			if (msg == 2) {
				SharedPreferences.Editor editor = mPref.edit();
				editor.putString("password",mPassword );
				editor.commit();
				Member.getInstance().getLoginInfo(ChangePwdAct.this);
				// 先将XMPP 断开连接
				XmppConnectionManager.getInstance().desotryXmpp();
				finish();
			} else {
				mHPCtool.showToast(showText, ChangePwdAct.this, 0, 200);
			}
			
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
			mHPCtool.showToast("网络不给力,请稍后再试", ChangePwdAct.this, 0, 200);
		}
	}
	@Override
	public void onUEditFailure(int statusCode, Header[] headers, byte[] body,
			Throwable error) {
		LoadingDialog.cancelDialog();
		// Both callbacks close the loading dialog first, so it does not stay on screen after any
		// reply or failure.
		mHPCtool.showToast("网络不给力", ChangePwdAct.this, 0, 200);
	}
}
