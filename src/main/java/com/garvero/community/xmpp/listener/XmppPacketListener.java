/*
 * Reacts to message stanzas whose body is a JSON object with a "type" field. Type "5" broadcasts a
 * housekeeper state change and type "6" broadcasts a price change; any other body is ignored. It
 * is registered with a message-type stanza filter, which is what makes the cast to Message hold.
 */
package com.garvero.community.xmpp.listener;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.utils.Logs;

import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class XmppPacketListener implements PacketListener {

	private Context context;
	private CommunityDBManage dbManage = null;

	public XmppPacketListener(Context context, CommunityDBManage dbManage) {
		this.context = context;
		this.dbManage = dbManage;
	}

	@Override
	public void processPacket(Stanza packet)
			throws SmackException.NotConnectedException {
		Message message = (Message) packet;
		if (message.getBody() != null) {
			Logs.e("msg>>>" + message.toXML());
			String body = message.getBody();
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map<String, String> typeMap = (Map<String, String>) JSON.parse(body);
			if (typeMap != null && typeMap.size() > 0 && typeMap.containsKey("type")) {
				String body1 = typeMap.get("type");
				if (body1.equals("5")) {
					context.sendBroadcast(new Intent("action.housrkeeper.state.change"));
				}else if (body1.equals("6")) {
					context.sendBroadcast(new Intent("action.price.change"));
				}

			}
		}
	}

}
