/*
 * Holds the app's single XMPP connection and drives its life cycle. getInstance lazily creates the
 * one manager. reconnectionService is the entry point: it calls xmppConnection to build and
 * connect a TLS connection, then wires the chat listener, logs in, starts the offline-message
 * thread and adds the packet listener. desotryXmpp tears the connection down and is the fallback
 * whenever connecting, logging in or sending presence fails. A null from getConnection is how the
 * other methods learn there is no connection.
 */
package com.garvero.community.xmpp.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvero.community.db.CommunityDBManage;
import com.garvero.community.ddpush.Util;
import com.garvero.community.jsondao.Member;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.xmpp.listener.XmppChatMessageListener;
import com.garvero.community.xmpp.listener.XmppOfflineMessageListener;
import com.garvero.community.xmpp.listener.XmppPacketListener;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XmppConnectionManager {
	private static XmppConnectionManager xmppConnectionManager;
	private XMPPTCPConnection connection;
	private ChatManager chatManager;
	public Chat chat;
	private XmppChatMessageListener messageListener;
	private CommunityDBManage dbManager;
	private XmppPacketListener xmppPacketListener;
	private String TAG = "nnn";
	private boolean isLoginSuccess = false;
	/**
	 * The fixed delay handed to ReconnectionManager, in seconds.
	 */
	private static int IM_RE_CONNET_TIME = 4;

	private XmppConnectionManager() {
		dbManager = new CommunityDBManage(EimApplication.getInstance().getApplicationContext());
	}

	public static XmppConnectionManager getInstance() {
		if (xmppConnectionManager == null) {
			xmppConnectionManager = new XmppConnectionManager();
		}
		return xmppConnectionManager;
	}

	/**
	 * Always starts from a fresh connection by destroying any old one first. It only connects;
	 * login is a separate step. On any exception it returns false and leaves the half-built
	 * connection in place, so callers call desotryXmpp when it returns false.
	 */
	public boolean xmppConnection() {
		try {
			desotryXmpp();
			XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
			builder.setServiceName("chat.example");
			builder.setHost("chat.example");
			builder.setPort(5222);
			builder.setCompressionEnabled(false);
			builder.setConnectTimeout(8000);
			builder.setDebuggerEnabled(false);
			builder.setSendPresence(true);
			builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			connection = new XMPPTCPConnection(builder.build());
			System.out.println(connection.getServiceName());
			connection.addConnectionListener(new ConnectionListener() {
				@Override
				public void connected(XMPPConnection connection) {
					Log.i(TAG, "connected");
				}

				@Override
				public void authenticated(XMPPConnection connection,
						boolean resumed) {
					Log.i(TAG, "authenticated");
				}

				@Override
				public void connectionClosed() {
					// desotryXmpp clears isLoginSuccess before disconnecting, so the close it
					// causes arrives here with the flag false and does not call it again. Only a
					// close while logged in leads to a teardown.
					Log.i(TAG,"connectionClosed");
					if(isLoginSuccess){
						desotryXmpp();
					}
				}

				@Override
				public void connectionClosedOnError(Exception e) {
					isLoginSuccess = false;
					String excStr = e.toString();
					Log.i(TAG, "connectionClosedOnError" + excStr);
					// A conflict stream error means a newer session for this account replaced this
					// one. The member is then marked offline and the UI is told through a
					// broadcast.
					if (excStr.contains("conflict")) {
						Member.getInstance().updateLoginOffline(true);
						EimApplication.getInstance().getApplicationContext().sendBroadcast(new Intent("action.xmpp.connection.offline"));
					}
				}

				@Override
				public void reconnectionSuccessful() {
					isLoginSuccess = true;
					Log.i(TAG, "reconnectionSuccessful");
				}

				@Override
				public void reconnectingIn(int seconds) {
					Log.i(TAG, "reconnectingIn");
				}

				@Override
				public void reconnectionFailed(Exception e) {
					Log.i(TAG, "reconnectionFailed");
				}
			});
			ReconnectionManager reconnectionManager = ReconnectionManager
					.getInstanceFor(connection);
			reconnectionManager.setFixedDelay(IM_RE_CONNET_TIME);
			reconnectionManager.enableAutomaticReconnection();
			connection.connect();
			return true;
		} catch (Exception localXMPPException) {
			System.out.println(localXMPPException);
			return false;
		}
	}

	/**
	 * Synchronized so that concurrent callers do not each build a connection. It connects only
	 * while the app is logged in and has a network. Any existing connection, authenticated or not,
	 * is left as is (ReconnectionManager reconnects it after an error; after a conflict it does not,
	 * and LoginOfflineDialogActivity destroys it before the member logs in again). When the app is
	 * logged out, the connection is destroyed.
	 */
	public synchronized void reconnectionService(Context context) {
		if (EimApplication.getInstance().isLogin()) {
			if(Util.hasNetwork(context)){
				XMPPTCPConnection connection = getConnection();
				if (connection != null) {
					return;
				} else {
					boolean isConnection = xmppConnection();
					if (isConnection) {
						// The chat listener on the previous manager is removed before a new
						// one is added, so each chat message is handled once. It is attached
						// before login, because the server delivers the offline messages at login.
						if (chatManager != null) {
							chatManager.removeChatListener(messageListener);
						}
						chatManager = ChatManager.getInstanceFor(getConnection());
						messageListener = new XmppChatMessageListener(dbManager, context);
						chatManager.addChatListener(messageListener);
						// Logs in with the member's cell phone and password under the resource
						// "member". On failure the connection is destroyed, so the next call
						// builds a new one.
						boolean isLogin = loginXmpp(Member.getInstance().getCellPhone(), Member.getInstance().getPassWord());
						if (isLogin) {
							new XmppOfflineMessageListener(dbManager, context).start();// 启动离线消息接收线程
							if(xmppPacketListener !=null){
								getConnection().removePacketInterceptor(xmppPacketListener);
							}
							xmppPacketListener = new XmppPacketListener(context, dbManager);
							getConnection().addPacketListener(xmppPacketListener, StanzaTypeFilter.MESSAGE);
							// The success broadcast goes out only after the offline thread and the
							// packet listener are in place.
							context.sendBroadcast(new Intent("action.xmpp.reconnection.success"));
							Log.d("nnn", "金牌管家客户版Xmpp登录成功");
						} else {
							Log.d("nnn", "金牌管家客户版Xmpp登录出错");
							desotryXmpp();
						}
					} else {
						Log.d("nnn", "金牌管家客户版Xmpp连接出错");
						desotryXmpp();
					}
				}
			}
		} else {
			XMPPTCPConnection connection = getConnection();
			if (connection != null) {
				desotryXmpp();
			}
		}
	}

	public String getXmppService() {
		if (getConnection() != null) {
			// Gives the suffix joinChat appends to a bare name, "@" plus the service name. With no
			// connection it is the empty string.
			return "@" + getConnection().getServiceName();
		} else {
			return "";
		}
	}

	public boolean isLoginSuccess() {
		return this.isLoginSuccess;
	}

	public Chat joinChat(String jid) {
		if ((jid != null) && (getConnection() != null)) {
			// A jid that already holds "@" is used as is; otherwise "user1" becomes "user1@" plus
			// the service name. Returns null when jid is null or there is no connection.
			if (jid.contains("@")) {
				return ChatManager.getInstanceFor(connection).createChat(jid,null);
			} else {
				return ChatManager.getInstanceFor(connection).createChat(jid + getXmppService(),null);
			}
		}
		return null;
	}

	public void sendAvailable() {
		if (this.getConnection() != null) {
			try {
				Presence p = new Presence(Presence.Type.available);
				getConnection().sendPacket(p);
				return;
			} catch (Exception e) {
				// Only a "Not connected to server" failure destroys the connection; other send
				// failures are ignored.
				if (!e.toString().contains("Not connected to server")) {
					return;
				} else if (connection != null) {
					desotryXmpp();
					return;
				}
			}
		}
	}

	public boolean loginXmpp(String userJid, String password) {
		try {
			// Uses the connection field directly, so if it is null the exception is caught and
			// false is returned. isLoginSuccess is set only on success.
			this.connection.login(userJid, password, "member");
			isLoginSuccess = true;
			return true;
		} catch (Exception localXMPPException) {

		}
		return false;
	}

	public void reconnection() {
		if (this.connection != null) {
			try {
				 // Reconnects the existing connection object. If that fails, the connection is
				 // destroyed, and reconnectionService then builds a new one because the field is
				 // now null.
				 this.connection.connect();
			} catch (Exception localXMPPException) {
				desotryXmpp();
				reconnectionService(EimApplication.getInstance().getApplicationContext());
			}
		}
	}

	public void desotryXmpp() {
		try {
			isLoginSuccess = false;
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		} catch (Exception localXMPPException) {
		} catch (StackOverflowError e) {
		}
		// Set again after the try so the field ends null even when disconnect throws.
		connection = null;
	}

	public XMPPTCPConnection getConnection() {
		if (connection == null) {
			return null;
		} else {
			return connection;
		}
	}

	public Chat getChat() {
		return chat;
	}

	public void setChat(Chat chat) {
		this.chat = chat;
	}
}
