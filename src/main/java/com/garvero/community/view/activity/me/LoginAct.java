/*
 * Login screen: it checks the phone and password fields, sends a login request through
 * HttpPortConTool with the device's ANDROID_ID and an OS string, and on success stores the member
 * and card fields in the "config" preferences and sets the app-wide login flag. It then asks for
 * the first address entry and stores it when it is marked default. Control runs onClick,
 * postLogin, onULoginSuccess, write2Pref and setAppLogin, getNetAddressInfo, then an address
 * callback, and ends at handler message 1. That message opens the zone picker or the main tabs and
 * finishes this activity. A registration-success broadcast jumps straight to message 1.
 */
package com.garvero.community.view.activity.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garvero.community.R;
import com.garvero.community.config.MyInfoConfig;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.jsondao.AddressInfo;
import com.garvero.community.jsondao.LoginInfo;
import com.garvero.community.jsondao.Member;
import com.garvero.community.jsondao.MemberCard;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.notify.NotifyManage;
import com.garvero.community.security.DES3;
import com.garvero.community.utils.Logs;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.ToastUtil;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.chat.EimApplication;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 登陆界面
 * 
 */
public class LoginAct extends Activity implements View.OnClickListener,
		TextWatcher, android.view.View.OnFocusChangeListener,
		HttpPortConTool.OnUserLoginListener, HttpPortConTool.OnAddressListListener {
	private TextView mForgetTxt;
	private Button mSignUpBtn;
	private EditText mPhoneEdit, mPwdEdit;
	private Button mLoginBtn;
	/**
	 * Preferences file "loginUserData", used here only for the last logged-in phone number; edit
	 * is its single editor, created in onCreate.
	 */
	private SharedPreferences sp;
	private Editor edit;
	private HttpPortConTool mHPCtool;
	private Intent intent = new Intent();
	private EimApplication mApp;
	public static String userId = null;
	private SharedPreferences mChatRoomPref;
	/**
	 * Assigned only inside write2Pref on a successful login; getNetAddressInfo reads it, so that
	 * call must come after write2Pref or mPref is still null.
	 */
	private SharedPreferences mPref;
	/**
	 * Static handle to the live login screen; onDestroy clears it only if it still points to this
	 * instance, so a newer LoginAct's reference survives.
	 */
	public static Activity instace;
	/**
	 * Compared against resultCode, not requestCode, in onActivityResult.
	 */
	private static final int SIGN_UP_OK = 100;
	/**
	 * The address request asks for page 1 with 1 row, so only the first address entry is ever
	 * examined.
	 */
	private int mPage = 1;
	private int mRows = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_login);
		// 获取sp对象
		sp = getSharedPreferences("loginUserData", Context.MODE_APPEND);
		edit = sp.edit();
		getWindow().setBackgroundDrawable(null);
		mApp = (EimApplication) getApplicationContext();
		instace = this;
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHPCtool and receiver are both set up in init, which onCreate always calls, so both
		// exist here; the unregister pairs with the registerReceiver in init.
		mHPCtool.removeAct(this);
		unregisterReceiver(receiver);
		if (instace == this) {
			instace = null;
		}
	}
	private void init() {
		mHPCtool = new HttpPortConTool();
		mHPCtool.addAct(this);
		// Lets the sign-up flow broadcast success so this screen skips the network steps and goes
		// straight to navigation.
		IntentFilter i = new IntentFilter();
		i.addAction("action.register.success");
		super.registerReceiver(receiver, i);
		mForgetTxt = (TextView) findViewById(R.id.personal_login_forget);
		mSignUpBtn = (Button) findViewById(R.id.personal_login_sigup);
		mPhoneEdit = (EditText) findViewById(R.id.personal_login_phones);
		mPwdEdit = (EditText) findViewById(R.id.personal_login_password);
		mLoginBtn = (Button)findViewById(R.id.personal_login_login);
		// 获取缓存的手机号码.
		mPhoneEdit.setText(sp.getString("loginUserPhone", ""));
		mPhoneEdit.addTextChangedListener(this);
		mPhoneEdit.setOnFocusChangeListener(this);
		mLoginBtn.setOnClickListener(this);
		mForgetTxt.setOnClickListener(this);
		mSignUpBtn.setOnClickListener(this);
		Member.getInstance().updateLoginOffline(false);
		// 取消通知
		NotifyManage.getInstance(this)
				.cancelAllNotify();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_login_login:    //登陆
			//隐藏软键盘
			hiddenSoftKeyBoard(v);		
			Logs.e(mPhoneEdit.getText().toString());		
			// Only emptiness blocks login; the 11-digit and leading-1 rules are enforced by the
			// watchers as toasts, not here.
			if (mPhoneEdit.length() < 1 || mPwdEdit.length() < 1) {
				Toast.makeText(this,"请输入账号或密码" , Toast.LENGTH_SHORT)
						.show();
				break;
			}
			postLogin();
			break;
		case R.id.personal_login_forget:    //忘记密码
			intent.setClass(this, FindPwdAct.class);
			startActivity(intent);
			break;
		case R.id.personal_login_sigup:    //注册
			intent.setClass(this, FirstSigupAct.class);
			intent.putExtra("request",MyInfoConfig.requestCodeLoginAct);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	public void postLogin() {
		//创建进度条
		 LoadingDialog.createLoadingDialog(this, "登录中...");
		String telephone = mPhoneEdit.getText().toString();
		String password = mPwdEdit.getText().toString();
		//获取设备号
		String androidId = android.provider.Settings.Secure.getString(
				getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		//获取系统型号和版本号
		String sysType = "android_" + android.os.Build.VERSION.RELEASE; 
		mHPCtool.postClientUserLogin(telephone, password, androidId, sysType);
		mHPCtool.setOnUserLoginListener(this);
	}
    public void hiddenSoftKeyBoard(View v){
        InputMethodManager im=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
        	// getCurrentFocus returns null when no view holds focus; the NullPointerException
        	// catch then leaves the keyboard as it is.
        	if(getCurrentFocus().getWindowToken()!=null){
        		im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
        	}
		} catch (NullPointerException e) {
			e.getStackTrace();
		}            	     
    }  
	@SuppressWarnings("deprecation")
	public String getVersion() {
		String versionName = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "不能获得";
		}
		return versionName;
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
		// Any text whose first character is not "1" is wiped; typing "2" empties the field. The
		// setText("") fires this watcher again with empty text, and the length check ends that
		// second pass.
		if (s.length() > 0
				&& !s.toString().substring(0, 1).equals("1")) {
			Toast toast = Toast.makeText(this, "请以1开头", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, -10);
			toast.show();
			mPhoneEdit.setText("");
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.personal_login_phones:
			// Shows a warning when the phone field loses focus with anything other than exactly 11
			// characters; it does not stop a login attempt.
			if(!hasFocus&&(mPhoneEdit.getText().length()!= 11)){
				mHPCtool.showToast("手机位数有误,请重新输入", this, 0, 200);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 100 is handled; an extra "result" equal to "1" marks the app as logged
		// in, and other values change nothing.
		switch (resultCode) {
		case SIGN_UP_OK:
			Logs.v("LoginAct  onActivityResult   outsideSide");
			if(data.getStringExtra("result").equals("1")){
				mApp.setLogin(true);
				Logs.v("LoginAct  onActivityResult   inside");
				data.getStringExtra("result");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 将返回的值存入preference
	 * @param success
	 * @param member
	 * @param memberCard
	 */
	public void write2Pref(boolean success,Member member,MemberCard memberCard){
		Logs.v("write2Pref");
		// When success is false nothing is written. The phone goes to "loginUserData" for prefill,
		// and every other field goes to "config". Most values pass through DES3.desDecrypt before
		// being stored, while id, pinyin, imgRes, sex, apmCode, isLogin and membercard_id are
		// stored as received.
		if(success){
			edit.putString("loginUserPhone",DES3.desDecrypt(member.getCellPhone(),
				"DES3_KEY_PLACEHOLDER"));
		   	edit.commit();
		   	mPref = getSharedPreferences("config", Context.MODE_PRIVATE);
		   	Editor edit2=mPref.edit();
		   	edit2.putString("id", member.getId());
		   	edit2.putString("name",DES3.desDecrypt(member.getName(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("pinyin", member.getPinyin());
		   	edit2.putString("cellPhone",DES3.desDecrypt(member.getCellPhone(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("address", DES3.desDecrypt(member.getAddress(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("imgRes", member.getImgRes());
		   	edit2.putString("sex", member.getSex());
		   	edit2.putString("apmCode", member.getApmCode());
		   	edit2.putString("apmName", DES3.desDecrypt(member.getApmName(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("isLogin", member.getIsLogin());
		   	// The password comes from the input field, not from the response.
		   	edit2.putString("password",mPwdEdit.getText().toString());	
		   	edit2.putString("latitude", DES3.desDecrypt(member.getLatitude(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("longitude", DES3.desDecrypt(member.getLongitude(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("province", DES3.desDecrypt(member.getProvince(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("city", DES3.desDecrypt(member.getCity(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("region", DES3.desDecrypt(member.getRegion(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("hasPaypassword", member.getHasPaypassword());
			    
		   	edit2.putString("membercard_id", memberCard.getId());  
		   	edit2.putString("assignId", DES3.desDecrypt(memberCard.getAssignId(), 
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("level", DES3.desDecrypt(memberCard.getLevel(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("status", DES3.desDecrypt(memberCard.getStatus(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("type", DES3.desDecrypt(memberCard.getType(),
					"DES3_KEY_PLACEHOLDER"));
		   	edit2.putString("cash", DES3.desDecrypt(memberCard.getCash(), 
					"DES3_KEY_PLACEHOLDER"));	
		   	
		   	String availabeCashStr = DES3.desDecrypt(memberCard.getAvailabeCash(), 
						"DES3_KEY_PLACEHOLDER");
		   	String costStr = DES3.desDecrypt(memberCard.getCost(), 
					"DES3_KEY_PLACEHOLDER");
		   	// A null or empty decoded balance is stored as "0.0", so readers always find a numeric
		   	// string; the same applies to cost below.
		   	if(availabeCashStr == null || availabeCashStr.equals("")){
		   		edit2.putString("availabeCash", "0.0");
		   	}else{
		   		edit2.putString("availabeCash", availabeCashStr);
		   	}
		   	
		   	if(costStr == null || costStr.equals("")){
		   		edit2.putString("cost", "0.0");
		   	}else{
		   		edit2.putString("cost", costStr);
		   	}
		   	edit2.commit();
		   	mApp.getLoginState(this);
		}    			
	}
	/**
	 * 设置全局变量
	 * @param member
	 */
	public void setAppLogin(Member member){
		Logs.v("setAppLogin");
		// Only the exact string "1" counts as logged in; any other value sets the flag to false.
		if(member.getIsLogin().equals("1")){
			mApp.setLogin(true);
		}
		else {
			mApp.setLogin(false);
		}
		Logs.v("mapp"+mApp.isLogin());
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks the app as logged in and reuses the post-login navigation without a login
			// request or address fetch.
			if (intent.getAction().equals("action.register.success")) {
				mApp.setLogin(true);
				handler.sendEmptyMessage(1);
			}
		}
	};
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1 :
					
					LoadingDialog.cancelDialog();
					Intent i1 = null;
					String apm = Member.getInstance().getApmCode();
					// A null, empty or "0" community code sends the user to ChangeZoneAct with
					// openType "3" to pick one, for example a member returned with apmCode "0";
					// any other code opens the main tabs.
					if(apm==null||apm.equals("")||"0".equals(apm)){
						i1 = new Intent();
						i1.setClass(LoginAct.this, ChangeZoneAct.class);
						i1.putExtra("openType", "3");
						ToastUtil.showToast("请先设置小区信息!");
					}else{
						i1= new Intent(LoginAct.this, MainTabsUpdateAct.class);
					}
					// CLEAR_TOP with NEW_TASK, followed by finish(), removes this login screen so
					// back does not return to it.
					i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i1);
					finish();
					break;
	
				default :
					break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onULoginSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// 返回的状态失败的情况
		Map<String, Object> resMap = (Map<String, Object>) JSON
				.parse(new String(responseBody).toString());
		// The body is parsed twice: first as a plain map to read the success flag and message,
		// then as LoginInfo to get typed member and card objects.
		boolean res = (Boolean) resMap.get("success");
		if (!res) {
			LoadingDialog.cancelDialog();
			try {
				// A numeric msg such as "3" is mapped to text by ShowMessage.show; a non-numeric
				// msg makes Integer.valueOf throw, and the raw text is shown instead.
				int resMsg = Integer.valueOf((String) resMap.get("msg"));
				String message = ShowMessage.show(resMsg); 
				ToastUtil.showToast(message);
			} catch (Exception e) {
				ToastUtil.showToast((String) resMap.get("msg"));
			}
			
		} else {
			LoginInfo li = JSON.parseObject(
					new String(responseBody).toString(), LoginInfo.class);
			Logs.v("li.msg>>"+li.getMsg()+"li.success>>"+li.isSuccess());
			if (li.isSuccess()) {
				Member member=li.getMember();
				MemberCard memberCard=li.getMemberCard();
				
				// write2Pref must run before getNetAddressInfo because the address request reads
				// the member id that write2Pref stores in mPref.
				write2Pref(li.isSuccess(), member, memberCard);
				setAppLogin(member);
				getNetAddressInfo();
			} else {
				LoadingDialog.cancelDialog();
				String message = ShowMessage.show(li.getMsg());
				Toast toast = Toast
						.makeText(this,message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, -5);
				toast.show();
			}
		}
	}

	@Override
	public void onULoginFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		mHPCtool.showToast("网络不给力", this, 0, 200);
		LoadingDialog.cancelDialog();
	}
	public void getNetAddressInfo(){
		// Uses the member id just saved in "config"; if the key is absent, the request is sent
		// with an empty id.
		mHPCtool.getAddressList(mPref.getString("id", ""), 
				mPage, mRows);
		mHPCtool.setOnAddressListListener(this);
	}
	public void setAddressInfo2Pref(List<AddressInfo> aiList){
		// Only the first entry is looked at, and it is saved only when isDefault is 1. A zone id
		// of 12 is stored as the string "12" in apmId.
		AddressInfo ai=aiList.get(0);
		if(ai.getIsDefault()==1){
			SharedPreferences addPref = getSharedPreferences("addressConfig", MODE_PRIVATE);
			Editor edit=addPref.edit();
			edit.putString("province",ai.getProvince());
			edit.putString("city",ai.getCity());
			edit.putString("region",ai.getRegion());
			edit.putString("street",ai.getStreet());
			edit.putString("addName",ai.getName());
			edit.putString("telephone",ai.getTelephone());
			edit.putString("address",ai.getAddress());
			edit.putString("apmId",ai.getApartment().getZone_id()+"");
			edit.putString("zone_name",ai.getApartment().getZone_name());
			edit.commit();
		}		
	}
	@Override
	public void onAddrListSuccess(List<AddressInfo> aiList) {		
		// Both address outcomes end in message 1, so login always finishes with navigation even
		// when no address exists or the request fails.
		if (!aiList.isEmpty()) {
			setAddressInfo2Pref(aiList);
		} 
		handler.sendEmptyMessage(1);
	}
	@Override
	public void onAddrListFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LoadingDialog.cancelDialog();
		handler.sendEmptyMessage(1);
	}
}
