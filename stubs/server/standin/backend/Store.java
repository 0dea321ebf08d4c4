/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * All state, in memory: the catalogue and communities from the seed file, and what the calls change.
 * Callers hold the Store's lock (BackendServer serialises requests on it).
 */
package standin.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Holds the backend's data as plain in-memory objects and fills them from one seed JSON file in
 * load, whose order matters: communities come before members, who take their place from their
 * community; categories come before goods, which take belongTo from theirs and fail on an unknown
 * one; and members with their addresses come before orders, which copy the last address listed for
 * their member. One counter starting at 1000 gives ids to messages, comments, addresses, repairs
 * and orders that have none. Passwords are kept as salted SHA-256 text "salt$hex" and compared
 * with MessageDigest.isEqual, while the seed's plain ones stay in seededPasswords.
 */
final class Store {

	// ---------------------------------------------------------------- model

	static final class Card {
		String id, assignId, level = "1", type = "1", status = "1"; // status "1" usable, "2" frozen
		BigDecimal cash = money("0"); // balance
		BigDecimal cost = money("0"); // spent by card so far
	}

	static final class Member {
		String id, cellPhone, passwordHash, payPasswordHash, name = "", pinyin = "", email = "", sex = "1",
				imgRes = "", apmCode = "", address = "", latitude = "", longitude = "", province = "", city = "",
				region = "", isLogin = "0", deviceToken = "";
		Card card;

		/** The member lives in community c: its place follows the community. */
		void livesIn(Community c) {
			apmCode = c.id;
			province = c.province;
			city = c.city;
			region = c.region;
			latitude = c.latitude;
			longitude = c.longitude;
		}
	}

	static final class Unit {
		String name;
		List<String> rooms = new ArrayList<>();
	}

	static final class Building {
		String id, name;
		Community community;
		List<Unit> units = new ArrayList<>();
	}

	static final class Community {
		String id, name, province, city, region, street, longitude, latitude, propertyPhone;
		List<Building> buildings = new ArrayList<>();
	}

	static final class Category {
		String id, name, maxImage, belongTo, parentId;
		List<Category> children = new ArrayList<>();
	}

	static final class Goods {
		String id, name, categoryId, image, description, storeName, supportRadix, model, weight, belongTo;
		BigDecimal price, oldPrice, stock;
		List<String> images = new ArrayList<>();
		int status; // 1 = off the shelf; 2 (sold out) is reported when the stock is gone
		int sales;
	}

	static final class HotDeal {
		String id, image, forward, forwardType, sort, belongTo, gmtCreate;
		List<String> productIds = new ArrayList<>();
	}

	static final class SpecialImage {
		String imageId, image, forwardType;
		List<String> productIds = new ArrayList<>();
	}

	static final class Special {
		String id, name;
		List<SpecialImage> images = new ArrayList<>();
		List<String> productIds = new ArrayList<>();
	}

	static final class Housekeeper {
		/** password: of the chat account (user employeeId), which the app's housekeeper side logs in with. */
		String id, employeeId, password, name, cellPhone, photo, sex, state, apmCode, groupName;
	}

	static final class Notice {
		String id, apmCode, title, date, content;
		Set<String> readBy = new HashSet<>();
	}

	static final class Service {
		String apmCode, contactName, contactPhone;
	}

	static final class Owner {
		String id, memberId, name, apmCode, houseName, unitName, roomName;
	}

	static final class Repair {
		String id, repairNo, owerId, title, desc, roomNo, contactName, contactPhone, bookTime, reportDate,
				status = "1";
		List<String> images = new ArrayList<>();
	}

	static final class Address {
		int id;
		String memberId, name, telephone, province, city, region, street, address, apmId, apmAreaId;
		int isDefault = 2; // 1 default, 2 not

		/** In building b: province, city, region and street follow its community and the building. */
		void placeIn(Building b) {
			apmId = b.community.id;
			apmAreaId = b.id;
			province = b.community.province;
			city = b.community.city;
			region = b.community.region;
			street = b.name;
		}
	}

	static final class CartItem {
		String id, memberId, productId;
		BigDecimal quantity;
	}

	static final class Line {
		String productId, name, model, image, commentStatus = "0";
		BigDecimal price, quantity;

		/** A line of goods g at its current price. */
		static Line of(Goods g, BigDecimal quantity) {
			Line l = new Line();
			l.productId = g.id;
			l.name = g.name;
			l.model = g.model;
			l.image = g.image;
			l.price = g.price;
			l.quantity = quantity;
			return l;
		}

		BigDecimal total() {
			return money(price.multiply(quantity));
		}
	}

	static final class Order {
		String id, orderNo, memberId, firstName, telephone, address, apmCode, message = "", deliverDate = "",
				gmtCreate;
		int status; // 0 unpaid, 1 paid, 2 awaiting receipt, 3 done, 4 cancelled, 5 awaiting review, 6 reviewed
		int isDelivery = 1; // 1 not sent, 2 on the way, 3 delivered
		int paymentMethod; // 2 cash on delivery, 3 member card
		boolean deleted;
		List<Line> lines = new ArrayList<>();

		BigDecimal total() {
			BigDecimal t = money("0");
			for (Line l : lines) {
				t = t.add(l.total());
			}
			return money(t);
		}
	}

	static final class Comment {
		String id, memberId, productId, comment, isAnonymous, gmtCreate;
		BigDecimal productStar, serviceStar, deliverSpeedStar;
	}

	static final class Bill {
		String id, memberId, orderNo, name, image, address, gmtCreate;
		BigDecimal price, quantity, cost;
	}

	static final class Message {
		String id, pushId, memberId, title, belongTo, gmtCreate, status = "1"; // "1" unread, "2" read
		Object body; // HTML text, or an object for promotion pushes (DDpushAct)
		boolean deleted;
	}

	static final class Favorite {
		String id, memberId, productId;
	}

	// ---------------------------------------------------------------- state

	final List<Map<String, Object>> provinces = new ArrayList<>();
	final Map<String, Community> communities = new LinkedHashMap<>();
	final Map<String, Category> categories = new LinkedHashMap<>();
	final Map<String, Goods> goods = new LinkedHashMap<>();
	final List<HotDeal> hotDeals = new ArrayList<>();
	final List<Special> specials = new ArrayList<>();
	JSONObject saleEvent = new JSONObject();
	JSONObject version = new JSONObject();
	final List<Housekeeper> housekeepers = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Service> services = new ArrayList<>();

	final Map<String, Member> members = new LinkedHashMap<>();
	final Map<String, Owner> owners = new LinkedHashMap<>();
	final List<Repair> repairs = new ArrayList<>();
	final List<Address> addresses = new ArrayList<>();
	final List<CartItem> cart = new ArrayList<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Bill> bills = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final List<Favorite> favorites = new ArrayList<>();
	/** memberId -> product ids, most recent first */
	final Map<String, List<String>> history = new HashMap<>();
	/** chat room id -> member phones */
	final Map<String, Set<String>> rooms = new LinkedHashMap<>();

	private int nextId = 1000;
	private final SecureRandom random = new SecureRandom();

	String newId() {
		return String.valueOf(++nextId);
	}

	// ---------------------------------------------------------------- helpers

	static BigDecimal money(String s) {
		return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
	}

	static BigDecimal money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP);
	}

	/** "12.50" */
	static String moneyText(BigDecimal b) {
		return money(b).toPlainString();
	}

	/** Quantity as text: "2" for whole numbers, "1.5" otherwise. */
	static String quantityText(BigDecimal b) {
		BigDecimal s = b.stripTrailingZeros();
		return s.scale() < 0 ? s.setScale(0).toPlainString() : s.toPlainString();
	}

	/** A quantity as a JSON number: an int when whole. */
	static Number quantityNumber(BigDecimal b) {
		BigDecimal s = b.stripTrailingZeros();
		if (s.scale() <= 0) {
			return s.intValueExact();
		}
		return s.doubleValue();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Salted SHA-256 of a password: "salt$hex". */
	String hash(String plain) {
		byte[] salt = new byte[8];
		random.nextBytes(salt);
		return hashWith(toHex(salt), plain);
	}

	static boolean checkHash(String stored, String plain) {
		if (stored == null || plain == null) {
			return false;
		}
		int d = stored.indexOf('$');
		return d > 0 && MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
				hashWith(stored.substring(0, d), plain).getBytes(StandardCharsets.UTF_8));
	}

	private static String hashWith(String salt, String plain) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt.getBytes(StandardCharsets.UTF_8));
			md.update(plain.getBytes(StandardCharsets.UTF_8));
			return salt + "$" + toHex(md.digest());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	Member memberByPhone(String phone) {
		if (phone == null) {
			return null;
		}
		for (Member m : members.values()) {
			if (phone.equals(m.cellPhone)) {
				return m;
			}
		}
		return null;
	}

	Owner ownerOfMember(String memberId) {
		for (Owner o : owners.values()) {
			if (o.memberId != null && o.memberId.equals(memberId)) {
				return o;
			}
		}
		return null;
	}

	/** Records member m as the owner of a room. */
	Owner addOwner(String id, Member m, String apmCode, String house, String unit, String room) {
		Owner o = new Owner();
		o.id = id;
		o.memberId = m.id;
		o.name = m.name;
		o.apmCode = apmCode;
		o.houseName = house;
		o.unitName = unit;
		o.roomName = room;
		owners.put(o.id, o);
		return o;
	}

	Building building(String id) {
		for (Community c : communities.values()) {
			for (Building b : c.buildings) {
				if (b.id.equals(id)) {
					return b;
				}
			}
		}
		return null;
	}

	/** The category and all of its descendants. */
	Set<String> categoryTree(String id) {
		Set<String> out = new HashSet<>();
		Category c = categories.get(id);
		if (c != null) {
			collect(c, out);
		}
		return out;
	}

	private void collect(Category c, Set<String> out) {
		out.add(c.id);
		for (Category ch : c.children) {
			collect(ch, out);
		}
	}

	/** Average of a star field over a product's comments, "5.0" when there are none. */
	String stars(String productId, String field) {
		BigDecimal sum = BigDecimal.ZERO;
		int n = 0;
		for (Comment c : comments) {
			if (c.productId.equals(productId)) {
				BigDecimal v = field.equals("product") ? c.productStar
						: field.equals("service") ? c.serviceStar : c.deliverSpeedStar;
				sum = sum.add(v);
				n++;
			}
		}
		if (n == 0) {
			return "5.0";
		}
		return sum.divide(BigDecimal.valueOf(n), 1, RoundingMode.HALF_UP).toPlainString();
	}

	int commentCount(String productId) {
		int n = 0;
		for (Comment c : comments) {
			if (c.productId.equals(productId)) {
				n++;
			}
		}
		return n;
	}

	void addMessage(String memberId, String title, Object body, String belongTo) {
		Message msg = new Message();
		msg.id = newId();
		msg.pushId = "P" + msg.id;
		msg.memberId = memberId;
		msg.title = title;
		msg.body = body;
		msg.belongTo = belongTo;
		msg.gmtCreate = now();
		messages.add(0, msg);
	}

	// ---------------------------------------------------------------- seed

	/** Members from the seed, with their plain passwords, for the account hook. */
	final Map<Member, String> seededPasswords = new LinkedHashMap<>();

	void load(Path seedFile) throws Exception {
		JSONObject s = JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
		for (Object po : s.getJSONArray("provinces")) {
			JSONObject p = (JSONObject) po;
			Map<String, Object> prov = new LinkedHashMap<>();
			prov.put("name", p.getString("name"));
			List<Map<String, Object>> cities = new ArrayList<>();
			for (Object co : p.getJSONArray("cities")) {
				JSONObject c = (JSONObject) co;
				Map<String, Object> city = new LinkedHashMap<>();
				city.put("name", c.getString("name"));
				List<Map<String, Object>> regions = new ArrayList<>();
				for (Object r : c.getJSONArray("regions")) {
					Map<String, Object> region = new LinkedHashMap<>();
					region.put("name", r.toString());
					regions.add(region);
				}
				city.put("children", regions);
				cities.add(city);
			}
			prov.put("children", cities);
			provinces.add(prov);
		}
		for (Object o : s.getJSONArray("communities")) {
			JSONObject j = (JSONObject) o;
			Community c = new Community();
			c.id = j.getString("id");
			c.name = j.getString("name");
			c.province = j.getString("province");
			c.city = j.getString("city");
			c.region = j.getString("region");
			c.street = j.getString("street");
			c.longitude = j.getString("longitude");
			c.latitude = j.getString("latitude");
			c.propertyPhone = j.getString("propertyPhone");
			for (Object bo : j.getJSONArray("buildings")) {
				JSONObject bj = (JSONObject) bo;
				Building b = new Building();
				b.id = bj.getString("id");
				b.name = bj.getString("name");
				b.community = c;
				for (Object uo : bj.getJSONArray("units")) {
					JSONObject uj = (JSONObject) uo;
					Unit u = new Unit();
					u.name = uj.getString("name");
					u.rooms.addAll(uj.getJSONArray("rooms").toJavaList(String.class));
					b.units.add(u);
				}
				c.buildings.add(b);
			}
			communities.put(c.id, c);
		}
		for (Object o : s.getJSONArray("categories")) {
			loadCategory((JSONObject) o, null, null);
		}
		for (Object o : s.getJSONArray("goods")) {
			JSONObject j = (JSONObject) o;
			Goods g = new Goods();
			g.id = j.getString("id");
			g.name = j.getString("name");
			g.categoryId = j.getString("category");
			g.price = money(j.getString("price"));
			g.oldPrice = money(j.containsKey("oldPrice") ? j.getString("oldPrice") : j.getString("price"));
			g.image = j.getString("image");
			g.images.addAll(j.getJSONArray("images").toJavaList(String.class));
			g.description = j.getString("description");
			g.storeName = j.getString("storeName");
			g.stock = new BigDecimal(j.getString("stock"));
			g.supportRadix = j.containsKey("supportRadix") ? j.getString("supportRadix") : "0";
			g.model = j.containsKey("model") ? j.getString("model") : "";
			g.weight = j.containsKey("weight") ? j.getString("weight") : g.model;
			g.status = j.getIntValue("status");
			g.sales = j.getIntValue("sales");
			Category cat = categories.get(g.categoryId);
			if (cat == null) {
				throw new IllegalArgumentException("goods " + g.id + ": no category " + g.categoryId);
			}
			g.belongTo = cat.belongTo;
			goods.put(g.id, g);
		}
		for (Object o : s.getJSONArray("hotDeals")) {
			JSONObject j = (JSONObject) o;
			HotDeal h = new HotDeal();
			h.id = j.getString("id");
			h.image = j.getString("image");
			h.forward = j.getString("forward");
			h.forwardType = j.getString("forwardType");
			h.sort = j.getString("sort");
			h.belongTo = j.getString("belongTo");
			h.gmtCreate = j.getString("gmtCreate");
			if (j.containsKey("products")) {
				h.productIds.addAll(j.getJSONArray("products").toJavaList(String.class));
			}
			hotDeals.add(h);
		}
		for (Object o : s.getJSONArray("specials")) {
			JSONObject j = (JSONObject) o;
			Special sp = new Special();
			sp.id = j.getString("id");
			sp.name = j.getString("name");
			sp.productIds.addAll(j.getJSONArray("products").toJavaList(String.class));
			for (Object io : j.getJSONArray("images")) {
				JSONObject ij = (JSONObject) io;
				SpecialImage si = new SpecialImage();
				si.imageId = ij.getString("imageId");
				si.image = ij.getString("image");
				si.forwardType = ij.getString("forwardType");
				si.productIds.addAll(ij.getJSONArray("products").toJavaList(String.class));
				sp.images.add(si);
			}
			specials.add(sp);
		}
		saleEvent = s.getJSONObject("saleEvent");
		version = s.getJSONObject("version");
		for (Object o : s.getJSONArray("housekeepers")) {
			JSONObject j = (JSONObject) o;
			Housekeeper h = new Housekeeper();
			h.id = j.getString("id");
			h.employeeId = j.getString("employeeId");
			h.password = j.getString("password");
			h.name = j.getString("name");
			h.cellPhone = j.getString("cellPhone");
			h.photo = j.getString("photo");
			h.sex = j.getString("sex");
			h.state = j.getString("state");
			h.apmCode = j.getString("apmCode");
			h.groupName = j.getString("groupName");
			housekeepers.add(h);
		}
		for (Object o : s.getJSONArray("notices")) {
			JSONObject j = (JSONObject) o;
			Notice n = new Notice();
			n.id = j.getString("id");
			n.apmCode = j.getString("apmCode");
			n.title = j.getString("title");
			n.date = j.getString("date");
			n.content = j.getString("content");
			notices.add(n);
		}
		for (Object o : s.getJSONArray("services")) {
			JSONObject j = (JSONObject) o;
			Service sv = new Service();
			sv.apmCode = j.getString("apmCode");
			sv.contactName = j.getString("contactName");
			sv.contactPhone = j.getString("contactPhone");
			services.add(sv);
		}
		for (Object o : s.getJSONArray("members")) {
			loadMember((JSONObject) o);
		}
		JSONArray seedComments = s.getJSONArray("comments");
		for (Object o : seedComments) {
			JSONObject j = (JSONObject) o;
			Comment c = new Comment();
			c.id = newId();
			c.memberId = j.getString("member");
			c.productId = j.getString("product");
			c.comment = j.getString("comment");
			c.productStar = j.getBigDecimal("productStar");
			c.serviceStar = j.getBigDecimal("serviceStar");
			c.deliverSpeedStar = j.getBigDecimal("deliverSpeedStar");
			c.isAnonymous = j.getString("isAnonymous");
			c.gmtCreate = j.getString("gmtCreate");
			comments.add(c);
		}
		for (Object o : s.getJSONArray("orders")) {
			JSONObject j = (JSONObject) o;
			Member m = members.get(j.getString("member"));
			Address a = null;
			for (Address x : addresses) {
				if (x.memberId.equals(m.id)) {
					a = x;
				}
			}
			Order ord = new Order();
			ord.id = j.containsKey("id") ? j.getString("id") : newId();
			ord.orderNo = j.getString("orderNo");
			ord.memberId = m.id;
			ord.status = j.getIntValue("status");
			ord.isDelivery = j.getIntValue("isDelivery");
			ord.paymentMethod = j.getIntValue("paymentMethod");
			ord.firstName = a.name;
			ord.telephone = a.telephone;
			ord.address = a.address;
			ord.apmCode = a.apmId;
			ord.gmtCreate = j.getString("gmtCreate");
			ord.deliverDate = ord.gmtCreate;
			for (Object lo : j.getJSONArray("lines")) {
				JSONObject lj = (JSONObject) lo;
				ord.lines.add(Line.of(goods.get(lj.getString("product")), new BigDecimal(lj.getString("quantity"))));
			}
			orders.put(ord.id, ord);
		}
		for (Object o : s.getJSONArray("messages")) {
			JSONObject j = (JSONObject) o;
			addMessage(j.getString("member"), j.getString("title"), j.get("body"), j.getString("belongTo"));
			messages.get(0).gmtCreate = j.getString("gmtCreate");
		}
	}

	private void loadCategory(JSONObject j, String parent, String belongTo) {
		Category c = new Category();
		c.id = j.getString("id");
		c.name = j.getString("name");
		c.maxImage = j.getString("maxImage");
		c.belongTo = belongTo != null ? belongTo : j.getString("belongTo");
		c.parentId = parent;
		categories.put(c.id, c);
		if (parent != null) {
			categories.get(parent).children.add(c);
		}
		JSONArray ch = j.getJSONArray("children");
		if (ch != null) {
			for (Object o : ch) {
				loadCategory((JSONObject) o, c.id, c.belongTo);
			}
		}
	}

	private void loadMember(JSONObject j) {
		Member m = new Member();
		m.id = j.getString("id");
		m.cellPhone = j.getString("cellPhone");
		m.passwordHash = hash(j.getString("password"));
		if (j.containsKey("payPassword")) {
			m.payPasswordHash = hash(j.getString("payPassword"));
		}
		m.name = j.getString("name");
		m.pinyin = j.getString("pinyin");
		m.sex = j.getString("sex");
		m.imgRes = j.containsKey("imgRes") ? j.getString("imgRes") : "";
		m.livesIn(communities.get(j.getString("apmCode")));
		JSONObject cj = j.getJSONObject("card");
		m.card = new Card();
		m.card.id = "C" + m.id;
		m.card.assignId = cj.getString("assignId");
		m.card.level = cj.getString("level");
		m.card.type = cj.getString("type");
		m.card.status = cj.getString("status");
		m.card.cash = money(cj.getString("cash"));
		members.put(m.id, m);
		seededPasswords.put(m, j.getString("password"));
		JSONObject oj = j.getJSONObject("owner");
		if (oj != null) {
			addOwner(oj.getString("id"), m, m.apmCode, oj.getString("house"), oj.getString("unit"),
					oj.getString("room"));
		}
		JSONArray aj = j.getJSONArray("addresses");
		if (aj != null) {
			for (Object ao : aj) {
				JSONObject x = (JSONObject) ao;
				Address a = new Address();
				a.id = Integer.parseInt(newId());
				a.memberId = m.id;
				a.name = x.getString("name");
				a.telephone = x.getString("telephone");
				a.placeIn(building(x.getString("building")));
				a.address = x.getString("address");
				a.isDefault = x.getIntValue("isDefault");
				addresses.add(a);
			}
		}
		JSONArray rj = j.getJSONArray("repairs");
		if (rj != null) {
			Owner o = ownerOfMember(m.id);
			for (Object ro : rj) {
				JSONObject x = (JSONObject) ro;
				Repair r = new Repair();
				r.id = newId();
				r.repairNo = x.getString("repairNo");
				r.owerId = o.id;
				r.title = x.getString("title");
				r.desc = x.getString("desc");
				r.roomNo = o.houseName + o.unitName + o.roomName;
				r.contactName = m.name;
				r.contactPhone = m.cellPhone;
				r.bookTime = x.getString("bookTime");
				r.reportDate = x.getString("reportDate");
				r.status = x.getString("status");
				repairs.add(r);
			}
		}
	}
}
