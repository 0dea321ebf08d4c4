/*
 * Lets the user edit their nickname. The current name arrives in the my_name extra and is placed
 * in the field with the cursor at the end. On Done, a non-empty name is sent through
 * HttpPortConTool's user-edit call, which reports back via onUEditSuccess or onUEditFailure. On
 * success, the new name is saved in the config preferences and returned to the caller under the
 * result code NAME_CHANGE_OK. While the user types, every space character triggers a warning
 * toast, but the space is not removed.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameAct extends BaseActivity implements TextWatcher,
		HttpPortConTool.OnUserEditListener {

	private HttpPortConTool mHPCtool;

	private EditText mEditTxt;
	private ImageButton mBackBtn;
	private TextView mDoneTxt;

	/**
	 * Holds the name that was last sent, so the success callback saves exactly what the server
	 * accepted rather than the current field text.
	 */
	private String mName;

	private SharedPreferences mPref;

	private static final int NAME_CHANGE_OK = 1; // 昵称修改成功把新昵称发送过来

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_maintain_change_name);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHPCtool.removeAct(this);
	}

	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mDoneTxt = (TextView) this
				.findViewById(R.id.personal_maintain_change_name_done);

		mEditTxt = (EditText) this
				.findViewById(R.id.personal_maintain_change_name_edit);
		mBackBtn = (ImageButton) this
				.findViewById(R.id.personal_maintain_change_name_backBtn);

		// The watcher is attached before setText, so the initial name also passes through
		// afterTextChanged and warns if it contains spaces.
		mEditTxt.addTextChangedListener(this);

		mEditTxt.setText(getIntent().getStringExtra("my_name"));
		Editable ea = mEditTxt.getText();
		mEditTxt.setSelection(ea.length());

		mDoneTxt.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);

		mPref = getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * The phone number and member id come from the config preferences, with an empty string as the
	 * default; the new name is the only non-null field passed to postClientUserEdit.
	 */
	public void postNameEdit(String name) {
		LoadingDialog.createLoadingDialog(ChangeNameAct.this, "正在修改,请稍后");

		String cellPhone = mPref.getString("cellPhone", "");

		String memberId = mPref.getString("id", "");
		mName = name;
		mHPCtool.postClientUserEdit(cellPhone, memberId, null, name, null,
				null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null);
		mHPCtool.setOnUserEditListener(this);
	}

	/**
	 * 完成按钮的click监听
	 */
	public void clickDone() {
		String content = mEditTxt.getText().toString();
		// The text is not trimmed, so a name made only of spaces is not treated as empty and is
		// posted.
		if (content.equals("")) {
			Toast toast = Toast.makeText(this, "请输入新昵称", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, -25);
			toast.show();
		} else if (!content.equals("") || !content.equals(null)) {
			postNameEdit(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_maintain_change_name_backBtn:
			hiddenSoftKeyBoard(mEditTxt);
			// Blocks the UI thread for 150 ms between hiding the keyboard and finishing the
			// activity.
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.finish();
			break;

		case R.id.personal_maintain_change_name_done:
			clickDone();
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
		Logs.v(s.toString());
		// In a multi-byte encoding such as UTF-8, the bytes of non-ASCII characters are all 0x80
		// or above, so only a real ASCII space (32) matches. One toast is shown for each space,
		// and the text is left unchanged.
		byte[] bits = s.toString().getBytes();
		for (int i = 0; i < bits.length; i++) {
			if (bits[i] == 32) {
				Toast toast = Toast.makeText(this, "输入空格无效,请重新输入",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, -25);
				toast.show();
			}
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hiddenSoftKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onUEditSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		LoadingDialog.cancelDialog();
		try {
			JSONObject res = new JSONObject(new String(responseBody));
			int msg = res.getInt("msg");
			String content = ShowMessage.show(msg);
			// msg 2 means success: the name is saved under the name key, returned in the name
			// extra with result code 1, and the screen closes. Other codes are shown as text from
			// ShowMessage.
			if (msg == 2) {
				SharedPreferences.Editor editor = mPref.edit();
				editor.putString("name", mName);
				editor.commit();
				Intent data = new Intent();
				data.putExtra("name", mName);
				setResult(NAME_CHANGE_OK, data);
				finish();
			} else {
				Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, -25);
				toast.show();
			}
		} catch (JSONException e) {
			// A response that is not valid JSON is only logged, so the user gets no message; the
			// loading dialog has already been closed above.
			Log.e("error", e.getMessage());
		}

	}

	@Override
	public void onUEditFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		mHPCtool.showToast("网络不给力", ChangeNameAct.this, 0, 200);
	}

}
