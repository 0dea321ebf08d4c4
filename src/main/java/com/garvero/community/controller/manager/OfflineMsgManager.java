/*
 * Reads the offline messages the server has stored for the logged-in user and logs each one. When
 * asked to, it joins every group chat that one of those messages invites the user to, broadcasts
 * the join to the app and records the chat in MucManager. It then deletes the offline messages
 * from the server and announces available presence. The saved "name" and "cellPhone" values in the
 * "config" preferences are used for the nickname and the broadcast.
 */
package com.garvero.community.controller.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Iterator;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class OfflineMsgManager {
	private Context context;
	private static OfflineMsgManager offlineMsgManager = null;
	private OfflineMsgManager(Context contexts) {
		this.context = contexts;
	}
	public static OfflineMsgManager getInstance(Context contexts) {
		// Each call builds a new instance and replaces the stored one, so the context passed most
		// recently is the one used.
		offlineMsgManager = new OfflineMsgManager(contexts);
		return offlineMsgManager;
	}

	/**
	 * 处理离线消息
	 * 
	 * @param xmppConnection
	 *            Xmpp链接
	 * @param flage
	 *            是否处理群聊邀请
	 */
	public void dealOfflineMsg(XMPPConnection xmppConnection, boolean flage) {
		// The manager works on the connection passed in, but rooms are joined on the connection
		// held by XmppConnectionManager.
		OfflineMessageManager offlineMessageManager = new OfflineMessageManager(xmppConnection);
		Message message = null;
		try {
			Iterator<Message> offlineMsgs = offlineMessageManager.getMessages();
			Log.i("离线消息数量: ",offlineMessageManager.getMessageCount()+"");
			while (offlineMsgs.hasNext()) {
				message = offlineMsgs.next();
				Log.i("收到离线消息", "Received from 【" + message.getFrom() + "】 message: " + message.getBody());
				if(flage){
					SharedPreferences preferences=context.getSharedPreferences("config", Context.MODE_PRIVATE);
					String room=message.getFrom();
					// A message counts as an invite only if its XML has an invite element and its
					// sender does not contain the user's saved name.
					if(!room.contains(preferences.getString("name", ""))&&message.toXML().contains("<invite")){
						preferences=context.getSharedPreferences("config", Context.MODE_PRIVATE);
						XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
						MultiUserChat muc = new MultiUserChat(conn,room);
						DiscussionHistory history=new DiscussionHistory();
						// Zero history characters asks the room to replay no earlier messages on
						// join.
						history.setMaxChars(0);
						String msg=message.toXML();
						try {
							String userName=preferences.getString("name", "");
							muc.join(userName,"",history,SmackConfiguration.getPacketReplyTimeout());
							/** 收到群聊邀请时发广播注册监听*/
							Intent intent=new Intent();
							intent.setAction("com.garvero.community.JoinRoomReceiver");
							intent.putExtra("cellphone", preferences.getString("cellPhone", ""));
							intent.putExtra("room", room);
							String[] parts=msg.split("]");
							// Takes the text between the first "]" and the next "</reason>". For
							// example "...<reason>x]42</reason>..." gives "42". With no "]" the
							// group id is empty.
							String groupID=parts.length>1?parts[1].split("</reason>")[0]:"";
							intent.putExtra("groupId", groupID);
							context.sendBroadcast(intent);
							if(muc!=null){
								// Keyed by the room's local part, so "room@service" is stored
								// under "room".
								MucManager.getInstance().addMuc(room.split("@")[0], muc);
							}
							
						} catch (Exception e) {
							// A failed join is caught per message, so the rest of the messages are
							// still processed.
							e.printStackTrace();
						}
					}
				}
				}
				
				// Deletion and the presence packet run only after the loop. If fetching or
				// iterating throws, the outer catch skips both, and the messages stay on the
				// server.
				offlineMessageManager.deleteMessages();
				xmppConnection.sendPacket(new Presence(Presence.Type.available));
		} catch (Exception e) {
			Log.e("OfflineMsgManager", "处理离线消息失败", e);
		}
	}
}
