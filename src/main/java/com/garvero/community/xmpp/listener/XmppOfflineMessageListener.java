/*
 * Fetches the messages the server held while the user was offline, logs each one, deletes them all
 * from the server and then sends available presence. It does this once for each start() of the
 * thread. The fetched messages are only logged here and are not passed to the chat store.
 */
package com.garvero.community.xmpp.listener;

import android.content.Context;
import android.util.Log;

import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.offline.OfflineMessageManager;

/**
 * 服务器离线消息
 */
public class XmppOfflineMessageListener extends Thread {

	private Message message;
	private CommunityDBManage dbManage;
	private Context context;

	public XmppOfflineMessageListener(CommunityDBManage dbManage,Context context) {
	
		this.dbManage = dbManage;
		this.context= context;
	}

	public void run() {
		try {
			OfflineMessageManager offlineManager = new OfflineMessageManager(XmppConnectionManager.getInstance().getConnection());
			List<Message> it =offlineManager.getMessages();
			for (int i = 0; i < it.size(); i++) {
				Message message = it.get(i);
				Log.d("message","收到离线消息"+message.getBody()+"<getFrom>"+message.getFrom()+"TO"+message.getTo());
			}
			offlineManager.deleteMessages();
			// 删除服务器上的离线消息后发送在线状态
			XmppConnectionManager.getInstance().sendAvailable();
		} catch (Exception e) {
			// Any failure skips the remaining steps, so presence is not sent from here in that
			// case.
			Log.w("xmpp", e);
		}
	}
	
}
