/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * Housekeepers of a community (LoginChatPage), chat file upload (ChatActivity), and the older
 * group-chat calls of ChooseGroupAct (steward list, make or join a room). The chat itself runs on the XMPP server (prosody, see
 * stubs/xmpp), not here; this side makes its accounts, as the real backend does: each member
 * (user = cellPhone, the app's login password; MemberApi.onMemberCreated) and each seeded
 * housekeeper (user = employeeId, password from the seed), and it sends the server's system
 * messages (type 10) from the chat domain.
 * Stand-in-only path: GET /standin/chat/push?phone=&title=&content=&pushId= (a system message to
 * the member, delivered at once or at the member's next chat login).
 */
package standin.backend;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.backend.BackendServer.Handler;
import standin.backend.Store.Housekeeper;

final class ChatApi {

	private final Store st;
	private final Uploads uploads;

	/** The chat server: its domain (the app's service name), reached on 127.0.0.1:5222. */
	static final String XMPP_DOMAIN = "chat.example";
	/** This side's own chat account, an admin in stubs/xmpp/prosody.cfg.lua (server pushes). */
	static final String SYSTEM_USER = "system", SYSTEM_PASSWORD = "standin-system";

	ChatApi(Store st, Uploads uploads) {
		this.st = st;
		this.uploads = uploads;
		registerXmpp(SYSTEM_USER, SYSTEM_PASSWORD);
		for (Housekeeper h : st.housekeepers) {
			registerXmpp(h.employeeId, h.password);
		}
	}

	void register(Map<String, Handler> routes) {
		routes.put("employee/loadEmployees", this::employees);
		routes.put("apartment/getStewardList", this::stewards);
		routes.put("resource/uploadResource", this::upload);
		routes.put("room/addRoom", this::addRoom);
		routes.put("room/joinRoom", this::joinRoom);
		routes.put("standin/chat/push", this::push);
	}

	/** A connected, not yet logged-in connection to the chat server (TLS, which it requires). */
	private static XMPPTCPConnection xmpp() throws Exception {
		// The server's certificate is self-made at setup: this side trusts it without a store.
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String type) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String type) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName(XMPP_DOMAIN).setHost("127.0.0.1").setPort(5222)
				.setSecurityMode(SecurityMode.required).setCustomSSLContext(tls)
				.setHostnameVerifier((host, session) -> true).setSendPresence(false).setConnectTimeout(5000)
				.build());
		c.connect();
		return c;
	}

	/**
	 * Creates a chat account by in-band registration; an existing one is kept. Waits a few seconds
	 * for the chat server, which starts just before this side.
	 */
	static void registerXmpp(String user, String password) {
		for (int attempt = 1;; attempt++) {
			XMPPTCPConnection c = null;
			try {
				c = xmpp();
				AccountManager.getInstance(c).createAccount(user, password);
				return;
			} catch (XMPPException.XMPPErrorException e) {
				if (e.getXMPPError().getCondition() != XMPPError.Condition.conflict) {
					System.err.println("chat account " + user + ": " + e);
				}
				return;
			} catch (SmackException.ConnectionException e) {
				// not listening yet
				if (attempt >= 50) {
					System.err.println("chat account " + user + ": " + e);
					return;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					return;
				}
			} catch (Exception e) {
				System.err.println("chat account " + user + ": " + e);
				return;
			} finally {
				if (c != null) {
					c.disconnect();
				}
			}
		}
	}

	/**
	 * Changes a chat account's password: logs in as the user with the old one and changes it (XEP-0077,
	 * which prosody allows only for the account's own session). False if that fails.
	 */
	static boolean changeXmppPassword(String user, String oldPassword, String password) {
		XMPPTCPConnection c = null;
		try {
			c = xmpp();
			c.login(user, oldPassword, "backend");
			AccountManager.getInstance(c).changePassword(password);
			return true;
		} catch (Exception e) {
			System.err.println("chat password of " + user + ": " + e);
			return false;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/** A system message (type 10, read by XmppChatMessageListener) from the chat domain to a member. */
	private JSONObject push(Req r) throws Exception {
		String phone = r.paramOrEmpty("phone");
		if (phone.isEmpty()) {
			return Reply.fail(Reply.NO_PHONE);
		}
		JSONObject body = Reply.obj("type", "10", "title", r.paramOrEmpty("title"), "content", r.paramOrEmpty("content"), "pushId",
				r.paramOrEmpty("pushId"));
		XMPPTCPConnection c = xmpp();
		try {
			c.login(SYSTEM_USER, SYSTEM_PASSWORD, "backend");
			Message m = new Message(XMPP_DOMAIN + "/push/" + phone, Message.Type.chat);
			m.setBody(JSON.toJSONString(body));
			c.sendStanza(m);
		} finally {
			c.disconnect();
		}
		return Reply.ok();
	}

	/** Every field DES3-encrypted (ParseJson.parseHousekeeperList decrypts them all). */
	private JSONObject employees(Req r) {
		String apm = r.paramOrEmpty("apmCode");
		if (apm.isEmpty()) {
			return Reply.fail(Reply.NO_APM_ID);
		}
		if (!st.communities.containsKey(apm)) {
			return Reply.fail(Reply.NO_COMMUNITY);
		}
		List<JSONObject> rows = new ArrayList<>();
		for (Housekeeper h : st.housekeepers) {
			if (h.apmCode.equals(apm)) {
				rows.add(Reply.obj("id", Keys.enc(r, h.id), "employeeId", Keys.enc(r, h.employeeId),
						"name", Keys.enc(r, h.name), "cellPhone", Keys.enc(r, h.cellPhone),
						"photo", Keys.enc(r, h.photo), "state", Keys.enc(r, h.state), "sex", Keys.enc(r, h.sex)));
			}
		}
		return Reply.ok("total", rows.size(), "list", Reply.arr(rows));
	}

	private JSONObject stewards(Req r) {
		String apm = r.paramOrEmpty("apmId");
		if (apm.isEmpty()) {
			return Reply.fail(Reply.NO_APM_ID);
		}
		Map<String, JSONArray> groups = new LinkedHashMap<>();
		for (Housekeeper h : st.housekeepers) {
			if (h.apmCode.equals(apm)) {
				groups.computeIfAbsent(h.groupName, x -> new JSONArray())
						.add(Reply.obj("name", Keys.enc(r, h.name), "cellPhone", Keys.enc(r, h.cellPhone)));
			}
		}
		JSONArray list = new JSONArray();
		int n = 0;
		for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
			list.add(Reply.obj("id", apm + "-" + (++n), "groupName", e.getKey(), "employees", e.getValue()));
		}
		return Reply.ok("total", list.size(), "list", list);
	}

	private JSONObject upload(Req r) throws Exception {
		List<Req.Part> files = r.files("file");
		if (files.isEmpty()) {
			return Reply.fail(Reply.NO_FILE);
		}
		String url = uploads.saveChatFile(files.get(0), r.paramOrEmpty("type"));
		if (url == null) {
			return Reply.fail(Reply.BAD_FILE);
		}
		return Reply.ok("url", url, "type", r.paramOrEmpty("type"), "length", r.paramOrEmpty("length"));
	}

	private String phone(Req r) {
		String p = Keys.param(r, "cellPhone");
		if (p == null || p.isEmpty()) {
			throw Reply.err(Reply.NO_PHONE);
		}
		return p;
	}

	/** A group-chat room (ChooseGroupAct): its members by phone, the creator first. */
	private JSONObject addRoom(Req r) {
		String phone = phone(r);
		String id = r.paramOrEmpty("roomId");
		if (id.isEmpty()) {
			return Reply.fail(Reply.NO_ID);
		}
		if (st.rooms.containsKey(id)) {
			return Reply.fail(Reply.RECORD_EXISTS);
		}
		st.rooms.put(id, new LinkedHashSet<>(List.of(phone)));
		return Reply.ok();
	}

	private JSONObject joinRoom(Req r) {
		String phone = phone(r);
		Set<String> members = st.rooms.get(r.paramOrEmpty("roomId"));
		if (members == null) {
			return Reply.fail(Reply.NO_RECORD);
		}
		if (!members.add(phone)) {
			return Reply.fail(Reply.ROOM_MEMBER_EXISTS);
		}
		return Reply.ok();
	}
}
