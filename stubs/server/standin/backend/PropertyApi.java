/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * Cities and communities (apartments, buildings, rooms), owner registration, and the property
 * services: notices, repair requests, life services, the property office's phone.
 * The property screens parse with Gson (fields = keys) and read `msg` ("2" = success).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.backend.BackendServer.Handler;
import standin.backend.Store.Building;
import standin.backend.Store.Community;
import standin.backend.Store.Member;
import standin.backend.Store.Notice;
import standin.backend.Store.Owner;
import standin.backend.Store.Repair;
import standin.backend.Store.Service;
import standin.backend.Store.Unit;

final class PropertyApi {

	private final Store st;
	private final Uploads uploads;

	PropertyApi(Store st, Uploads uploads) {
		this.st = st;
		this.uploads = uploads;
	}

	void register(Map<String, Handler> routes) {
		routes.put("city/getCityList", this::cities);
		routes.put("apartment/getList", this::apartments);
		routes.put("apartment/getAreaList", this::buildings);
		routes.put("address/getAddressByAmpNo", this::rooms);
		routes.put("address/clientReg", this::registerOwner);
		routes.put("address/getRegInfo", this::regInfo);
		routes.put("notice/getNoticeList", this::notices);
		routes.put("notice/getNoticeDetail", this::notice);
		routes.put("repair/repairList", this::repairs);
		routes.put("repair/repairDetail", this::repair);
		routes.put("repair/submitRepair", this::submitRepair);
		routes.put("service/getServiceList", this::services);
		routes.put("service/getPhoneByApmCode", this::phone);
	}

	private JSONObject cities(Req r) {
		return Reply.ok("total", st.provinces.size(), "list", Reply.arr(st.provinces));
	}

	private static double num(String s, double def) {
		try {
			return s == null || s.isEmpty() ? def : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Communities, filtered by the (encrypted) province/city/region and bounds when given. */
	private JSONObject apartments(Req r) {
		String province = Keys.param(r, "province");
		String city = Keys.param(r, "city");
		String region = Keys.param(r, "region");
		double minLat = num(Keys.param(r, "minLatitude"), -90), maxLat = num(Keys.param(r, "maxLatitude"), 90);
		double minLng = num(Keys.param(r, "minLongitude"), -180), maxLng = num(Keys.param(r, "maxLongitude"), 180);
		List<JSONObject> rows = new ArrayList<>();
		for (Community c : st.communities.values()) {
			if ((province != null && !province.isEmpty() && !province.equals(c.province))
					|| (city != null && !city.isEmpty() && !city.equals(c.city))
					|| (region != null && !region.isEmpty() && !region.equals(c.region))) {
				continue;
			}
			double lat = num(c.latitude, 0), lng = num(c.longitude, 0);
			if (lat < minLat || lat > maxLat || lng < minLng || lng > maxLng) {
				continue;
			}
			rows.add(Reply.obj("id", c.id, "name", Keys.enc(r, c.name), "province", Keys.enc(r, c.province),
					"city", Keys.enc(r, c.city), "region", Keys.enc(r, c.region), "street", Keys.enc(r, c.street),
					"longitude", Keys.enc(r, c.longitude), "latitude", Keys.enc(r, c.latitude)));
		}
		return Reply.ok("total", rows.size(), "list", Reply.arr(rows));
	}

	private Community community(String code) {
		if (code == null || code.isEmpty()) {
			throw Reply.err(Reply.NO_APM_ID);
		}
		Community c = st.communities.get(code);
		if (c == null) {
			throw Reply.err(Reply.NO_COMMUNITY);
		}
		return c;
	}

	private JSONObject buildings(Req r) {
		Community c = community(r.param("apmCode"));
		JSONArray list = new JSONArray();
		for (Building b : c.buildings) {
			list.add(Reply.obj("id", b.id, "name", b.name));
		}
		return Reply.ok("total", list.size(), "list", list);
	}

	/** apartment -> building -> unit -> room */
	private JSONObject rooms(Req r) {
		Community c = community(r.param("apmNo"));
		JSONArray houses = new JSONArray();
		for (Building b : c.buildings) {
			JSONArray units = new JSONArray();
			for (Unit u : b.units) {
				JSONArray rooms = new JSONArray();
				for (String room : u.rooms) {
					rooms.add(Reply.obj("name", room));
				}
				units.add(Reply.obj("name", u.name, "children", rooms));
			}
			houses.add(Reply.obj("name", b.name, "children", units));
		}
		return Reply.ok("address", Reply.obj("name", c.name, "children", houses));
	}

	/**
	 * Registers the member with this phone as the owner of a room. `address` is the app's text
	 * building + unit + room (HomeManInfoAct joins them without a separator).
	 */
	private JSONObject registerOwner(Req r) {
		Community c = community(r.param("apmNo"));
		Member m = st.memberByPhone(r.param("telephone"));
		if (m == null) {
			return Reply.fail(Reply.NO_MEMBER);
		}
		String address = r.paramOrEmpty("address").replace(",", "").replace(" ", "");
		if (address.isEmpty()) {
			return Reply.fail(Reply.NO_ROOM);
		}
		if (st.ownerOfMember(m.id) != null) {
			return Reply.fail(107);
		}
		for (Building b : c.buildings) {
			for (Unit u : b.units) {
				for (String room : u.rooms) {
					if (!(b.name + u.name + room).equals(address)) {
						continue;
					}
					for (Owner o : st.owners.values()) {
						if (o.apmCode.equals(c.id) && o.houseName.equals(b.name) && o.unitName.equals(u.name)
								&& o.roomName.equals(room)) {
							return Reply.fail(Reply.OWNER_EXISTS);
						}
					}
					Owner o = st.addOwner("O" + st.newId(), m, c.id, b.name, u.name, room);
					return Reply.ok("result", Reply.obj("owerId", o.id));
				}
			}
		}
		return Reply.fail(Reply.NO_SUCH_ROOM);
	}

	/** Always carries `result` (the screen reads it unconditionally); empty fields = not an owner. */
	private JSONObject regInfo(Req r) {
		Member m = st.members.get(r.paramOrEmpty("memberId"));
		if (m == null) {
			JSONObject j = Reply.fail(r.has("memberId") ? Reply.NO_MEMBER : Reply.NO_MEMBER_ID);
			j.put("result", regJson(null));
			return j;
		}
		return Reply.ok("result", regJson(st.ownerOfMember(m.id)));
	}

	private JSONObject regJson(Owner o) {
		if (o == null) {
			return Reply.obj("owerId", "", "name", "", "apmCode", "", "apmName", "", "houseName", "", "unitName", "",
					"roomName", "");
		}
		return Reply.obj("owerId", o.id, "name", o.name, "apmCode", o.apmCode, "apmName",
				st.communities.get(o.apmCode).name, "houseName", o.houseName, "unitName", o.unitName,
				"roomName", o.roomName);
	}

	/** The community whose notices a caller sees: the owner's, else the member's. */
	private String noticeCommunity(Req r) {
		Owner o = st.owners.get(r.paramOrEmpty("owerId"));
		if (o != null) {
			return o.apmCode;
		}
		if (r.has("owerId")) {
			throw Reply.err(Reply.NO_OWNER);
		}
		Member m = st.members.get(r.paramOrEmpty("memberId"));
		if (m == null) {
			throw Reply.err(Reply.NO_OWNER_ID);
		}
		return m.apmCode;
	}

	private String reader(Req r) {
		return r.has("memberId") ? r.param("memberId") : r.paramOrEmpty("owerId");
	}

	private JSONObject notices(Req r) {
		String apm = noticeCommunity(r);
		String reader = reader(r);
		List<JSONObject> rows = new ArrayList<>();
		for (Notice n : st.notices) {
			if (n.apmCode.equals(apm)) {
				rows.add(Reply.obj("id", n.id, "title", n.title, "date", n.date,
						"status", n.readBy.contains(reader) ? "1" : "0"));
			}
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("pageSize", 10));
	}

	private JSONObject notice(Req r) {
		JSONObject empty = Reply.obj("title", "", "date", "", "content", "");
		String apm;
		try {
			apm = noticeCommunity(r);
		} catch (Reply.Fail f) {
			JSONObject j = Reply.fail(f.code);
			j.put("result", empty);
			return j;
		}
		for (Notice n : st.notices) {
			if (n.id.equals(r.paramOrEmpty("noticeId")) && n.apmCode.equals(apm)) {
				n.readBy.add(reader(r));
				return Reply.ok("result", Reply.obj("title", n.title, "date", n.date, "content", n.content));
			}
		}
		JSONObject j = Reply.fail(Reply.NO_NOTICE);
		j.put("result", empty);
		return j;
	}

	private Owner owner(Req r) {
		if (!r.has("owerId")) {
			throw Reply.err(Reply.NO_OWNER_ID);
		}
		Owner o = st.owners.get(r.param("owerId"));
		if (o == null) {
			throw Reply.err(Reply.NO_OWNER);
		}
		return o;
	}

	private JSONObject repairs(Req r) {
		Owner o = owner(r);
		List<JSONObject> rows = new ArrayList<>();
		for (int i = st.repairs.size() - 1; i >= 0; i--) {
			Repair p = st.repairs.get(i);
			if (p.owerId.equals(o.id)) {
				rows.add(Reply.obj("id", p.id, "repairNo", p.repairNo, "title", p.title, "desc", p.desc,
						"reportDate", p.reportDate, "status", p.status));
			}
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("pageSize", 10));
	}

	private JSONObject repair(Req r) {
		Owner o;
		try {
			o = owner(r);
		} catch (Reply.Fail f) {
			return noRepair(f.code);
		}
		String no = Keys.param(r, "repairNo");
		for (Repair p : st.repairs) {
			if (p.owerId.equals(o.id) && (p.id.equals(r.paramOrEmpty("repairId")) || p.repairNo.equals(no))) {
				JSONArray imgs = new JSONArray();
				for (String url : p.images) {
					imgs.add(Reply.obj("url", url));
				}
				return Reply.ok("id", p.id, "repairNo", p.repairNo, "title", p.title, "desc", p.desc,
						"roomNo", p.roomNo, "contactName", p.contactName, "contactPhone", p.contactPhone,
						"bookTime", p.bookTime, "reportDate", p.reportDate, "status", p.status, "imgRes", imgs);
			}
		}
		return noRepair(Reply.NO_REPAIR);
	}

	/** An error reply that still has what the detail screen reads unconditionally (status, imgRes). */
	private static JSONObject noRepair(int code) {
		JSONObject j = Reply.fail(code);
		j.put("status", "");
		j.put("imgRes", new JSONArray());
		return j;
	}

	private JSONObject submitRepair(Req r) throws Exception {
		Owner o = owner(r);
		if (!r.has("title")) {
			return Reply.fail(Reply.NO_TITLE);
		}
		if (!r.has("desc")) {
			return Reply.fail(Reply.NO_REPAIR_DESC);
		}
		if (!r.has("contactName")) {
			return Reply.fail(Reply.BAD_CONTACT);
		}
		if (!r.has("contactPhone")) {
			return Reply.fail(Reply.NO_PHONE);
		}
		List<String> urls = new ArrayList<>();
		for (Req.Part p : r.files("photo")) {
			String url = uploads.saveImage(p, "repair");
			if (url == null) {
				return Reply.fail(Reply.BAD_FILE);
			}
			urls.add(url);
		}
		Repair p = new Repair();
		p.id = st.newId();
		p.repairNo = "R" + Store.today().replace("-", "") + p.id;
		p.owerId = o.id;
		p.title = r.param("title");
		p.desc = r.param("desc");
		p.contactName = r.param("contactName");
		p.contactPhone = r.param("contactPhone");
		p.roomNo = r.has("roomNo") ? r.param("roomNo") : o.houseName + o.unitName + o.roomName;
		p.bookTime = r.paramOrEmpty("bookTime");
		p.reportDate = Store.now().substring(0, 16);
		p.status = "1";
		p.images.addAll(urls);
		st.repairs.add(p);
		return Reply.ok("result", Reply.obj("id", p.id, "repairNo", p.repairNo));
	}

	private JSONObject services(Req r) {
		Community c = community(r.param("apmCode"));
		List<JSONObject> rows = new ArrayList<>();
		for (Service s : st.services) {
			if (s.apmCode.equals(c.id)) {
				rows.add(Reply.obj("contactName", s.contactName, "contactPhone", s.contactPhone));
			}
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("pageSize", 10));
	}

	private JSONObject phone(Req r) {
		return Reply.ok("telephone", community(r.param("apmCode")).propertyPhone);
	}
}
