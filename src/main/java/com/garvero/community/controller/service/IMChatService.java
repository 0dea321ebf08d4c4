/*
 * Background Android service that, once started, listens for group chat messages on the shared
 * XMPP connection. For each message it stores it, broadcasts it inside the app and may raise a
 * notification. The listener drops the user's own messages, marks stored order items as handled
 * when an order result arrives, and saves the items of an incoming order. Any other message is
 * treated as text. onStartCommand sets the context and power manager the listener depends on.
 * onDestroy removes the listener and cancels notification 0.
 */
package com.garvero.community.controller.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.PowerManager;

import com.garvero.community.MessageIdExtensionProvider;
import com.garvero.community.R;
import com.garvero.community.controller.manager.MessageManager;
import com.garvero.community.controller.manager.NoticeManager;
import com.garvero.community.controller.manager.XmppConnectionManager;
import com.garvero.community.db.DataBaseHelper;
import com.garvero.community.model.IMMessage;
import com.garvero.community.model.Notice;
import com.garvero.community.utils.ParserXml;
import com.garvero.community.view.activity.chat.ChatQunAct;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class IMChatService extends Service {

	private Context context;
	private NotificationManager notificationManager;
	SharedPreferences preferences;
	private PowerManager manager;
	/**
	 * Set to 1 when the current message is an order and to 0 for text or order results. It is
	 * copied into each saved IMMessage.
	 */
	private int orderflage = 0; // 用来标记订单的未处理消息
	/** 即时消息监听器 */
	PacketListener pListeners = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			// Preferences are read again for every packet, so the current saved name and phone are
			// used in the checks below.
			preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
			Intent intent = new Intent();
			intent.setAction("com.garvero.community.reviceMessages");
			Message message = (Message) packet;
			String from = message.getFrom();
			String to = message.getTo();
			String body = message.getBody();
			// A sender of the form room/nick splits into the room JID and the nickname. Without
			// "/" the array has one element, and the self-check below cannot match.
			String[] strAyy = from.split("/");
			String time = System.currentTimeMillis() + "";
			IMMessage newMessage = new IMMessage();
			String packetXml = packet.toXML();
			Collection<PacketExtension> extensions = message.getExtensions();
			// 忽略自己发出的消息（订单商品消息除外）
			if (strAyy.length > 1 && (strAyy[1].equals(preferences.getString("name", ""))
					|| preferences.getString("cellPhone", "").equals(strAyy[1]))
					&& !packetXml.contains("<products>")) {
				// Reached when the nickname equals the saved name or phone and the packet has no
				// product list. Such messages are neither stored nor broadcast.
				return;
			}
			// 忽略自己发出的订单处理结果
			if (packetXml.contains("<orderResultType")
					&& from.contains(preferences.getString("name", ""))) {
				return;
			}
			if (packetXml
					.contains("<orderResultType xmlns=\"http://jabber.org/protocol/muc\">")) {
				String msgId = message
						.getExtension("http://jabber.org/protocol/muc").toXML();
				// The message id is the text last parsed by MessageIdExtensionProvider, not the
				// extension XML read just above. That text sets deal to 1 on the matching rows in
				// im_msg_order of the database named by the user's phone.
				msgId = MessageIdExtensionProvider.getContent();
				DataBaseHelper db = new DataBaseHelper(IMChatService.this.context, preferences.getString("cellPhone", ""), null, 1);
				SQLiteDatabase sql = db.getReadableDatabase();
				ContentValues deal = new ContentValues();
				deal.put("deal", 1);
				sql.update("im_msg_order", deal, "msgid = ?",
						new String[] { msgId });
				sql.close();
				orderflage = 0;
			} else if (packetXml
					.contains("<html xmlns=\"http://jabber.org/protocol/xhtml-im\"><order>")) {
				intent.putExtra("msgType", "orderMsg");
				String extension = message.getExtension(
						"http://jabber.org/protocol/xhtml-im").toXML();
				intent.putExtra("extension", extension);
				InputStream is = new ByteArrayInputStream(extension.getBytes());
				// ParserXml turns the XHTML order into a map holding a "list" of item maps plus
				// "msgId" and "totalPrice".
				Map<String, Object> map = new ParserXml().readXML(is);
				List<Map<String, String>> listOrder = (List<Map<String, String>>) map
						.get("list");
				String msgId = (String) map.get("msgId");
				String totalPrice = (String) map.get("totalPrice");
				orderflage = 1;
				newMessage.setMsgId(msgId);
				newMessage.setTotalPrice(totalPrice);
				// Each order item gets its own row with deal 0, until an order result with the
				// same msgid sets it to 1.
				for (int i = 0; i < listOrder.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("msgid", msgId);
					values.put("id", listOrder.get(i).get("id"));
					values.put("name", listOrder.get(i).get("name"));
					values.put("quantity", listOrder.get(i).get("quantity"));
					values.put("orderImage", listOrder.get(i).get("orderImage"));
					values.put("price", listOrder.get(i).get("price"));
					values.put("deal", 0);
					MessageManager.getInstance(context).saveIMMessage_qun(null,
							values);
				}

			} else {
				intent.putExtra("msgType", "textMsg");
				orderflage = 0;
			}
			// Only the count of extensions is broadcast, not the extensions themselves.
			intent.putExtra("extensions", extensions.size());
			newMessage.setMsgType(0); // 0表示等于发过来的消息，1:表示发出去的消息
			newMessage.setReadFlage(0);
			newMessage.setOrderflage(orderflage);
			newMessage.setFromSubJid(strAyy[0]);
			newMessage.setContent(body);
			newMessage.setTime(time);
			// Runs after every branch, so each message that passes the two filters is stored,
			// order results included.
			MessageManager.getInstance(context).saveIMMessage_qun(newMessage,
					null);
			intent.putExtra("from", from);
			intent.putExtra("to", to);
			intent.putExtra("body", body);
			IMChatService.this.sendBroadcast(intent);
			// A notification is shown only when another app's task is on top or the screen is off.
			if (isApplicationBroughtToBackground(context)
					|| !manager.isScreenOn()) {
				NoticeManager noticeManager = NoticeManager.getInstance(context);
				Notice notice = new Notice();
				// The room's display name is looked up in preferences under the room's local part.
				// It is empty if no such key is saved.
				String name = preferences.getString(from.split("@")[0], "");
				String tital = name + "中" + (strAyy.length > 1 ? strAyy[1] : "") + "发来一条消息";
				String content = null;
				// Image and voice bodies are shown as placeholders instead of their markup.
				if (body != null && body.contains("<image>")) {
					content = "[图片]";
				} else if (body != null && body.contains("<voice>")) {
					content = "[语音]";
				} else {
					content = message.getBody();
				}
				// The notification appears only if saving the Notice does not return -1.
				if (noticeManager.saveNotice(notice) != -1) {
					setNotiType(R.drawable.im, tital, content,
							ChatQunAct.class, from, name);
				}
			}

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.context = IMChatService.this;
		initChatManager();
		manager = (PowerManager) this.context
				.getSystemService(Context.POWER_SERVICE);
		// If the system kills the service, it restarts it and delivers the last intent again,
		// which runs the listener setup again.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		XmppConnectionManager.getInstance().getConnection()
				.removePacketListener(pListeners);
		// Id 0 matches the id setNotiType posts under. notificationManager is set only by
		// initChatManager.
		notificationManager.cancel(0);
	}

	/**
	 * Registers the listener for group chat messages only. If the connection is missing or
	 * disconnected, no listener is added and no retry follows.
	 */
	private void initChatManager() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		XMPPConnection conn = XmppConnectionManager.getInstance()
				.getConnection();
		if (conn != null && conn.isConnected()) {
			conn.addPacketListener(pListeners, new MessageTypeFilter(
					org.jivesoftware.smack.packet.Message.Type.groupchat));
		}
	}

	/**
	 * 弹出Notification
	 */
	@SuppressWarnings("deprecation")
	private void setNotiType(int iconId, String contentTitle,
			String contentText, Class activity, String from, String name) {
		// Request code 0 with FLAG_UPDATE_CURRENT and notification id 0 mean each new message
		// replaces the previous notification and its extras.
		Intent notifyIntent = new Intent(IMChatService.this, activity);
		notifyIntent.putExtra("id", from.split("@")[0]);
		notifyIntent.putExtra("roomName", name);
		PendingIntent appIntent = PendingIntent.getActivity(this, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.icon = iconId;
		myNoti.tickerText = contentTitle;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		myNoti.setLatestEventInfo(this, contentTitle, contentText, appIntent);
		notificationManager.notify(0, myNoti);
	}

	/**
	 * Posts under id 1 with no extras on the intent, so it never replaces the notification posted
	 * by setNotiType.
	 */
	private void setNotiTypes(int iconId, String contentTitle,
			String contentText, Class activity, String from) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = iconId; // 通知图标
		CharSequence tickerText = contentText; // 状态栏通知显示文本
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		Context context = getApplicationContext();

		CharSequence contentTitles = contentTitle; // 通知标题
		CharSequence contentTexts = contentText; // 通知内容
		Intent notificationIntent = new Intent(this, activity);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitles, contentTexts,
				contentIntent);
		mNotificationManager.notify(1, notification);
	}

	/**
	 * Checks only the most recent task. It returns true when that task's top activity belongs to
	 * another package, and false when this app is on top or no task is reported.
	 */
	private boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}

		}
		return false;
	}

}
