package com.garvero.community;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The other side of a chat in a test: a second client on the chat server (prosody, host chat.example, TLS trusted
 * through surefire's trust store), for instance a housekeeper (user = employeeId, password 123456 in the seed) or
 * the member signing in on another device. It sends chat messages and keeps those it receives.
 */
public final class ChatPeer implements AutoCloseable {

	public static final String DOMAIN = "chat.example";

	private final XMPPTCPConnection connection;
	private final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

	public ChatPeer(String user, String password, String resource) throws Exception {
		connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName(DOMAIN)
				.setHost(DOMAIN).setPort(5222).setSecurityMode(SecurityMode.required).build());
		connection.addSyncStanzaListener(p -> received.add((Message) p), MessageTypeFilter.CHAT);
		connection.connect();
		connection.login(user, password, resource);
	}

	/** A housekeeper of the seed (password 123456). */
	public static ChatPeer housekeeper(String employeeId) throws Exception {
		return new ChatPeer(employeeId, "123456", "keeper");
	}

	/** Sends a chat message with the given body to user@chat.example. */
	public void send(String user, String body) throws Exception {
		Message m = new Message(user + "@" + DOMAIN, Message.Type.chat);
		m.setBody(body);
		connection.sendStanza(m);
	}

	/** Sends a chat message whose body is the JSON of the given keys and values. */
	public void sendJson(String user, Object... keysAndValues) throws Exception {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		send(user, o.toJSONString());
	}

	/**
	 * The body (a JSON object) of the next message received, waiting up to the given time while the app's main
	 * looper runs (uploads and the like answer there).
	 */
	public JSONObject next(long millis) throws InterruptedException {
		Message[] m = new Message[1];
		TestSupport.waitFor("a chat message", millis, () -> (m[0] = received.poll()) != null);
		return JSON.parseObject(m[0].getBody());
	}

	/** This client's connection (for a group chat room, say). */
	public XMPPTCPConnection connection() {
		return connection;
	}

	/** Whether this client is still connected (a conflict closes it). */
	public boolean isConnected() {
		return connection.isConnected();
	}

	@Override
	public void close() {
		connection.disconnect();
	}
}
