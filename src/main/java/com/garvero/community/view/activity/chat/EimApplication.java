/*
 * Holds app-wide state for the process: a static instance, the login flag, the image loader, the
 * location client, the registered activities, and fields for the current chat and push. onCreate
 * publishes the instance, creates the location client and image loader, and then reads the login
 * state. If the user is logged in, it loads member info, resets the push service and reconnects to
 * the chat server on a background thread. Activities register through addActivity so that exit and
 * exitAllActivity can finish them all together.
 */
package com.garvero.community.view.activity.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.jsondao.Member;
import com.garvero.community.utils.CrashHandler;
import com.garvero.community.utils.Logs;

import java.util.LinkedList;
import java.util.List;

public class EimApplication extends Application {

	private static final boolean DebugFlag = false;

	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static EimApplication eimApplication;

	private SharedPreferences mSP;

	public LocationClient mLocationClient;

	private String hasPayPassWord;

	private boolean isLogin;

	private boolean homeDesktop = false;// 是否点击的是homedesktop

	private String curChatJid = "";

	/**
	 * addActivity only appends, and nothing in this class removes entries, so exit finishes every
	 * activity registered so far.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	private boolean isUpdate;
	// 通用bitmap加载类
	private ImageLoader mImageLoader;
	private String pushId,pushUUid;
	private ChatMsgEntity chatMsgEntity;
	
	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public static EimApplication getInstance() {
		return eimApplication;
	}

	public boolean isHomeDesktop() {
		return homeDesktop;
	}

	public void setHomeDesktop(boolean homeDesktop) {
		this.homeDesktop = homeDesktop;
	}

	public ChatMsgEntity getChatMsgEntity() {
		return chatMsgEntity;
	}

	public void setChatMsgEntity(ChatMsgEntity chatMsgEntity) {
		this.chatMsgEntity = chatMsgEntity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logs.v("EimApplication  onCreate");
		eimApplication = this;
		mLocationClient = new LocationClient(getApplicationContext());	
		// Starts as true and is set back to true in onTerminate.
		isUpdate = true;
		mImageLoader = ImageLoader.getInstance();		
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Called last, after the image loader is ready, and again after login or registration.
		getLoginState(getApplicationContext());
	}

	public void getLoginState(Context context) {
		mSP = getSharedPreferences("config", Activity.MODE_PRIVATE);
		// The stored "isLogin" value must be exactly "1" to count as logged in. A missing key
		// defaults to "0", meaning logged out.
		if (mSP.getString("isLogin", "0").equals("1")) {
			isLogin = true;  
			// Member info is loaded before the push and chat services start.
			Member.getInstance().getLoginInfo(getApplicationContext());
			// 开启推送服务: at start when logged in, and after login/registration (they call this again)
			android.content.Intent ddpush = new android.content.Intent(this,
					com.garvero.community.ddpush.OnlineService.class);
			// The "CMD" extra tells OnlineService to reset its push connection.
			ddpush.putExtra("CMD", "RESET");
			startService(ddpush);
			// 登录聊天服务器: the same two moments; connecting and logging in are network I/O, so off the main thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					com.garvero.community.xmpp.manager.XmppConnectionManager.getInstance()
							.reconnectionService(getApplicationContext());
				}
			}).start();
		} else {
			isLogin = false;
		}
	}

	/**
	 * The crash handler is registered only when this method is called; onCreate does not call it.
	 */
	public void getCrash() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Logs.v("EimApplication  onTerminate");
		isUpdate = true;
	}

	@Override
	public void onLowMemory() {
		// Frees the androidquery bitmap cache and drops the held chat message entity.
		BitmapAjaxCallback.clearCache();
		setChatMsgEntity(null);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every registered activity, and starts an asynchronous cache cleanup with the fixed
	 * limits shown whenever an activity is its task's root. It then runs onTerminate directly,
	 * which resets isUpdate.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
			if (activity.isTaskRoot()) {
				AQUtility.cleanCacheAsync(this, 3000000, 2000000);
			}
		}
		EimApplication.this.onTerminate();
	}


	/**
	 * Same as exit but without calling onTerminate, so isUpdate is left as it is.
	 */
	public void exitAllActivity() {
		for (Activity activity : activityList) {
			activity.finish();
			if (activity.isTaskRoot()) {
				AQUtility.cleanCacheAsync(this, 3000000, 2000000);
			}
		}
	}

	public SharedPreferences getmSP() {
		return mSP;
	}

	public void setmSP(SharedPreferences mSP) {
		this.mSP = mSP;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	public String getHasPayPassWord() {
		return hasPayPassWord;
	}

	public void setHasPayPassWord(String hasPayPassWord) {
		this.hasPayPassWord = hasPayPassWord;
	}

	/**
	 * Only on high-density screens, changes the display metrics to medium density with a density
	 * of 1 while keeping the pixel sizes, so dp and sp map one to one to pixels. For example, 48dp
	 * then takes 48 px instead of 72 px. Other densities are left unchanged.
	 */
	public static void changeMetrics(Context context) {
		DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();
		if (curMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.scaledDensity = 1;
			metrics.density = 1;
			metrics.densityDpi = DisplayMetrics.DENSITY_MEDIUM;
			metrics.xdpi = DisplayMetrics.DENSITY_MEDIUM;
			metrics.ydpi = DisplayMetrics.DENSITY_MEDIUM;
			metrics.heightPixels = curMetrics.heightPixels;
			metrics.widthPixels = curMetrics.widthPixels;
			// setTo overwrites the metrics object held by the context's resources.
			context.getResources().getDisplayMetrics().setTo(metrics);
		}
	}

	public String getCurChatJid() {
		return curChatJid;
	}

	public void setCurChatJid(String curChatJid) {
		this.curChatJid = curChatJid;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getPushUUid() {
		return pushUUid;
	}

	public void setPushUUid(String pushUUid) {
		this.pushUUid = pushUUid;
	}
	
}
