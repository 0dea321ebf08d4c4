/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * Member accounts: SMS codes, registration, login, profile, passwords, pay password, head photo,
 * delivery addresses and notification messages.
 *
 * Passwords: the app sends the typed password DES3-encrypted (no hash); it is decrypted here and
 * kept only as a salted SHA-256. The pay password the same way.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import standin.backend.BackendServer.Handler;
import standin.backend.Store.Address;
import standin.backend.Store.Building;
import standin.backend.Store.Community;
import standin.backend.Store.Member;
import standin.backend.Store.Message;
import standin.backend.Store.Order;

final class MemberApi {

	private final Store st;
	private final Sms sms;
	private final Uploads uploads;
	/** The chat password this side set for each member (by cellPhone); it follows the login password. */
	private final Map<String, String> chatPasswords = new ConcurrentHashMap<>();

	MemberApi(Store st, Sms sms, Uploads uploads) {
		this.st = st;
		this.sms = sms;
		this.uploads = uploads;
	}

	/**
	 * Hook: a member account was created (registration, or a member from the seed file at start).
	 * Makes the member's chat server account: the app logs in to it with user = cellPhone and the
	 * login password (XmppConnectionManager.reconnectionService).
	 */
	void onMemberCreated(Member member, String password) {
		ChatApi.registerXmpp(member.cellPhone, password);
		chatPasswords.put(member.cellPhone, password);
	}

	/**
	 * Hook: the member's login password changed (edit, change, found again). The chat account's
	 * password follows, as the app logs in to chat with the login password.
	 */
	void onPasswordChanged(Member member, String password) {
		String old = chatPasswords.get(member.cellPhone);
		if (old != null && ChatApi.changeXmppPassword(member.cellPhone, old, password)) {
			chatPasswords.put(member.cellPhone, password);
		}
	}

	void register(Map<String, Handler> routes) {
		routes.put("member/clientVerifyCode", this::verifyCode);
		routes.put("member/validateVerifyCode", this::validateCode);
		routes.put("member/clientUserReg", this::register);
		routes.put("member/clientUserLogin", this::login);
		routes.put("member/loginOut", this::logout);
		routes.put("member/getMemberDetail", this::detail);
		routes.put("member/clientUserEdit", this::edit);
		routes.put("member/findMyPassword", r -> findPassword(r, false));
		routes.put("member/setPayPassword", this::setPayPassword);
		routes.put("member/modifyPayPassword", this::modifyPayPassword);
		routes.put("member/findPayPassword", r -> findPassword(r, true));
		routes.put("member/modifyPhoto", this::headPhoto);
		routes.put("member/getAddressList", this::addressList);
		routes.put("member/addAddress", r -> saveAddress(r, false));
		routes.put("member/editAddress", r -> saveAddress(r, true));
		routes.put("member/deleteAddress", this::deleteAddress);
		routes.put("member/getMyMessage", this::messages);
		routes.put("member/getMessageDetail", this::messageDetail);
		routes.put("member/deleteMyMessage", this::deleteMessage);
	}

	// ---------------------------------------------------------------- shared checks

	/** The member named by memberId (msg 25 absent, 10 unknown). */
	Member member(Req r) {
		String id = r.param("memberId");
		if (id == null || id.isEmpty()) {
			throw Reply.err(Reply.NO_MEMBER_ID);
		}
		Member m = st.members.get(id);
		if (m == null) {
			throw Reply.err(Reply.NO_MEMBER);
		}
		return m;
	}

	private static String phone(String phone) {
		if (phone == null || phone.isEmpty()) {
			throw Reply.err(Reply.NO_PHONE);
		}
		if (!phone.matches("1\\d{10}")) {
			throw Reply.err(Reply.BAD_PHONE);
		}
		return phone;
	}

	/** Login passwords: 6 to 16 characters; pay passwords: 6 digits. */
	private static final String LOGIN_PASSWORD = "(?s).{6,16}", PAY_PASSWORD = "\\d{6}";

	/** A new password (of the given form) and its confirmation. */
	private static void checkPassword(String pw, String confirm, String form) {
		if (pw == null || pw.isEmpty()) {
			throw Reply.err(Reply.NO_PASSWORD);
		}
		if (!pw.matches(form)) {
			throw Reply.err(Reply.BAD_PASSWORD);
		}
		if (confirm == null || confirm.isEmpty()) {
			throw Reply.err(Reply.NO_CONFIRM);
		}
		if (!pw.equals(confirm)) {
			throw Reply.err(Reply.PASSWORDS_DIFFER);
		}
	}

	// ---------------------------------------------------------------- SMS codes

	private JSONObject verifyCode(Req r) throws Exception {
		String phone = phone(Keys.param(r, "telephone"));
		String type = r.paramOrEmpty("typeCode");
		Member m = st.memberByPhone(phone);
		if (type.equals("2")) {
			if (m != null) {
				return Reply.fail(Reply.MEMBER_EXISTS);
			}
		} else if (type.equals("1")) {
			if (m == null) {
				return Reply.fail(Reply.NO_MEMBER);
			}
		} else {
			return Reply.fail(Reply.BAD_TYPE_CODE);
		}
		int res = sms.send(phone, type);
		return res == Reply.OK ? Reply.ok() : Reply.fail(res);
	}

	private JSONObject validateCode(Req r) {
		String phone = phone(Keys.param(r, "telephone"));
		int res = sms.validate(phone, Keys.param(r, "authCode"));
		return res == Reply.OK ? Reply.ok() : Reply.fail(res);
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject register(Req r) {
		String phone = phone(Keys.param(r, "telephone"));
		String password = Keys.param(r, "password");
		String confirm = Keys.param(r, "confirmPassword");
		String name = Keys.param(r, "name");
		String apmCode = Keys.param(r, "apmCode");
		if (st.memberByPhone(phone) != null) {
			return Reply.fail(Reply.MEMBER_EXISTS);
		}
		checkPassword(password, confirm, LOGIN_PASSWORD);
		if (name == null || name.trim().isEmpty() || name.length() > 10) {
			return Reply.fail(Reply.BAD_NAME);
		}
		if (apmCode == null || apmCode.isEmpty()) {
			return Reply.fail(Reply.NO_APM_ID);
		}
		Community c = st.communities.get(apmCode);
		if (c == null) {
			return Reply.fail(Reply.NO_COMMUNITY);
		}
		if (!sms.use(phone, "2")) {
			return Reply.fail(Reply.CODE_EXPIRED);
		}
		Member m = new Member();
		m.id = st.newId();
		m.cellPhone = phone;
		m.passwordHash = st.hash(password);
		m.name = name.trim();
		m.livesIn(c);
		m.imgRes = "/head/default.png";
		m.deviceToken = nullToEmpty(Keys.param(r, "deviceToken"));
		m.isLogin = "1";
		m.card = new Store.Card();
		m.card.id = "C" + m.id;
		m.card.assignId = "8800" + st.randomDigits(4) + m.id;
		st.members.put(m.id, m);
		onMemberCreated(m, password);
		// SecondSigupAct reads the member (name, cellPhone, email, apmName decrypted) and the card
		// (assignId, level, status, type, cash decrypted) as LoginInfo carries them.
		JSONObject mj = Reply.obj("id", m.id, "name", Keys.enc(r, m.name), "pinyin", m.pinyin,
				"cellPhone", Keys.enc(r, m.cellPhone), "email", Keys.enc(r, m.email), "address", m.address,
				"imgRes", m.imgRes, "sex", m.sex, "apmCode", m.apmCode, "apmName", Keys.enc(r, c.name),
				"isLogin", m.isLogin, "hasPaypassword", "0", "cash", Store.moneyText(m.card.cash),
				"availabeCash", Store.moneyText(m.card.cash), "cost", Store.moneyText(m.card.cost));
		return Reply.ok("member", mj, "memberCard", cardJson(r, m));
	}

	/** The member card as LoginInfo carries it (registration, login, member detail). */
	private static JSONObject cardJson(Req r, Member m) {
		return Reply.obj("id", m.card.id, "assignId", Keys.enc(r, m.card.assignId),
				"level", Keys.enc(r, m.card.level), "status", Keys.enc(r, m.card.status),
				"type", Keys.enc(r, m.card.type), "cash", Keys.enc(r, Store.moneyText(m.card.cash)),
				"availabeCash", Keys.enc(r, Store.moneyText(m.card.cash)), "cost", Keys.enc(r, Store.moneyText(m.card.cost)));
	}

	private JSONObject login(Req r) {
		String phone = Keys.param(r, "telephone");
		String password = Keys.param(r, "password");
		if (phone == null || phone.isEmpty()) {
			return Reply.fail(Reply.NO_USER);
		}
		if (password == null || password.isEmpty()) {
			return Reply.fail(Reply.NO_PASSWORD);
		}
		Member m = st.memberByPhone(phone);
		if (m == null) {
			return Reply.fail(Reply.NO_MEMBER);
		}
		if (!Store.checkHash(m.passwordHash, password)) {
			return Reply.fail(Reply.WRONG_PASSWORD);
		}
		m.isLogin = "1";
		m.deviceToken = nullToEmpty(Keys.param(r, "deviceToken"));
		return loginInfo(r, m);
	}

	private JSONObject logout(Req r) {
		member(r).isLogin = "0";
		return Reply.ok();
	}

	private JSONObject detail(Req r) {
		Member m = st.memberByPhone(Keys.param(r, "telephone"));
		if (m == null) {
			return Reply.fail(Reply.NO_MEMBER);
		}
		return loginInfo(r, m);
	}

	/** The LoginInfo reply of login and member detail (member, memberCard, order counts). */
	private JSONObject loginInfo(Req r, Member m) {
		Community c = st.communities.get(m.apmCode);
		int unread = 0;
		for (Message msg : st.messages) {
			if (msg.memberId.equals(m.id) && !msg.deleted && msg.status.equals("1")) {
				unread++;
			}
		}
		int toSend = 0, sending = 0, toReview = 0;
		for (Order o : st.orders.values()) {
			if (!o.memberId.equals(m.id) || o.deleted || o.status == 4) {
				continue;
			}
			if (o.isDelivery == 1) {
				toSend++;
			} else if (o.isDelivery == 2) {
				sending++;
			}
			if (o.status == 5) {
				toReview++;
			}
		}
		JSONObject mj = Reply.obj("id", m.id, "name", Keys.enc(r, m.name), "pinyin", m.pinyin,
				"cellPhone", Keys.enc(r, m.cellPhone), "email", m.email, "address", Keys.enc(r, addressText(m)),
				"imgRes", m.imgRes, "sex", m.sex, "apmCode", m.apmCode,
				"apmName", Keys.enc(r, c == null ? "" : c.name), "isLogin", m.isLogin,
				"latitude", Keys.enc(r, m.latitude), "longitude", Keys.enc(r, m.longitude),
				"province", Keys.enc(r, m.province), "city", Keys.enc(r, m.city), "region", Keys.enc(r, m.region),
				"hasPaypassword", m.payPasswordHash == null ? "0" : "1", "unReadMessage", String.valueOf(unread));
		JSONObject oj = Reply.obj("orderNumber", String.valueOf(toSend), "progressNumber", String.valueOf(sending),
				"waitAssessNumber", String.valueOf(toReview));
		return Reply.ok("member", mj, "memberCard", cardJson(r, m), "order", oj);
	}

	private JSONObject edit(Req r) {
		Member m = member(r);
		String phone = Keys.param(r, "telephone");
		if (phone != null && !phone.isEmpty() && !phone.equals(m.cellPhone)) {
			return Reply.fail(Reply.NO_MEMBER);
		}
		String name = Keys.param(r, "name");
		if (name != null && (name.trim().isEmpty() || name.length() > 10)) {
			return Reply.fail(Reply.BAD_NAME);
		}
		String password = Keys.param(r, "password");
		if (password != null && !password.matches(LOGIN_PASSWORD)) {
			return Reply.fail(Reply.BAD_PASSWORD);
		}
		Community c = null;
		if (r.has("apmCode")) {
			c = st.communities.get(r.param("apmCode"));
			if (c == null) {
				return Reply.fail(Reply.NO_COMMUNITY);
			}
		}
		if (name != null) {
			m.name = name.trim();
		}
		if (password != null) {
			m.passwordHash = st.hash(password);
			onPasswordChanged(m, password);
		}
		if (r.has("sex")) {
			m.sex = r.param("sex");
		}
		if (r.has("img")) {
			m.imgRes = r.param("img");
		}
		if (r.has("pinyin")) {
			m.pinyin = r.param("pinyin");
		}
		// the encrypted fields that the replies give back (the app also sends idcard, phone, street,
		// unit and roomNumber, which no reply carries)
		String[] encrypted = { "email", "address", "longitude", "latitude", "province", "city", "region" };
		for (String f : encrypted) {
			String v = Keys.param(r, f);
			if (v == null) {
				continue;
			}
			switch (f) {
			case "email": m.email = v; break;
			case "address": m.address = v; break;
			case "longitude": m.longitude = v; break;
			case "latitude": m.latitude = v; break;
			case "province": m.province = v; break;
			case "city": m.city = v; break;
			default: m.region = v; break;
			}
		}
		if (c != null) {
			// The community decides where the member lives; the location texts the screens send
			// come from a location client that may have no fix.
			m.livesIn(c);
		}
		return Reply.ok();
	}

	/** findMyPassword / findPayPassword: a new (pay) password after an SMS code of typeCode 1. */
	private JSONObject findPassword(Req r, boolean pay) {
		Member m = st.memberByPhone(phone(Keys.param(r, "telephone")));
		if (m == null) {
			return Reply.fail(Reply.NO_MEMBER);
		}
		String pw = Keys.param(r, "newPassword");
		checkPassword(pw, Keys.param(r, "confirmPassword"), pay ? PAY_PASSWORD : LOGIN_PASSWORD);
		if (!sms.use(m.cellPhone, "1")) {
			return Reply.fail(Reply.CODE_EXPIRED);
		}
		if (pay) {
			m.payPasswordHash = st.hash(pw);
		} else {
			m.passwordHash = st.hash(pw);
			onPasswordChanged(m, pw);
		}
		return Reply.ok();
	}

	private JSONObject setPayPassword(Req r) {
		Member m = member(r);
		String pw = Keys.param(r, "password");
		checkPassword(pw, Keys.param(r, "confirm"), PAY_PASSWORD);
		if (m.payPasswordHash != null) {
			return Reply.fail(Reply.RECORD_EXISTS);
		}
		m.payPasswordHash = st.hash(pw);
		return Reply.ok();
	}

	private JSONObject modifyPayPassword(Req r) {
		Member m = member(r);
		String old = Keys.param(r, "oldPassword");
		if (old == null || old.isEmpty()) {
			return Reply.fail(Reply.NO_OLD_PASSWORD);
		}
		if (m.payPasswordHash == null) {
			return Reply.fail(Reply.NO_RECORD);
		}
		if (!Store.checkHash(m.payPasswordHash, old)) {
			return Reply.fail(Reply.WRONG_PAY_PASSWORD);
		}
		String pw = Keys.param(r, "password");
		checkPassword(pw, Keys.param(r, "confirm"), PAY_PASSWORD);
		m.payPasswordHash = st.hash(pw);
		return Reply.ok();
	}

	private JSONObject headPhoto(Req r) throws Exception {
		Member m = member(r);
		List<Req.Part> photos = r.files("photo");
		if (photos.isEmpty()) {
			return Reply.fail(Reply.NO_FILE);
		}
		String url = uploads.saveImage(photos.get(0), "head");
		if (url == null) {
			return Reply.fail(Reply.BAD_FILE);
		}
		m.imgRes = url;
		return Reply.ok("data", Reply.obj("imgRes", url));
	}

	// ---------------------------------------------------------------- addresses

	/** The member's address as MePage shows it: the default delivery address, else the edited one. */
	private String addressText(Member m) {
		for (Address a : st.addresses) {
			if (a.memberId.equals(m.id) && a.isDefault == 1) {
				Community c = st.communities.get(a.apmId);
				Building b = st.building(a.apmAreaId);
				return a.city + c.name + b.name + a.address;
			}
		}
		return m.address;
	}

	private JSONObject addressList(Req r) {
		Member m = member(r);
		List<Address> mine = new ArrayList<>();
		for (Address a : st.addresses) {
			if (a.memberId.equals(m.id)) {
				mine.add(a);
			}
		}
		mine.sort(Comparator.comparingInt((Address a) -> a.isDefault == 1 ? 0 : 1).thenComparing(a -> -a.id));
		List<JSONObject> rows = new ArrayList<>();
		for (Address a : mine) {
			Community c = st.communities.get(a.apmId);
			Building b = st.building(a.apmAreaId);
			rows.add(Reply.obj("id", a.id, "isDefault", a.isDefault, "name", Keys.enc(r, a.name),
					"telephone", Keys.enc(r, a.telephone), "province", Keys.enc(r, a.province),
					"city", Keys.enc(r, a.city), "region", Keys.enc(r, a.region), "street", Keys.enc(r, a.street),
					"address", Keys.enc(r, a.address),
					"apartment", Reply.obj("id", Integer.parseInt(c.id), "name", Keys.enc(r, c.name)),
					"apartmentArea", Reply.obj("id", b.id, "name", Keys.enc(r, b.name))));
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject saveAddress(Req r, boolean edit) {
		Member m = member(r);
		Address a;
		if (edit) {
			a = null;
			int id = r.intParam("addressId", -1);
			for (Address x : st.addresses) {
				if (x.id == id && x.memberId.equals(m.id)) {
					a = x;
				}
			}
			if (a == null) {
				return Reply.fail(Reply.NO_RECORD);
			}
		} else {
			a = new Address();
		}
		String name = Keys.param(r, "name");
		String tel = Keys.param(r, "telephone");
		String address = Keys.param(r, "address");
		if (name == null || name.trim().isEmpty()) {
			return Reply.fail(Reply.BAD_CONTACT);
		}
		if (tel == null || tel.isEmpty()) {
			return Reply.fail(Reply.NO_CONSIGNEE_PHONE);
		}
		if (!tel.matches("[0-9-]{7,13}")) {
			return Reply.fail(Reply.BAD_PHONE);
		}
		if (address == null || address.trim().isEmpty()) {
			return Reply.fail(Reply.BAD_ADDRESS);
		}
		String apmId = r.paramOrEmpty("apmId");
		if (apmId.isEmpty()) {
			return Reply.fail(Reply.NO_APM_ID);
		}
		Community c = st.communities.get(apmId);
		if (c == null) {
			return Reply.fail(Reply.NO_COMMUNITY);
		}
		String areaId = r.paramOrEmpty("apmAreaId");
		if (areaId.isEmpty()) {
			return Reply.fail(Reply.NO_BUILDING);
		}
		Building b = st.building(areaId);
		if (b == null || b.community != c) {
			return Reply.fail(Reply.NO_SUCH_BUILDING);
		}
		a.memberId = m.id;
		a.name = name.trim();
		a.telephone = tel;
		a.address = address.trim();
		// (the screens fill province, city, region and street from a location client that may have no fix)
		a.placeIn(b);
		boolean hasOthers = false;
		for (Address x : st.addresses) {
			if (x.memberId.equals(m.id) && x != a) {
				hasOthers = true;
			}
		}
		int isDefault = r.intParam("isDefault", 0);
		if (isDefault == 1 || !hasOthers) {
			for (Address x : st.addresses) {
				if (x.memberId.equals(m.id)) {
					x.isDefault = 2;
				}
			}
			a.isDefault = 1;
		} else if (isDefault == 2) {
			a.isDefault = 2;
		}
		if (!edit) {
			a.id = Integer.parseInt(st.newId());
			st.addresses.add(a);
		}
		return Reply.ok("data", Reply.obj("id", a.id));
	}

	private JSONObject deleteAddress(Req r) {
		Member m = member(r);
		int id = r.intParam("addressId", -1);
		Address gone = null;
		for (Address x : st.addresses) {
			if (x.id == id && x.memberId.equals(m.id)) {
				gone = x;
			}
		}
		if (gone == null) {
			return Reply.fail(Reply.NO_RECORD);
		}
		st.addresses.remove(gone);
		if (gone.isDefault == 1) {
			Address newest = null;
			for (Address x : st.addresses) {
				if (x.memberId.equals(m.id) && (newest == null || x.id > newest.id)) {
					newest = x;
				}
			}
			if (newest != null) {
				newest.isDefault = 1;
			}
		}
		return Reply.ok();
	}

	// ---------------------------------------------------------------- messages

	private JSONObject messages(Req r) {
		Member m = member(r);
		String status = r.paramOrEmpty("status");
		List<JSONObject> rows = new ArrayList<>();
		for (Message msg : st.messages) {
			if (!msg.memberId.equals(m.id) || msg.deleted) {
				continue;
			}
			if ((status.equals("1") || status.equals("2")) && !status.equals(msg.status)) {
				continue;
			}
			rows.add(Reply.obj("pushId", msg.pushId, "id", msg.id, "title", msg.title, "status", msg.status,
					"gmtCreate", msg.gmtCreate, "belongTo", msg.belongTo));
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private Message message(Req r) {
		String pushId = r.paramOrEmpty("pushId");
		String memberId = r.has("memberId") ? r.param("memberId") : r.param("mId");
		for (Message msg : st.messages) {
			if (msg.pushId.equals(pushId) && !msg.deleted
					&& (memberId == null || memberId.isEmpty() || msg.memberId.equals(memberId))) {
				return msg;
			}
		}
		throw Reply.err(Reply.NO_RECORD);
	}

	private JSONObject messageDetail(Req r) {
		Message msg = message(r);
		msg.status = "2";
		return Reply.ok("data", Reply.obj("id", msg.id, "pushId", msg.pushId, "title", msg.title, "body", msg.body,
				"belongTo", msg.belongTo, "gmtCreate", msg.gmtCreate));
	}

	private JSONObject deleteMessage(Req r) {
		message(r).deleted = true;
		return Reply.ok();
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
