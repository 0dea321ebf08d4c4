/*
 * Android service that keeps a TCP push client connected and turns incoming push messages into
 * stored notices, status-bar notifications and a broadcast. onCreate schedules a repeating wake-up
 * alarm aimed at TickAlarmReceiver. onStartCommand dispatches on the CMD extra: RESET, sent by
 * LoginTask.startService, rebuilds the client through resetClient, and TOAST shows text. The inner
 * MyTcpClient calls back into the service for network checks and delivered messages. After
 * commands and messages the service copies the client's sent and received packet counts into the
 * push preference file that LoginTask.saveAccountInfo initialises.
 */
package com.garvero.community.ddpush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.controller.manager.NoticeManager;
import com.garvero.community.ddpush.receiver.TickAlarmReceiver;
import com.garvero.community.model.Notice;
import com.garvero.community.utils.Logs;
import com.garvero.community.view.activity.chat.DDpushAct;

import java.nio.ByteBuffer;

import org.ddpush.im.v1.client.appuser.Message;
import org.ddpush.im.v1.client.appuser.TCPClientBase;

public class OnlineService extends Service {
	/**
	 * Set in onStartCommand and passed to NoticeManager in onPushMessage. A client exists only
	 * after resetClient, which is called from onStartCommand, so this is set before any message
	 * arrives.
	 */
	private Context context;
	NotificationManager notificationM;
	/**
	 * Null until the first successful RESET; on each later RESET the old client is stopped and
	 * replaced.
	 */
	MyTcpClient myTcpClient;

	protected PendingIntent tickPendIntent;
	protected TickAlarmReceiver tickAlarmReceiver = new TickAlarmReceiver();

	@Override
	public void onCreate() {
		super.onCreate();

		// Scheduled once per service instance; repeated start commands do not reschedule it.
		this.setTickAlarm();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		notificationM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.context = this;

		// Because of START_STICKY, a restart can deliver a null intent; in that case no command
		// runs and the counters are not refreshed.
		if (intent != null) {
			String command = intent.getStringExtra("CMD");
			if (command == null)
				command = "";

			if (command.equals("RESET")) {
				resetClient();
			}

			if (command.equals("TOAST")) {
				String text = intent.getStringExtra("TEXT");
				if (text != null && text.trim().length() != 0) {
					Toast.makeText(this, text, Toast.LENGTH_LONG).show();
				}
			}
			// Runs for every non-null intent, whatever its command, so any start command refreshes
			// the stored packet counts.
			setPkgsInfo();
		}

		return START_STICKY;
	}

	/**
	 * Counts are stored as decimal strings, matching the "0" strings saveAccountInfo writes;
	 * nothing is written until a client exists.
	 */
	protected void setPkgsInfo() {
		if (myTcpClient != null) {
			long sendPkgs = myTcpClient.getSentPackets();
			long receivePkgs = myTcpClient.getReceivedPackets();
			SharedPreferences sp = this.getSharedPreferences(
					Params.DEFAULT_PRE_NAME, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(Params.SENT_PKGS, "" + sendPkgs);
			editor.putString(Params.RECEIVE_PKGS, "" + receivePkgs);
			editor.commit();
		}
	}

	protected void resetClient() {

		SharedPreferences sp = this.getSharedPreferences(
				Params.DEFAULT_PRE_NAME, Context.MODE_PRIVATE);

		// Uses its own literal server settings and the device ANDROID_ID rather than values read
		// from sp; sp is only used below to reset the counters.
		String ip = "push.example";
		String port = "9967";
		String pushPort = "9999";
		String userName = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
		// Of these values only userName, which comes from the system, can be null or blank; in
		// that case the method returns and any old client keeps running.
		if (ip == null || ip.trim().length() == 0
				|| port == null || port.trim().length() == 0
				|| pushPort == null || pushPort.trim().length() == 0
				|| userName == null || userName.trim().length() == 0) {
			return;
		}

		if (myTcpClient != null) {
			try {
				// Any error while stopping the old client is ignored so that a new one is still
				// created.
				myTcpClient.stop();
			} catch (Exception e) {
			}

		}

		try {
			// The client identity is Util.md5Byte of the ANDROID_ID, with business ID 1 and the
			// port parsed from the literal string.
			byte[] uuid = Util.md5Byte(userName);
			myTcpClient = new MyTcpClient(uuid, 1, ip,
					Integer.parseInt(port));
			myTcpClient.setHeartbeatInterval(50);
			myTcpClient.start();

			// Counters are zeroed only after the new client starts. If construction or start
			// throws, the error is only logged and the counters keep their old values.
			Editor editor = sp.edit();
			editor.putString(Params.SENT_PKGS, "0");
			editor.putString(Params.RECEIVE_PKGS, "0");
			editor.commit();
		} catch (Exception e) {
			Logs.e(e.toString());
		}

	}

	protected void tryReleaseWakeLock() {

	}

	protected void setTickAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(this, TickAlarmReceiver.class);
		int requestCode = 0;
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
		// rescheduling replaces the alarm instead of adding one, and cancelTickAlarm can cancel it
		// through this reference.
		tickPendIntent = PendingIntent.getBroadcast(this, requestCode, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerTime = System.currentTimeMillis();
		// The first tick fires at once, since the trigger time is now, and then every 300,000 ms;
		// RTC_WAKEUP wakes the device for each tick.
		int intervalMillis = 1000 * 60 * 5;
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, intervalMillis,
				tickPendIntent);
	}

	protected void cancelTickAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(tickPendIntent);
	}

	protected void notifyRunning() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		Intent intent = new Intent(this, DDpushAct.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
		n.contentIntent = pi;
		n.setLatestEventInfo(this, "DDPushDemoTCP", "正在运行",
				pi);
		n.flags |= Notification.FLAG_ONGOING_EVENT;// 不可以被清除
		n.flags |= Notification.FLAG_NO_CLEAR;
		n.icon = R.drawable.im;
		n.when = System.currentTimeMillis();
		n.tickerText = "DDPushDemoTCP正在运行";
		// Notification id 0 is shared with notifyUser and cancelled by onDestroy and
		// cancelNotifyRunning, so these notifications replace one another.
		nm.notify(0, n);
	}

	protected void cancelNotifyRunning() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);// 消除通知
	}

	public void notifyUser(int type, String title, String content,
			String tickerText) {
		Intent notifyIntent = new Intent(this, DDpushAct.class);
		PendingIntent appIntent = PendingIntent.getActivity(this, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();

		// Auto-cancel removes the notification when it is tapped; the title doubles as the ticker
		// text.
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.icon = R.drawable.im;
		myNoti.tickerText = title;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		myNoti.setLatestEventInfo(this, title, content, appIntent);
		// Every push reuses id 0, so only the latest push notification is shown.
		notificationM.notify(0, myNoti);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		notificationM.cancel(0);
		tryReleaseWakeLock();
	}

	/** TCPClient **/
	public class MyTcpClient extends TCPClientBase {

		public MyTcpClient(byte[] macMD5, int businessID, String server,
				int port) throws Exception {
			super(macMD5, businessID, server, port, 10);

		}

		@Override
		public boolean hasNetworkConnection() {
			return Util.hasNetwork(OnlineService.this);
		}

		@Override
		public void trySystemSleep() {
			tryReleaseWakeLock();

		}

		@Override
		public void onPushMessage(Message msg) {
			// Empty or missing payloads are dropped without touching the packet counters.
			if (msg == null || msg.getData() == null
					|| msg.getData().length == 0) {
				return;
			}
			long id = 0;
			if (msg.getCmd() == 17) {
				// For command 17, an eight-byte big-endian long is read starting at byte 5 of the
				// payload.
				id = ByteBuffer.wrap(msg.getData(), 5, 8).getLong();
			}
			if (msg.getCmd() == 32) {
				String jsonString;
				try {
					// For command 32 the JSON text starts at byte 5 and spans getContentLength
					// bytes; if UTF-8 decoding throws, Util.convert decodes the same range
					// instead.
					jsonString = new String(msg.getData(), 5,
							msg.getContentLength(), "UTF-8");
				} catch (Exception e) {
					jsonString = Util.convert(msg.getData(), 5,
							msg.getContentLength());
				}

				// Missing keys give null strings, which are passed on to the notification and
				// preferences as they are.
				JSONObject jsonObject = JSON.parseObject(jsonString);

				String title = jsonObject.getString("title");
				String content = jsonObject.getString("content");
				String type = jsonObject.getString("type");
				String pushId = jsonObject.getString("pushId");

				// 先存储数据,再显示
				NoticeManager manager = NoticeManager.getInstance(context);

				Notice notice = new Notice();

				manager.saveNotice(notice);

				OnlineService.this.notifyUser(32, title,
						content, title);
				// The broadcast below carries no extras, so the fields of the latest push are left
				// here, and each push overwrites the previous one's four keys.
				SharedPreferences sp = OnlineService.this.getSharedPreferences(
						Params.DEFAULT_PRE_NAME, Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(Params.TITAL, title);
				editor.putString(Params.CONTENT, content);
				editor.putString(Params.TYPE, type);
				editor.putString(Params.PUSH_ID, pushId);
				editor.commit();

				Intent intent = new Intent();
				intent.setAction("com.garvero.community.ddpush");
				OnlineService.this.sendBroadcast(intent);

			}
			// Runs for every non-empty message of any command, keeping the stored counts current.
			setPkgsInfo();
		}

	}
}
