/*
 * Turns each incoming one-to-one XMPP chat message into either a system notice or a stored chat
 * record. chatCreated attaches a message listener to every chat, and that listener calls
 * SaveChatMessage.run directly. run drops bodies that are not JSON objects, then branches on the
 * sender. Messages from the server's own service name are read as a type map, and only type "10"
 * among them raises a system notice and a price-change broadcast. All others are mapped onto
 * ChatMsgEntity, given media URLs and local fields, notified or forwarded to the open chat screen,
 * inserted through MessageUtil and announced with a list-refresh broadcast.
 */
package com.garvero.community.xmpp.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.notify.NotifyManage;
import com.garvero.community.utils.DateUtil;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.xmpp.manager.XmppConnectionManager;
import com.garvero.community.xmpp.util.MessageUtil;

import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 *消息接受监听
 */
public class XmppChatMessageListener implements ChatManagerListener {

	private CommunityDBManage dbManage;

	private Context context;

	public XmppChatMessageListener(CommunityDBManage dbManage,Context context) {
		this.dbManage = dbManage;
		this.context =context;
	}

	/**
	 * Every chat, local or remote, gets a listener. Each incoming message is parsed and stored on
	 * the delivery thread, one after the other, so they are stored and shown in the order they came.
	 */
	public void chatCreated(final Chat chat, final boolean createdLocally) {
		chat.addMessageListener(new ChatMessageListener() {

			public void processMessage(Chat chat, Message msg) {
				new SaveChatMessage(msg, false).run();
			}
		});
	}

	/**
	 * Only text that org.json accepts as an object passes. "{\"type\":\"1\"}" gives true, while
	 * plain text or a top-level array gives false, because the exception is swallowed and b stays
	 * false.
	 */
	public boolean isJson(String con) {
        boolean b = false;
        try {
            new JSONObject(con);
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

	/**
	 * Although it extends Thread, chatCreated calls run() directly, so the work happens on the
	 * caller's thread.
	 */
	public class SaveChatMessage extends Thread {

		private Message msg = null;
		private boolean isOfflineMessage = true;

		public SaveChatMessage(Message msg, boolean isOfflineMessage) {
			this.msg = msg;
			this.isOfflineMessage = isOfflineMessage;
		}

		public void run() {
			try {
				String body = msg.getBody();
				// Keeps the part of the sender JID before "@", so "user1@host/member" gives
				// "user1". A JID without "@", such as the bare service domain, stays whole, and
				// the service-name test below relies on that.
				String from = msg.getFrom().split("@")[0];
				Log.d("msg",from+":"+body);
				if (body == null || body.equals("") || !isJson(body)) {
					return;
				}
				if (from.equals(XmppConnectionManager.getInstance().getConnection().getServiceName())) {
					@SuppressWarnings({ "unchecked", "rawtypes" })
					Map<String, String> typeMap = (Map<String, String>) JSON
							.parse(body);
					// Only type "10" acts here; any other message from the service is dropped
					// without being stored.
					if (typeMap != null && typeMap.size() > 0
							&& typeMap.containsKey("type")
							&& typeMap.get("type").equals("10")) {
						NotifyManage.getInstance(context).systemNotifyMessage( typeMap.get("title"),typeMap.get("content"),typeMap.get("pushId"));
						context.sendBroadcast(new Intent("action.price.change"));
					}
				} else {
					ChatMsgEntity chatMsgEntity =  JSON.parseObject(body, ChatMsgEntity.class);
					chatMsgEntity.setStrIcon(null);
					if (chatMsgEntity == null) {
						return;
					}
					String type = chatMsgEntity.getType();
					// The type picks the fix-ups. "1" prefixes the picture path with the image
					// base URL, "2" builds both voice URLs from the sent-voice path and resets the
					// download flags, and "3" keeps the whole raw body as products with order
					// state "0". Other types pass unchanged. A missing type makes equals throw,
					// and the catch below logs it.
					if(type.equals("1")){
						chatMsgEntity.setStrPictureURL("http://chat.example:8090/image"+ chatMsgEntity.getStrPictureURL());
					}else if(type.equals("2")){
						chatMsgEntity.setStrVoiceURL("http://chat.example:8090/image"+ chatMsgEntity.getStrSendVoiceURL());
						chatMsgEntity.setStrSendVoiceURL("http://chat.example:8090/image"+ chatMsgEntity.getStrSendVoiceURL());
						chatMsgEntity.setDownload(false);
						chatMsgEntity.setDownloadRun(false);
					} else if(type.equals("3")){
						chatMsgEntity.setProducts(body);
						chatMsgEntity.setOrdersState("0");
					}
					// Each received record gets a new random UUID, isOwn "2" and the time from
					// DateUtil.getDate, so the stored time is when this device handled the
					// message.
					chatMsgEntity.setUuid(UUID.randomUUID().toString());
					chatMsgEntity.setIsOwn("2");
					chatMsgEntity.setStrTime(DateUtil.getDate());
					chatMsgEntity.setStrId(from);
					// A message counts as read ("2") only when the open chat is with this sender.
					// It then goes to the chat screen, and it gets a notification only if
					// isHomeDesktop is true. Otherwise it is marked unread ("1") and notified.
					if (!EimApplication.getInstance().getCurChatJid()
							.equals("")
							&& from.equals(EimApplication.getInstance()
									.getCurChatJid())) {
						chatMsgEntity.setUnread("2");
						chatMsgEntity.setHistory("2");
						Intent intent = new Intent(
								"action.community.xmppp.chat");
						intent.putExtra("friendChatData", chatMsgEntity);
						context.sendBroadcast(intent);
						if(EimApplication.getInstance().isHomeDesktop()){
							NotifyManage.getInstance(context).noticChatMessage(chatMsgEntity);
						}
					} else {
						chatMsgEntity.setUnread("1");
						chatMsgEntity.setHistory("2");
						NotifyManage.getInstance(context).noticeMessage(
								chatMsgEntity);
					}
					chatMsgEntity.setStrId(from);
					// The insert comes before the refresh broadcast, so receivers that reload the
					// list see this record.
					MessageUtil.insertMessageRecord(context, chatMsgEntity);
					context.sendBroadcast(new Intent("action.community.update.message.list"));
				}

				return;
			} catch (Exception e) {
				// Any failure while parsing, notifying or storing is logged with its stack trace,
				// and the message is not stored.
				Log.e("msg", "failed to handle incoming message from " + msg.getFrom(), e);
			}
			return;
		}
	}
}
