/*
 * Runs an XMPP login off the UI thread and reacts to the outcome on it. doInBackground starts
 * ReConnectService and polls the shared XmppConnectionManager connection until it is connected or
 * ten three-second waits pass. It then calls login, which maps the outcome to a result code: 0 for
 * success, 3 for rejected credentials, 4 for an unreachable server or other XMPP error, and 5 for
 * any other exception. On success, onPostExecute persists the login and push-server settings,
 * starts the chat, system-message and push services, closes LoginAct when a result intent was
 * given, broadcasts a login-success action and handles offline messages on a new thread; on
 * failure it dismisses LoginAct's progress dialog and shows a toast.
 */
package com.garvero.community.controller.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import com.garvero.community.R;
import com.garvero.community.controller.manager.OfflineMsgManager;
import com.garvero.community.controller.manager.XmppConnectionManager;
import com.garvero.community.controller.service.IMChatService;
import com.garvero.community.controller.service.IMSystemMsgService;
import com.garvero.community.controller.service.ReConnectService;
import com.garvero.community.ddpush.OnlineService;
import com.garvero.community.ddpush.Params;
import com.garvero.community.model.LoginConfig;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.me.LoginAct;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * 异步执行登录操作
 */
public class LoginTask extends AsyncTask<String, Integer, Integer> {
	private static final int LOGIN_OK = 4;
	private LoginConfig loginConfig;
	private Context context;
	/**
	 * Opened once in the constructor on the "eim_login_set" file; saveLoginConfig writes every
	 * login setting there.
	 */
	private SharedPreferences preferences;

	/**
	 * Result intent handed back to LoginAct on success; when it is null, LoginAct is left open.
	 */
	private Intent intents;

	public LoginTask(Context context, LoginConfig loginConfig, Intent intents) {
		this.loginConfig = loginConfig;
		preferences = context.getSharedPreferences("eim_login_set",
				Context.MODE_PRIVATE);
		this.context = context;
		this.intents = intents;
	}

	/**
	 * 启动服务
	 */
	public void startService() {
		// Starting an already running service delivers the intent to its onStartCommand again, so
		// each successful login reaches every service.
		Intent chatServer = new Intent(context, IMChatService.class);
		context.startService(chatServer);

		Intent imSystemMsgService = new Intent(context, IMSystemMsgService.class);
		context.startService(imSystemMsgService);

		// CMD=RESET makes OnlineService's onStartCommand stop any existing push client and build a
		// new one.
		Intent ddpush_service = new Intent(context, OnlineService.class);
		ddpush_service.putExtra("CMD", "RESET");
		context.startService(ddpush_service);
	}

	/**
	 * Writes the push-server host, the ports and the device ANDROID_ID as the user name into the
	 * push preference file, and zeroes the sent and received packet counters that OnlineService
	 * later overwrites. commit writes synchronously on the calling thread, which here is the UI
	 * thread.
	 */
	protected void saveAccountInfo() {

		SharedPreferences sp = context.getSharedPreferences(
				Params.DEFAULT_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Params.SERVER_IP, "push.example");
		editor.putString(Params.SERVER_PORT, "9967");
		editor.putString(Params.PUSH_PORT, "9999");
		editor.putString(
				Params.USER_NAME,
				Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID));
		editor.putString(Params.SENT_PKGS, "0");
		editor.putString(Params.RECEIVE_PKGS, "0");
		editor.commit();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Integer doInBackground(String... params) {
		// ReConnectService is started before the wait loop below, which only reads the connection
		// state.
		Intent intent = new Intent(context, ReConnectService.class);
		context.startService(intent);

		// 等待连接建立后再登录，30 秒仍未连上即为服务器连接失败
		int waits = 0;
		while (!XmppConnectionManager.getInstance().getConnection()
				.isConnected()) {
			// The post-increment means the check sees 0 through 9 and sleeps each time, so there
			// are at most ten three-second sleeps (about 30 s) before the eleventh failed check
			// returns 4, the server-failure code.
			if (waits++ == 10) {
				return 4;
			}
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				// An interrupt only prints the stack trace, and the loop keeps polling.
				e.printStackTrace();
			}
		}
		return this.login();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Integer resultCode) {
		switch (resultCode) {
		case 0:
			Toast.makeText(context, "登陆成功", Toast.LENGTH_SHORT).show();

			// 保存登录信息
			saveLoginConfig(loginConfig);
			// On success login has already set online to true on loginConfig, so the saved
			// is_online flag is true.
			saveAccountInfo();

			// 开启服务
			startService();

			if (intents != null) {
				// LoginAct's caller receives result code 4; LoginAct.instace is a static reference
				// that must be set whenever intents is non-null.
				LoginAct.instace.setResult(4, intents);
				LoginAct.instace.finish();
			}

			Intent intent = new Intent();
			intent.setAction("com.garvero.community.LoginSuccess");
			context.sendBroadcast(intent);
			// 处理离线消息的代码块
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs on a separate thread because onPostExecute itself runs on the UI
					// thread.
					OfflineMsgManager.getInstance(context).dealOfflineMsg(
							XmppConnectionManager.getInstance().getConnection(),
							true);
				}
			}).start();
			break;

		// 登陆失败
		case 3:
			closePd();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.message_invalid_username_password),
					Toast.LENGTH_SHORT).show();
			break;

		// 服务器连接失败
		case 4:
			closePd();
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.message_server_unavailable),
					Toast.LENGTH_SHORT).show();
			Logs.e("服务器连接失败");
			break;

		// 未知异常
		case 5:
			closePd();
			Toast.makeText(context,
					context.getResources().getString(R.string.unrecoverable_error),
					Toast.LENGTH_SHORT).show();
			Logs.e("未知异常");
			break;

		// login and doInBackground produce no codes other than 0, 3, 4 and 5; any other code only
		// dismisses the progress dialog.
		default:
			closePd();
			break;
		}
		super.onPostExecute(resultCode);
	}

	private void closePd() {
		if (LoginAct.pd != null) {
			LoginAct.pd.dismiss();
		}
	}

	/**
	 * Each key gets its own editor and synchronous commit, ten disk writes in all, so a failure
	 * partway leaves the earlier keys saved.
	 */
	public void saveLoginConfig(LoginConfig config) {
		preferences.edit().putString("xmpp_host", config.getXmppHost())
				.commit();
		preferences.edit().putInt("xmpp_port", config.getXmppPort()).commit();
		preferences.edit()
				.putString("xmpp_service_name", config.getXmppServiceName())
				.commit();
		preferences.edit().putString("username", config.getUsername()).commit();
		preferences.edit().putString("password", config.getPassword()).commit();
		preferences.edit().putBoolean("isAutoLogin", config.isAutoLogin())
				.commit();
		preferences.edit().putBoolean("isNovisible", config.isNovisible())
				.commit();
		preferences.edit().putBoolean("isRemember", config.isRemember())
				.commit();
		preferences.edit().putBoolean("is_online", config.isOnline()).commit();
		preferences.edit().putBoolean("isFirstStart", config.isFirstStart())
				.commit();
	}

	private Integer login() {
		String account = this.loginConfig.getUsername();
		String password = this.loginConfig.getPassword();
		Logs.v("username:" + account);
		// Stays 0 (success) unless the catch below replaces it.
		Integer result = 0;
		try {
			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			String ANDROID_ID = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// 根据账号密码登录
			connection.login(account, password, ANDROID_ID);
			loginConfig.setOnline(true);
		} catch (Exception xee) {

			if (xee instanceof XMPPException) {
				XMPPException xe = (XMPPException) xee;
				final XMPPError error = xe.getXMPPError();
				int errorCode = 0;
				if (error != null) {
					errorCode = error.getCode();
				}

				// XMPP 401 (not authorized) and 403 (forbidden) both map to 3. A missing error
				// element leaves errorCode at 0, which falls through to 4, so for example an
				// exception without an error element yields 4.
				if (errorCode == 401) {
					result = 3;
				} else if (errorCode == 403) {
					result = 3;
				} else {
					result = 4;
				}
			} else {
				// 未知异常
				result = 5;
			}
		}
		return result;
	}

}
