/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * Push messages to members: starts the push server stand-in (standin.push.PushServer, 127.0.0.1:9967) in
 * this process, and pushes through it.
 *
 * A member's device is found by the deviceToken that login and registration store (the app sends its
 * ANDROID_ID there): its push client's uuid is MD5(deviceToken) (PushServer.uuidOf).
 * Each push is also a message record of the member (Store.messages, belongTo = the push type), so its
 * pushId is what DDpushAct asks member/getMessageDetail for: a type "1" push keeps its content as the
 * body (DDpushAct shows the pushed content itself); any other type needs the promotion body that
 * DDpushAct reads ({"topImage","topProductId","msgList":[{"channel","product":[{"id","name","image",
 * "price"}]}]}).
 *
 * Stand-in-only path: GET or POST /standin/push?phone=...&title=...&content=...&type=1
 * [&body=<JSON object>]. Replies msg 10 (no such member), 92 (no title), 30 (type other than "1" without a
 * JSON object body), 1 (the member's device is not connected: nothing recorded), else success with
 * pushId and delivered (true once the client acknowledged the push).
 */
package standin.backend;

import java.io.IOException;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import standin.backend.BackendServer.Handler;
import standin.backend.Store.Member;
import standin.backend.Store.Message;
import standin.push.PushServer;

final class PushApi {

	private static final long ACK_MILLIS = 3000;

	private final Store st;
	private final PushServer server = new PushServer();

	PushApi(Store st) {
		this.st = st;
	}

	/** Starts the push server and adds the stand-in path. */
	void register(Map<String, Handler> routes) throws IOException {
		server.start(PushServer.PORT);
		routes.put("standin/push", this::push);
	}

	private JSONObject push(Req r) {
		Member m = st.memberByPhone(r.param("phone"));
		if (m == null) {
			return Reply.fail(Reply.NO_MEMBER);
		}
		String title = r.paramOrEmpty("title"), content = r.paramOrEmpty("content"), type = r.has("type") ? r.paramOrEmpty("type") : "1";
		if (title.isEmpty()) {
			return Reply.fail(Reply.NO_TITLE);
		}
		Object body = content;
		if (!type.equals("1")) {
			try {
				body = JSON.parseObject(r.paramOrEmpty("body"));
			} catch (Exception e) {
				body = null;
			}
			if (body == null) {
				return Reply.fail(Reply.BAD_PARAM);
			}
		}
		return push(m, title, content, type, body);
	}

	/**
	 * Records the message for the member and pushes {"title","content","type","pushId"} to the member's
	 * device. Replies msg 1 (nothing recorded) when the device is not connected, else success with the
	 * pushId and whether the client acknowledged the push.
	 */
	JSONObject push(Member m, String title, String content, String type, Object body) {
		byte[] uuid = PushServer.uuidOf(m.deviceToken);
		if (m.deviceToken.isEmpty() || !server.isOnline(uuid)) {
			return Reply.fail(Reply.FAIL);
		}
		st.addMessage(m.id, title, body, type);
		Message msg = st.messages.get(0);
		String json = JSON.toJSONString(Reply.obj("title", title, "content", content, "type", type, "pushId", msg.pushId));
		return Reply.ok("pushId", msg.pushId, "delivered", server.push(uuid, json, ACK_MILLIS));
	}
}
