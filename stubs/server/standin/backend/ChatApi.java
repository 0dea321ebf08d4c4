/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * Housekeepers of a community (LoginChatPage), chat file upload (ChatActivity), and the older
 * group-chat calls (steward list, rooms). The chat itself runs on the XMPP server, not here.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.backend.BackendServer.Handler;
import standin.backend.Store.Housekeeper;
import standin.backend.Store.Room;

final class ChatApi {

	private final Store st;
	private final Uploads uploads;

	ChatApi(Store st, Uploads uploads) {
		this.st = st;
		this.uploads = uploads;
	}

	void register(Map<String, Handler> routes) {
		routes.put("employee/loadEmployees", this::employees);
		routes.put("apartment/getStewardList", this::stewards);
		routes.put("resource/uploadResource", this::upload);
		routes.put("resource/downLoadResource", this::download);
		routes.put("room/addRoom", this::addRoom);
		routes.put("room/joinRoom", this::joinRoom);
		routes.put("room/quitRoom", this::quitRoom);
		routes.put("room/getJoinRooms", this::joinedRooms);
	}

	/** Every field DES3-encrypted (ParseJson.parseHousekeeperList decrypts them all). */
	private JSONObject employees(Req r) {
		String apm = r.s("apmCode");
		if (apm.isEmpty()) {
			return J.fail(J.NO_APM_ID);
		}
		if (!st.communities.containsKey(apm)) {
			return J.fail(J.NO_COMMUNITY);
		}
		List<JSONObject> rows = new ArrayList<>();
		for (Housekeeper h : st.housekeepers) {
			if (h.apmCode.equals(apm)) {
				rows.add(J.o("id", Keys.enc(r, h.id), "employeeId", Keys.enc(r, h.employeeId),
						"name", Keys.enc(r, h.name), "cellPhone", Keys.enc(r, h.cellPhone),
						"photo", Keys.enc(r, h.photo), "state", Keys.enc(r, h.state), "sex", Keys.enc(r, h.sex)));
			}
		}
		return J.ok("total", rows.size(), "list", J.arr(rows));
	}

	private JSONObject stewards(Req r) {
		String apm = r.s("apmId");
		if (apm.isEmpty()) {
			return J.fail(J.NO_APM_ID);
		}
		Map<String, JSONArray> groups = new LinkedHashMap<>();
		for (Housekeeper h : st.housekeepers) {
			if (h.apmCode.equals(apm)) {
				groups.computeIfAbsent(h.groupName, x -> new JSONArray())
						.add(J.o("name", Keys.enc(r, h.name), "cellPhone", Keys.enc(r, h.cellPhone)));
			}
		}
		JSONArray list = new JSONArray();
		int n = 0;
		for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
			list.add(J.o("id", apm + "-" + (++n), "groupName", e.getKey(), "employees", e.getValue()));
		}
		return J.ok("total", list.size(), "list", list);
	}

	private JSONObject upload(Req r) throws Exception {
		List<Req.Part> files = r.files("file");
		if (files.isEmpty()) {
			return J.fail(J.NO_FILE);
		}
		String url = uploads.saveChatFile(files.get(0), r.s("type"));
		if (url == null) {
			return J.fail(J.BAD_FILE);
		}
		return J.ok("url", url, "type", r.s("type"), "length", r.s("length"));
	}

	private JSONObject download(Req r) {
		String name = r.s("fileName");
		if (name.isEmpty()) {
			return J.fail(4);
		}
		for (String folder : new String[] { "chat", "voice" }) {
			String url = "/upload/" + folder + "/" + name;
			if (uploads.find(url) != null) {
				return J.ok("url", url);
			}
		}
		return J.fail(J.NO_RECORD);
	}

	private String phone(Req r) {
		String p = Keys.param(r, "cellPhone");
		if (p == null || p.isEmpty()) {
			throw J.err(J.NO_PHONE);
		}
		return p;
	}

	private JSONObject addRoom(Req r) {
		String phone = phone(r);
		String id = r.s("roomId");
		if (id.isEmpty()) {
			return J.fail(J.NO_ID);
		}
		if (st.rooms.containsKey(id)) {
			return J.fail(J.RECORD_EXISTS);
		}
		Room room = new Room();
		room.roomId = id;
		room.roomName = r.s("roomName");
		room.description = r.s("description");
		room.groupId = r.s("groupId");
		room.apmId = r.s("apmId");
		room.members.add(phone);
		st.rooms.put(id, room);
		return J.ok();
	}

	private Room room(Req r) {
		Room room = st.rooms.get(r.s("roomId"));
		if (room == null) {
			throw J.err(J.NO_RECORD);
		}
		return room;
	}

	private JSONObject joinRoom(Req r) {
		String phone = phone(r);
		Room room = room(r);
		if (!room.members.add(phone)) {
			return J.fail(J.ROOM_MEMBER_EXISTS);
		}
		return J.ok();
	}

	private JSONObject quitRoom(Req r) {
		String phone = phone(r);
		if (!room(r).members.remove(phone)) {
			return J.fail(J.NO_RECORD);
		}
		return J.ok();
	}

	private JSONObject joinedRooms(Req r) {
		String phone = phone(r);
		JSONArray list = new JSONArray();
		for (Room room : st.rooms.values()) {
			if (room.members.contains(phone) && (!r.has("apmId") || r.p("apmId").equals(room.apmId))) {
				list.add(J.o("roomId", Keys.enc(r, room.roomId), "roomName", Keys.enc(r, room.roomName),
						"description", Keys.enc(r, room.description)));
			}
		}
		return J.ok("total", list.size(), "list", list);
	}
}
