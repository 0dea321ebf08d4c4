/*
 * Collects a nickname, a password typed twice and a residential area for the phone number passed
 * in the launching intent's "phoneNumber" extra, then registers the account with the server. The
 * area is picked in ChangeZoneAct, which is started for a result. onActivityResult fills apmCode,
 * and the done button will not send anything until apmCode is set. postData encrypts the user
 * fields with 3DES and posts them asynchronously. On msg 2 it decrypts the returned member and
 * card, saves them through store2Pref, broadcasts success and finishes with result 100. A loading
 * dialog opens before the post and closes in onFinish.
 */
package com.garvero.community.view.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.config.MyInfoConfig;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.MemberCard;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.chat.EimApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 用户注册第二步
 *
 */
public class SecondSigupAct extends BaseActivity implements
        HttpPortConTool.OnUserRegListener {

	/** 3DES 加解密密钥 */
	private static final String DES_KEY = "DES3_KEY_PLACEHOLDER_24B";

	/** 服务器地址 */
	private static final String BASIC_URL = "http://server.example:8090";

	/**
	 * 昵称输入框
	 */
	private EditText mPhoneEdit;

	/**
	 * 密码1
	 */
	private EditText mPwdEdit;

	/**
	 * 密码2
	 */
	private EditText mAgainEdit;

	/**
	 * 完成注册按钮
	 */
	private TextView mDoneBtn;

	/**
	 * 返回按钮
	 */
	private ImageButton mBackBtn;

	/**
	 * prefere
	 */
	private SharedPreferences mPref;


	/**
	 * 网络提交工具
	 */
	private HttpPortConTool mHPCtool;

    /**
     * Null until ChangeZoneAct returns RESULT_OK. The done button refuses to register while it is
     * null, and store2Pref saves this value rather than the server's apmCode.
     */
    private String apmCode;   //小区代码
    /**
     * Shows the chosen area name; tapping it opens the area picker instead of accepting typed
     * text.
     */
    private EditText editSelectArea;   //小区名称

    /**
     * Used after the profile is saved to refresh the application's login state.
     */
    private EimApplication mApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_sigup02);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addAct in init so the tool drops this activity when the activity is
		// destroyed.
		mHPCtool.removeAct(this);
	}

	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
        // Requires the application class to be EimApplication; any other class makes this cast
        // throw.
        mApp = (EimApplication) getApplicationContext();
        editSelectArea = (EditText) findViewById(R.id.editSelectArea);

		mPhoneEdit = (EditText) findViewById(R.id.personal_sigup_nickName);
		mPwdEdit = (EditText) findViewById(R.id.personal_sigup_pwd);
		mAgainEdit = (EditText) findViewById(R.id.personal_sigup_againPwd);
		mDoneBtn = (TextView) findViewById(R.id.personal_signup_done);
		mBackBtn = (ImageButton) findViewById(R.id.personal_sigup_backBtn);

		// All three views share onClick, which dispatches on the view id.
		mDoneBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
        editSelectArea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_sigup_backBtn:
			hiddenSoftKeyBoard(v);
			finish();
			break;
		case R.id.personal_signup_done:
			Intent intent = getIntent();
			// Assumes the activity was started with extras. If getExtras() returns null, this line
			// throws.
			String telephone = intent.getExtras().getString("phoneNumber");
			String name = mPhoneEdit.getText().toString();
			String passWord = mPwdEdit.getText().toString();
			String againString = mAgainEdit.getText().toString();
			// Checks run in this order: passwords match, password is 6–15 characters, nickname is
			// 1–10 characters, then an area is chosen. For example, "abc12" typed twice passes the
			// match check but fails on length 5, so the password-length toast appears.
			if (passWord.equals(againString)) {
				if (passWord.length() >= 6 && passWord.length() <= 15) {
					if (name.length() >= 1 && name.length() <= 10) {
                        // The area check comes last, so its toast appears only after all text
                        // checks pass.
                        if (apmCode == null) {
                            ToastUtil.showToast("请选择小区地址!");
                            return;
                        }
						// Closed by onFinish in postData's response handler, whether the request
						// succeeds or fails.
						LoadingDialog.createLoadingDialog(this, "注册中...");
						postData(telephone, name, passWord, againString);
					} else {
						Toast toast = Toast.makeText(this, "请输入2-10位的昵称", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, -25);
						toast.show();
					}
				} else {
					Toast toast = Toast.makeText(this, "密码位数不符合规范", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, -25);
					toast.show();
				}
			} else {
                Toast toast = Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, -25);
                toast.show();
			}

			break;
        case R.id.editSelectArea:
            Intent mIntent = new Intent(this, ChangeZoneAct.class);
            // The result returns to onActivityResult under MyInfoConfig.requestCode.
            mIntent.putExtra("openType", "1");
            startActivityForResult(mIntent, MyInfoConfig.requestCode);
            break;
		default:
			break;
		}
	}

	/**
	 * Builds the same registration fields plus ANDROID_ID and "android_" with the OS release, then
	 * hands them to HttpPortConTool unencrypted.
	 */
	public void postUserReg() {
		// 获取手机号
		Intent intent = getIntent();
		String telephone = intent.getExtras().getString("phoneNumber");
		// 获取昵称
		String name = mPhoneEdit.getText().toString();
		// 获取密码
		String password = mPwdEdit.getText().toString();
		// 二次密码
		String confirmPassword = mAgainEdit.getText().toString();
		// 获取唯一设备标识
		String deviceToken = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// 获取当前设备系统版本号
		String deviceVersion = "android_" + Build.VERSION.RELEASE;

		// These branches only show toasts. The postClientUserReg call after them runs on every
		// path.
		if (password.equals(confirmPassword)) {
			if (password.length() >= 6 && password.length() <= 15) {
				if (name.length() < 4 || password.length() > 10) {
					Toast toast = Toast.makeText(this, "昵称位数不符合规范",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, -25);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(this, "密码位数不符合规范",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, -25);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, -25);
			toast.show();
		}

		// 网络操作
		mHPCtool.postClientUserReg(telephone, password, name, confirmPassword,
				deviceToken, deviceVersion);
	}

	/**
	 * 提交注册用户信息
	 */
	private void postData(String phoneNumbers, String name, String passWords, String againString) {
		// Every user field is 3DES-encrypted with DES_KEY. The same key decrypts the server's
		// reply, so both sides must share it.
		RequestParams params = new RequestParams();
		params.put("telephone", DES3.desEncrypt(phoneNumbers, DES_KEY));
		params.put("password", DES3.desEncrypt(passWords, DES_KEY));
		params.put("name", DES3.desEncrypt(name, DES_KEY));
		params.put("confirmPassword", DES3.desEncrypt(againString, DES_KEY));
		// The device token is the Settings.Secure ANDROID_ID.
		params.put("deviceToken", DES3.desEncrypt(Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID), DES_KEY));
        // apmCode is non-null here because onClick checks it before calling postData.
        params.put("apmCode", DES3.desEncrypt(apmCode, DES_KEY));
		params.put("deviceVersion",
				DES3.desEncrypt("android_" + Build.VERSION.RELEASE, DES_KEY));
		// The signature is an MD5 of a fixed string. It is sent unencrypted and is identical on
		// every request.
		params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
		String url = BASIC_URL + "/client/member/clientUserReg.action";
		AsyncHttpClient client = new AsyncHttpClient();
		// Ten seconds; a timeout is delivered to onFailure.
		client.setTimeout(10*1000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					// Decodes the body with the platform default charset before parsing it as
					// JSON.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					Logs.v("SignUp: "+jsonObject.toString());
					// A missing or non-integer "msg" throws JSONException, which leads to the
					// "注册失败" toast.
					int msg = jsonObject.getInt("msg");
					// The server's message is shown for every code, including success.
					String show = ShowMessage.show(msg);
					Toast toast = Toast.makeText(SecondSigupAct.this, show,Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, -25);
					toast.show();

					// Only code 2 counts as success. Any other code leaves the toast showing and
					// the screen open.
					switch (msg) {
					case 2:
                        // getJSONObject throws if either object is absent, whereas optString below
                        // returns "" for missing keys.
                        JSONObject memberObj = jsonObject.getJSONObject("member");
                        JSONObject memberCardObj = jsonObject.getJSONObject("memberCard");

                        Member member = new Member();
                        MemberCard memberCard = new MemberCard();
                        member.setId(memberObj.optString("id"));
                        // Only some fields arrive encrypted; which ones are decrypted here must
                        // match what the server encrypts.
                        member.setName(DES3.desDecrypt(memberObj.optString("name"), DES_KEY));
                        member.setPinyin(memberObj.optString("pinyin"));
                        member.setCellPhone(DES3.desDecrypt(memberObj.optString("cellPhone"), DES_KEY));
                        member.setEmail(DES3.desDecrypt(memberObj.optString("email"), DES_KEY));
                        member.setAddress(memberObj.optString("address"));
                        member.setImgRes(memberObj.optString("imgRes"));
                        member.setSex(memberObj.optString("sex"));
                        member.setApmCode(memberObj.optString("apmCode"));
                        member.setApmName(DES3.desDecrypt(memberObj.optString("apmName"), DES_KEY));
                        member.setIsLogin(memberObj.optString("isLogin"));
                        // Stores the password the user typed, not a value from the response.
                        member.setPassWord(passWords);
                        member.setHasPaypassword(memberObj.optString("hasPaypassword"));
                        member.setCash(memberObj.optString("cash"));
                        member.setAvailabeCash(memberObj.optString("availabeCash"));
                        member.setCost(memberObj.optString("cost"));
                        memberCard.setId(memberCardObj.optString("id"));
                        memberCard.setAssignId(DES3.desDecrypt(memberCardObj.optString("assignId"), DES_KEY));
                        memberCard.setLevel(DES3.desDecrypt(memberCardObj.optString("level"), DES_KEY));
                        memberCard.setStatus(DES3.desDecrypt(memberCardObj.optString("status"), DES_KEY));
                        memberCard.setType(DES3.desDecrypt(memberCardObj.optString("type"), DES_KEY));
                        memberCard.setCash(DES3.desDecrypt(memberCardObj.optString("cash"), DES_KEY));

                        store2Pref(member, memberCard);
						InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(
								SecondSigupAct.this.getCurrentFocus()
								.getWindowToken(),
								0);
						// 发送注册成功广播
						sendBroadcast(new Intent("action.register.success"));
						// Result code 100 with "result" = "1" tells the caller that registration
						// completed.
						setResult(100, new Intent().putExtra("result", "1"));
						finish();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					mHPCtool.showToast("注册失败！", SecondSigupAct.this,
							0, 200);
					Log.e("error", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] arg2,
					Throwable e) {
				// async-http calls onFailure for transport errors and non-2xx status codes.
				mHPCtool.showToast("网络不给力！", SecondSigupAct.this,
						0, 200);
			}

            @Override
            public void onFinish() {
                // Runs after both onSuccess and onFailure, so the dialog opened in onClick is
                // always dismissed.
                LoadingDialog.cancelDialog();
                super.onFinish();
            }
        });
	}

	/**
	 * 存储用户信息到SharePreference中
	 * 
	 * @param member
	 *            用户实体Bean
	 * @param membercard
	 *            会员卡实体Bean
	 */
	public void store2Pref(Member member,MemberCard membercard) {
		mPref = SecondSigupAct.this.getSharedPreferences("config",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString("id", member.getId());
		editor.putString("name", member.getName());
		editor.putString("pinyin", member.getPinyin());
		editor.putString("cellPhone", member.getCellPhone());
		editor.putString("address", member.getAddress());
		editor.putString("imgRes", member.getImgRes());
		editor.putString("sex", member.getSex());
		// Saves the code chosen in the picker rather than member.getApmCode().
		editor.putString("apmCode", apmCode);
		editor.putString("apmName", member.getApmName());
		editor.putString("isLogin", member.getIsLogin());
        editor.putString("password", member.getPassWord());
        editor.putString("hasPaypassword", member.getHasPaypassword());

        // The card id is stored under its own key so it does not overwrite the member "id".
        editor.putString("membercard_id", membercard.getId());
        editor.putString("assignId", membercard.getAssignId());
        editor.putString("level", membercard.getLevel());
        editor.putString("status", membercard.getStatus());
        editor.putString("type", membercard.getType());
        editor.putString("cash", membercard.getCash());
        // Missing or empty balances are stored as "0.0". For example, availabeCash "" becomes
        // "0.0", while "12.5" is kept.
        if (member.getAvailabeCash() != null && !member.getAvailabeCash().equals("")) {
            editor.putString("availabeCash", member.getAvailabeCash());
        }else {
            editor.putString("availabeCash", "0.0");
        }
        if (member.getCost() != null && !member.getCost().equals("")) {
            editor.putString("cost", member.getCost());
        }else {
            editor.putString("cost", "0.0");
        }
		// commit writes synchronously, so getLoginState on the next line can read the saved
		// values.
		editor.commit();
        mApp.getLoginState(this);
	}

	
	/**
	 * 用户注册成功监听事件
	 */
	@Override
	public void onURegSuccess(int statusCode, Header[] headers, byte[] arg2) {
		
	}

	/**
	 * 用户注册失败处理监听事件
	 */
	@Override
	public void onURegFailure(int statusCode, Header[] headers, byte[] arg2,
			Throwable e) {
		
	}

	/**
	 * 收起键盘事件监听
	 * 
	 * @param v
	 */
	public void hiddenSoftKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active.
		if (imm.isActive()) { // 若键盘是否为显示状态
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes leave apmCode and the area text unchanged.
        if (requestCode == MyInfoConfig.requestCode && resultCode == RESULT_OK) {
            editSelectArea.setText(data.getExtras().getString("apmName"));
            apmCode = data.getExtras().getString("apmCode");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
