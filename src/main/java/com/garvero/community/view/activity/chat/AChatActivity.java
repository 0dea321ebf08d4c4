/*
 * Base for group chat screens. onCreate turns the "id" extra into a conference room address, joins
 * that room through the connection manager and loads the first page of stored group history. Two
 * lists are kept: message_pool holds messages sent here or received by the broadcast receiver, and
 * message_pool_qun holds group history. Each list is extended page by page from MessageManager in
 * pages of pageSize. Subclasses supply receiveNewMessage and refreshMessage to show messages, and
 * the send methods call them after appending to the pool and saving the record.
 */
package com.garvero.community.view.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvero.community.controller.manager.MessageManager;
import com.garvero.community.xmpp.manager.XmppConnectionManager;
import com.garvero.community.model.IMMessage;
import com.garvero.community.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

public abstract class AChatActivity extends ActivitySupport {

	protected String to;
	private Chat chat = null;
	private List<IMMessage> message_pool = new ArrayList<IMMessage>();
	/**
	 * Stays null until getFirstHistory assigns it, so addNewMessage_qun needs that load to have
	 * returned a list.
	 */
	private List<IMMessage> message_pool_qun = null;
	private static int pageSize = 10;
	/**
	 * Starts at 1 and is incremented after each send. The first message gets "yuyun1.mp4", "as1"
	 * and "user1.png".
	 */
	private int i = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		to = getIntent().getStringExtra("id") + "@conference.chat.example";
		if (to != null) {
			chat = XmppConnectionManager.getInstance().joinChat(to);
			getFirstHistory();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getFirstHistory() {
		message_pool_qun = MessageManager.getInstance(context)
				.getMessageListByFrom_qun(to, 1, pageSize);
		if (message_pool_qun != null && message_pool_qun.size() > 0) {
			Collections.sort(message_pool_qun);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected abstract void receiveNewMessage(IMMessage imMessage);

	protected abstract void refreshMessage(List<IMMessage> mNewMessage);

	protected List<IMMessage> getMessages() {
		return message_pool;
	}

	protected List<IMMessage> getMessages_qun() {
		return message_pool_qun;
	}

	protected void sendMessage(String content) throws Exception {
		String time = System.currentTimeMillis() + "";

		if (true) {
			Message message = new Message();
			message.setBody(content);
			// The same millisecond timestamp string travels with the outgoing packet as a property
			// and is stored in the local record.
			JivePropertiesManager.addProperty(message, "immessage.time", time);
			chat.sendMessage(message);
			IMMessage imMessage = new IMMessage();
			imMessage.setMsgType(1);
			imMessage.setFromSubJid(chat.getParticipant());
			imMessage.setContent(content);
			imMessage.setTime(time);
			// Content containing the image server address counts as an image: the whole content
			// becomes the image URL and the image flag is set.
			if (content.contains("http://im-server.example:3535")) {
				imMessage.setImagesURL(content);
				imMessage.setImagfalg(true);
			} else {
				imMessage.setImagfalg(false);
				imMessage.setImagesURL("");
			}
				imMessage.setVoiceURL("yuyun" + i + ".mp4");
				imMessage.setVoiceLength("as" + i);
				imMessage.setUserIcon("user" + i + ".png");
			// The order is: append to the pool, persist, notify the subclass of this single
			// message, redraw the whole pool, then advance the counter.
			message_pool.add(imMessage);
			MessageManager.getInstance(context).saveIMMessage(imMessage);
			receiveNewMessage(imMessage);
			refreshMessage(message_pool);
		 i++;
		}
	}

	/**
	 * Nothing is sent over the chat here. The image URL is only recorded locally, saved and shown,
	 * without a receiveNewMessage call or a message type.
	 */
	protected void sendImages(String content) throws Exception {
		String time = System.currentTimeMillis() + "";

		if (true) {
			IMMessage imMessage = new IMMessage();
			
			imMessage.setTime(time);
			imMessage.setImagesURL(content.toString());
			imMessage.setVoiceURL("yuyun" + i + ".mp4");
			imMessage.setVoiceLength("as" + i);
			imMessage.setUserIcon("user" + i + ".png");
			message_pool.add(imMessage);
			MessageManager.getInstance(context).saveIMMessage(imMessage);
			refreshMessage(message_pool);
			i++;
		}

	}

	protected Boolean addNewMessage() {
		// The page after the ones already in the pool, up to 10 rows. It returns true only when rows
		// arrived, and it re-sorts after merging.
		List<IMMessage> newMsgList = MessageManager.getInstance(context)
				.getMessageListByFrom(to, message_pool.size() / pageSize + 1, pageSize);

		// With 25 rows in the pool, integer division gives 25/10+1 = page 3.
		Boolean flag = false;
		if (newMsgList != null && newMsgList.size() > 0) {

			message_pool.addAll(newMsgList);
			Collections.sort(message_pool);

			flag = true;
		}
		return flag;
	}

	/**
	 * This pages the group history the same way. With 10 rows loaded, it asks for page 10/10+1 =
	 * 2.
	 */
	protected Boolean addNewMessage_qun() {
		List<IMMessage> newMsgList = MessageManager.getInstance(context)
				.getMessageListByFrom_qun(to, message_pool_qun.size() / pageSize + 1, pageSize);

		Boolean flag = false;
		if (newMsgList != null && newMsgList.size() > 0) {

			message_pool_qun.addAll(newMsgList);
			Collections.sort(message_pool_qun);

			flag = true;
		}
		return flag;
	}

	/**
	 * Redraws the current pool without fetching anything.
	 */
	protected void resh() {
		refreshMessage(message_pool);

	}

	protected void resh_qun() {
		refreshMessage(message_pool_qun);

	}

	/**
	 * Handles "roster.newmessage" broadcasts carrying an IMMessage under "immessage.key".
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("roster.newmessage".equals(action)) {
				IMMessage imMessage = intent
						.getParcelableExtra("immessage.key");
				message_pool.add(imMessage);
				receiveNewMessage(imMessage);
				// The message is added and passed to receiveNewMessage whatever its sender. The
				// list is redrawn only when the sender's username, taken from its JID, matches the
				// room's.
				if (StringUtil.getUserNameByJid(imMessage.getFromSubJid())
						.equals(StringUtil.getUserNameByJid(to))) {
					refreshMessage(message_pool);
				}
			}
		}
	};

}
