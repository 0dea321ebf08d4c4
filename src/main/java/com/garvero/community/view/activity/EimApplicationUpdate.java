/*
 * Sets up the process-wide application state: on start it creates the location client, reads a
 * saved login flag and, when it is set, builds a LoginConfig from two preference files and
 * resource defaults, stores it in the connection manager singleton and runs a LoginTask to
 * reconnect. Activities register themselves through addActivity so that exit() can disconnect,
 * finish each of them and stop the three chat services. Unless the debug constant is true, a crash
 * handler is installed on every start. A static helper can rewrite the display metrics of
 * high-density screens to medium density.
 */
package com.garvero.community.view.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.baidu.location.LocationClient;
import com.garvero.community.R;
import com.garvero.community.controller.manager.XmppConnectionManager;
import com.garvero.community.controller.service.IMChatService;
import com.garvero.community.controller.service.IMSystemMsgService;
import com.garvero.community.controller.service.ReConnectService;
import com.garvero.community.controller.task.LoginTask;
import com.garvero.community.model.LoginConfig;
import com.garvero.community.utils.CrashHandler;

import java.util.LinkedList;
import java.util.List;

public class EimApplicationUpdate extends Application {
	
	/**
	 * With this constant false, onCreate installs the crash handler on every start.
	 */
	private static final boolean DebugFlag = false;
	/**
	 * Filled only through addActivity and walked by exit; it holds strong references to every
	 * activity it is given.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public LocationClient mLocationClient;
	private SharedPreferences mSP;

	private boolean isLogin;

	@Override
	public void onCreate() {
		super.onCreate();

		/**
		 * 初始化定位sdk
		 */
		mLocationClient = new LocationClient(getApplicationContext());
		
		
		// The "config" file holds both the login flag and the credentials that getLoginConfig
		// reads later. The flag counts as set only when the stored string is exactly "1"; a
		// missing key reads as "0", so a first start never auto-logs in.
		mSP = getSharedPreferences("config", Context.MODE_PRIVATE);
		// 判断是否登录过或者退出时未断开连接，再次进入系统时自动登录
		if (mSP.getString("isLogin", "0").equals("1")) {
			isLogin = true;
		} else {
			isLogin = false;
		}

		if (isLogin) {
			// The config must be stored in the manager before the task runs so that the task
			// connects with the same settings.
			LoginConfig loginConfig = getLoginConfig();
			// 初始化XmppConnetion //配置文件，存到单例类中
			XmppConnectionManager.getInstance().init(loginConfig);
			// 自动连接XMPP；
			LoginTask loginTask = new LoginTask(this, loginConfig, null);
			loginTask.execute();
		}

		if (!DebugFlag) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {
		// 退出所有的service
		XmppConnectionManager.getInstance().disconnect();
		// The order is: drop the connection, finish every registered activity, then stop the
		// services, which disconnects the connection object once more.
		for (Activity activity : activityList) {
			activity.finish();
		}
		stopService();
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

	/**
	 * Each service is stopped by an explicit intent for its class, and then the manager's current
	 * connection is disconnected directly.
	 */
	public void stopService() {
		Intent im = new Intent(this, IMChatService.class);
		stopService(im);
		Intent re = new Intent(this, ReConnectService.class);
		stopService(re);

		Intent im1 = new Intent(this, IMSystemMsgService.class);
		stopService(im1);

		XmppConnectionManager.getInstance().getConnection().disconnect();
	}

	/**
	 * Host, port, service name and the three flags come from "eim_login_set", falling back to
	 * resource values, while the username and password come from mSP. mSP must therefore already
	 * be assigned, as onCreate does before calling this.
	 */
	public LoginConfig getLoginConfig() {
		LoginConfig loginConfig = new LoginConfig();
		SharedPreferences sp = getSharedPreferences("eim_login_set",
				Context.MODE_PRIVATE);
		loginConfig.setXmppHost(sp.getString("xmpp_host",
				"im-server.example"));
		loginConfig.setXmppPort(sp.getInt("xmpp_port", getResources()
				.getInteger(R.integer.xmpp_port)));
		// Missing credentials become empty strings, not null.
		String cellphone = mSP.getString("cellPhone", "");
		String password = mSP.getString("password", "");
		loginConfig.setUsername(cellphone);
		loginConfig.setPassword(password);
		loginConfig.setXmppServiceName(sp.getString("xmpp_service_name",
				getResources().getString(R.string.xmpp_service_name)));
		loginConfig.setAutoLogin(sp.getBoolean("isAutoLogin", getResources()
				.getBoolean(R.bool.is_autologin)));
		loginConfig.setNovisible(sp.getBoolean("isNovisible", getResources()
				.getBoolean(R.bool.is_novisible)));
		loginConfig.setRemember(sp.getBoolean("isRemember", getResources()
				.getBoolean(R.bool.is_remember)));
		// With no stored value the config counts as a first start.
		loginConfig.setFirstStart(sp.getBoolean("isFirstStart", true));
		return loginConfig;
	}

	/**
	 * Only screens reporting DENSITY_HIGH are changed. They get medium density with scale 1.0 and
	 * keep their pixel size, so on a 480x800 high-density screen 100dp maps to 100 px instead of
	 * 150. Other densities are left untouched.
	 */
	public static void changeMetrics(final Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 判断分辨率
		if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			DisplayMetrics dm = new DisplayMetrics();
			dm.scaledDensity = 1.0f;
			dm.density = 1.0f;
			dm.densityDpi = DisplayMetrics.DENSITY_MEDIUM;
			dm.xdpi = DisplayMetrics.DENSITY_MEDIUM;
			dm.ydpi = DisplayMetrics.DENSITY_MEDIUM;
			dm.heightPixels = metrics.heightPixels;
			dm.widthPixels = metrics.widthPixels;
			// 设置默认屏幕显示模式
			context.getResources().getDisplayMetrics().setTo(dm);
		}
	}

}
