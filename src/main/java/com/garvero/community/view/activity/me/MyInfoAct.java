/*
 * Profile screen: shows nickname, phone, area, pay-password state and head picture from the
 * "config" preferences and Member, and opens a sub-screen for each change. Each sub-screen starts
 * for a result with its own request code, and onActivityResult refreshes the row and, for name and
 * area, sets this screen's result for its caller. Head-picture upload and logout share one
 * HttpPortConTool: the listener is set just before each request, a loading dialog opens first, and
 * every callback cancels it. The tool is registered with this screen in init and released in
 * onDestroy.
 */
package com.garvero.community.view.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.Member;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.widget.RoundImageView;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 * 头像、昵称、手机号、登录密码、支付密码、消息设置、所在小区、退出登录
 * 由MePage以请求码2启动，修改结果按MePage.onActivityResult处理的返回码回传
 */
public class MyInfoAct extends BaseActivity implements
		HttpPortConTool.OnHeadPhotoListener, HttpPortConTool.OnLoginOutListener {

	/**
	 * The member's imgRes is appended as it is, with no separator added.
	 */
	private static final String HEAD_IMAGE_URL = "http://media.example:8090/image";

	// 启动子界面的请求码
	private static final int REQUEST_NAME = 1;
	/**
	 * Request codes only need to differ from each other; they happen to share values with some
	 * result codes, which are compared only against resultCode.
	 */
	private static final int REQUEST_PAY_PW = 2;
	private static final int REQUEST_ZONE = 3;
	private static final int REQUEST_PHOTO = 4;

	// 子界面的返回码
	private static final int NAME_CHANGE_OK = 1; // ChangeNameAct
	private static final int ZONE_CHANGE_OK = 3; // ChangeZoneAct
	/**
	 * CHANGE_PAY_PW_OK is 0x10 = 16, one above SET_PAY_PW_OK; either one refreshes the
	 * pay-password row.
	 */
	private static final int SET_PAY_PW_OK = 15; // SetPayPwAct
	private static final int CHANGE_PAY_PW_OK = 0x10; // ChangePayPwAct

	// ChangeZoneAct 的修改模式（非"1"注册、非"3"登录）
	private static final String OPEN_TYPE_MODIFY = "2";

	private HttpPortConTool mHPCtool;
	/**
	 * Login data of the member; both files are cleared entirely on logout.
	 */
	private SharedPreferences mPref;// config
	private SharedPreferences mAddPref;// addressConfig

	private ImageButton mBackBtn;
	private RelativeLayout mHeadLayout;
	private RoundImageView mHeadImg;
	private TextView mPhoneTxt;
	private RelativeLayout mNameLayout;
	private TextView mNameTxt;
	private TextView mPasswordTxt;
	private TextView mPayPwTxt;
	private TextView mFindPayPwTxt;
	private TextView mMessageSetTxt;
	private RelativeLayout mZoneLayout;
	private TextView mZoneTxt;
	private Button mLogoutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_myinfo);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with addAct in init.
		mHPCtool.removeAct(this);
	}

	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		mPref = getSharedPreferences("config", MODE_PRIVATE);
		mAddPref = getSharedPreferences("addressConfig", MODE_PRIVATE);
		// All three image arguments use the default head picture.
		initUniversalImage(R.drawable.default_headpic, R.drawable.default_headpic,
				R.drawable.default_headpic);

		mBackBtn = (ImageButton) findViewById(R.id.personal_maintain_back);
		mHeadLayout = (RelativeLayout) findViewById(R.id.personal_maintaininfo_headpic);
		mHeadImg = (RoundImageView) findViewById(R.id.personal_maintain_headimg);
		mPhoneTxt = (TextView) findViewById(R.id.personal_maintain_phone_text);
		mNameLayout = (RelativeLayout) findViewById(R.id.personal_maintain_nickName_layout);
		mNameTxt = (TextView) findViewById(R.id.personal_maintain_nickName);
		mPasswordTxt = (TextView) findViewById(R.id.personal_maintain_password);
		mPayPwTxt = (TextView) findViewById(R.id.personal_maintain_payPw);
		mFindPayPwTxt = (TextView) findViewById(R.id.relativeFindPassword);
		mMessageSetTxt = (TextView) findViewById(R.id.set_message);
		mZoneLayout = (RelativeLayout) findViewById(R.id.personal_maintain_zone);
		mZoneTxt = (TextView) findViewById(R.id.personal_maintain_zone_text);
		mLogoutBtn = (Button) findViewById(R.id.personal_maintain_logout);

		mBackBtn.setOnClickListener(this);
		mHeadLayout.setOnClickListener(this);
		mNameLayout.setOnClickListener(this);
		mPasswordTxt.setOnClickListener(this);
		mPayPwTxt.setOnClickListener(this);
		mFindPayPwTxt.setOnClickListener(this);
		mMessageSetTxt.setOnClickListener(this);
		mZoneLayout.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);

		// MePage 传来的是当前显示的昵称
		CharSequence name = getIntent().getCharSequenceExtra("name");
		// A missing or empty extra falls back to the stored name.
		if (name == null || name.length() == 0) {
			name = mPref.getString("name", "");
		}
		mNameTxt.setText(name);
		mPhoneTxt.setText(mPref.getString("cellPhone", ""));
		mZoneTxt.setText(mPref.getString("apmName", ""));
		showPayPwState();
		showHeadImage();
	}

	/**
	 * 根据是否已设置支付密码显示"设置"或"修改"，未设置时不显示找回
	 */
	private void showPayPwState() {
		if (hasPayPassword()) {
			mPayPwTxt.setText("修改支付密码");
			mFindPayPwTxt.setVisibility(View.VISIBLE);
		} else {
			mPayPwTxt.setText("设置支付密码");
			mFindPayPwTxt.setVisibility(View.GONE);
		}
	}

	private boolean hasPayPassword() {
		// Only the stored value "1" counts as set; a missing value or any other value shows the
		// "set" action and hides recovery.
		return "1".equals(mPref.getString("hasPaypassword", ""));
	}

	private void showHeadImage() {
		mImageLoader.displayImage(HEAD_IMAGE_URL + Member.getInstance().getImgRes(),
				mHeadImg, options);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.personal_maintain_back:
				finish();
				break;
			case R.id.personal_maintaininfo_headpic:// 头像
				// The system picker returns the chosen image under REQUEST_PHOTO.
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_PHOTO);
				break;
			case R.id.personal_maintain_nickName_layout:// 昵称
				intent.setClass(this, ChangeNameAct.class);
				// The current nickname is passed so the name screen can start from it.
				intent.putExtra("my_name", mNameTxt.getText().toString());
				startActivityForResult(intent, REQUEST_NAME);
				break;
			case R.id.personal_maintain_password:// 登录密码
				intent.setClass(this, ChangePwdAct.class);
				startActivity(intent);
				break;
			case R.id.personal_maintain_payPw:// 支付密码
				// The screen depends on the stored flag, but both share REQUEST_PAY_PW, and either
				// success code re-reads the flag from config.
				if (hasPayPassword()) {
					intent.setClass(this, ChangePayPwAct.class);
				} else {
					intent.setClass(this, SetPayPwAct.class);
				}
				startActivityForResult(intent, REQUEST_PAY_PW);
				break;
			case R.id.relativeFindPassword:// 找回支付密码
				intent.setClass(this, ApplyPayPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.set_message:// 消息设置
				intent.setClass(this, MessageConfigActivity.class);
				startActivity(intent);
				break;
			case R.id.personal_maintain_zone:// 所在小区
				intent.setClass(this, ChangeZoneAct.class);
				// openType "2" opens the area screen in modify mode, starting from the current
				// area name.
				intent.putExtra("openType", OPEN_TYPE_MODIFY);
				intent.putExtra("openName", mPref.getString("apmName", ""));
				startActivityForResult(intent, REQUEST_ZONE);
				break;
			case R.id.personal_maintain_logout:// 退出登录
				showLogoutDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_NAME:
				// The new name is shown and passed back with NAME_CHANGE_OK; setResult takes
				// effect only when this screen finishes, and the last call wins.
				if (resultCode == NAME_CHANGE_OK && data != null) {
					String name = data.getStringExtra("name");
					mNameTxt.setText(name);
					Intent result = new Intent();
					result.putExtra("name", name);
					setResult(NAME_CHANGE_OK, result);
				}
				break;
			case REQUEST_PAY_PW:
				if (resultCode == SET_PAY_PW_OK || resultCode == CHANGE_PAY_PW_OK) {
					showPayPwState();
				}
				break;
			case REQUEST_ZONE:
				// The area row takes its text from the returned apmName.
				if (resultCode == ZONE_CHANGE_OK && data != null) {
					mZoneTxt.setText(data.getStringExtra("apmName"));
					// MePage 收到3时从config重新读取昵称
					setResult(ZONE_CHANGE_OK, new Intent());
				}
				break;
			case REQUEST_PHOTO:
				// A cancelled pick or empty data does nothing.
				if (resultCode == RESULT_OK && data != null && data.getData() != null) {
					File photo = getPhotoFile(data.getData());
					if (photo != null) {
						postHeadPhoto(photo);
					} else {
						Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 取得所选图片的文件，content uri 复制到缓存目录
	 */
	private File getPhotoFile(Uri uri) {
		// File uris are used directly; any other scheme is copied to headphoto.jpg in the cache,
		// overwriting the previous copy.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		File file = new File(getCacheDir(), "headphoto.jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// A null stream returns null, which the caller shows as a toast.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The finally block closes both streams, flushing the output, before the caller
			// receives the file.
			return file;
		} catch (IOException e) {
			Log.e("error", "" + e.getMessage());
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e("error", "" + e.getMessage());
			}
		}
	}

	private void postHeadPhoto(File photo) {
		LoadingDialog.createLoadingDialog(this, "正在上传,请稍后");
		// The listener is set before each request because the tool serves both uploads and logout.
		mHPCtool.setOnHeadPhotoListener(this);
		// The upload is keyed by the user id stored in config, which is empty if it is missing.
		mHPCtool.postHeadPhoto(mPref.getString("id", ""), photo);
	}

	private void showLogoutDialog() {
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.cancel_order_dialog);
		TextView textToastMsg = (TextView) dialog.findViewById(R.id.textToastMsg);
		textToastMsg.setText("确定退出登录吗?");
		Button sure = (Button) dialog.findViewById(R.id.logout_sure);
		Button cancel = (Button) dialog.findViewById(R.id.logout_cancel);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LoadingDialog.createLoadingDialog(MyInfoAct.this, "正在退出,请稍后");
				mHPCtool.setOnLoginOutListener(MyInfoAct.this);
				// Local login data is cleared only in onLoginOutSuccess; a failed logout leaves
				// the user logged in.
				mHPCtool.postLoginOut(mPref.getString("id", ""));
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onHPSuccess(int rcode, Header[] headers, byte[] body) {
		LoadingDialog.cancelDialog();
		try {
			// msg 2 means the upload succeeded: the new imgRes goes to config and Member and the
			// picture reloads. Any other code shows its message text. Bad JSON, a missing field or
			// a null body is only logged.
			JSONObject res = new JSONObject(new String(body));
			int msg = res.getInt("msg");
			if (msg == 2) {
				String imgRes = res.getJSONObject("data").optString("imgRes");
				SharedPreferences.Editor editor = mPref.edit();
				editor.putString("imgRes", imgRes);
				editor.commit();
				Member.getInstance().setImgRes(imgRes);
				showHeadImage();
			} else {
				mHPCtool.showToast(ShowMessage.show(msg), this, 0, 200);
			}
		} catch (JSONException e) {
			Log.e("error", "" + e.getMessage());
		} catch (NullPointerException e) {
			Log.e("error", "" + e.getMessage());
		}
	}

	@Override
	public void onHPFailure(int rcode, Header[] headers, byte[] body, Throwable error) {
		LoadingDialog.cancelDialog();
		// Any transport failure shows the same network toast.
		mHPCtool.showToast("网络不给力", this, 0, 200);
	}

	@Override
	public void onLoginOutSuccess(int rcode, Header[] headers, byte[] body) {
		LoadingDialog.cancelDialog();
		// 清空登录信息和地址信息
		SharedPreferences.Editor edit = mPref.edit();
		// commit writes synchronously, so the files are empty before Member reads them below.
		edit.clear();
		edit.commit();
		SharedPreferences.Editor edit1 = mAddPref.edit();
		edit1.clear();
		edit1.commit();
		// This runs after both clears, so Member reads login state from the emptied preferences.
		Member.getInstance().getLoginInfo(this);
		EimApplication.getInstance().setLogin(false);
		// 断开当前账号的聊天连接
		XmppConnectionManager.getInstance().desotryXmpp();
		// 跳转至登录，关闭原有界面
		Intent intent = new Intent(this, LoginAct.class);
		// CLEAR_TASK drops every screen of the logged-out session.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLoginOutFailure(int rcode, Header[] headers, byte[] body, Throwable error) {
		LoadingDialog.cancelDialog();
		// The user stays logged in, and all stored data is kept.
		mHPCtool.showToast("网络不给力", this, 0, 200);
	}
}
