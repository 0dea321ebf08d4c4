/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * The shop: catalogue (categories, goods lists and detail, hot deals, specials, sale event,
 * suggestions, version), favourites, browsing history, cart, orders (submit, pay by member card,
 * list, detail, cancel, delete, receipt), reviews and the card bill.
 */
package standin.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.backend.BackendServer.Handler;
import standin.backend.Store.Bill;
import standin.backend.Store.CartItem;
import standin.backend.Store.Category;
import standin.backend.Store.Comment;
import standin.backend.Store.Community;
import standin.backend.Store.Favorite;
import standin.backend.Store.Goods;
import standin.backend.Store.HotDeal;
import standin.backend.Store.Line;
import standin.backend.Store.Member;
import standin.backend.Store.Order;
import standin.backend.Store.Special;
import standin.backend.Store.SpecialImage;

final class ShopApi {

	private final Store st;
	private final Sms sms;
	private final MemberApi members;

	ShopApi(Store st, Sms sms, MemberApi members) {
		this.st = st;
		this.sms = sms;
		this.members = members;
	}

	void register(Map<String, Handler> routes) {
		routes.put("market/getGoodsCategory", this::categories);
		routes.put("market/getGoodsList", this::goodsList);
		routes.put("market/getHotDealsProductList", this::hotDealGoods);
		routes.put("market/getSpeicalsImageProductList", this::specialImageGoods);
		routes.put("market/getSpeicalsProductList", this::specialGoods);
		routes.put("market/getGoodsDetail", this::goodsDetail);
		routes.put("market/getGoodsComments", this::goodsComments);
		routes.put("market/getHotDealsList", this::hotDeals);
		routes.put("market/getSpecials", this::specials);
		routes.put("market/getSaleEvent", this::saleEvent);
		routes.put("member/getSuggestedProduct", this::suggested);
		routes.put("version/getMaxVersion", this::version);
		routes.put("standin/version", this::offerVersion);
		routes.put("member/addMyCollection", this::addFavourite);
		routes.put("member/getMyCollection", this::favourites);
		routes.put("member/deleteMyCollection", this::deleteFavourites);
		routes.put("member/getBrowsingHistory", this::history);
		routes.put("member/deleteBrowsingHistory", this::deleteHistory);
		routes.put("member/addProductCart", this::addToCart);
		routes.put("member/getCartList", this::cart);
		routes.put("member/updateCartItem", this::updateCartItem);
		routes.put("member/deleteCartItem", this::deleteCartItems);
		routes.put("member/submitOrder", r -> submit(r, false));
		routes.put("member/submitOrderByPassword", r -> submit(r, true));
		routes.put("member/getOrderList", this::orderList);
		routes.put("member/getOrderDetail", this::orderDetail);
		routes.put("member/cancelOrder", this::cancelOrder);
		routes.put("member/deleteOrder", this::deleteOrder);
		routes.put("member/finishOrder", this::finishOrder);
		routes.put("member/evalOrder", this::evalOrder);
		routes.put("member/addMyComment", this::addComment);
		routes.put("member/getMyComments", this::myComments);
		routes.put("member/getBillList", this::bills);
		routes.put("member/getBillDetail", this::billDetail);
	}

	// ---------------------------------------------------------------- catalogue

	private static int status(Goods g) {
		if (g.status == 1) {
			return 1;
		}
		return g.stock.signum() <= 0 ? 2 : 0;
	}

	private JSONObject listItem(Goods g) {
		return Reply.obj("id", g.id, "name", g.name, "price", Store.moneyText(g.price), "oldPrice", Store.moneyText(g.oldPrice),
				"image", g.image, "storeName", g.storeName, "status", String.valueOf(status(g)));
	}

	private Goods goods(String id) {
		if (id == null || id.isEmpty()) {
			throw Reply.err(Reply.NO_PRODUCT_ID);
		}
		Goods g = st.goods.get(id);
		if (g == null) {
			throw Reply.err(Reply.NO_PRODUCT);
		}
		return g;
	}

	private JSONObject categoryJson(Category c) {
		JSONArray children = new JSONArray();
		for (Category ch : c.children) {
			children.add(categoryJson(ch));
		}
		// Every level carries a children array: the app's parser stops at a missing one.
		return Reply.obj("id", c.id, "maxImage", c.maxImage, "belongTo", c.belongTo,
				"description", Reply.obj("name", c.name), "children", children);
	}

	private JSONObject categories(Req r) {
		String belongTo = r.has("belongTo") ? r.param("belongTo") : "1";
		JSONArray list = new JSONArray();
		for (Category c : st.categories.values()) {
			if (c.parentId == null && c.belongTo.equals(belongTo)) {
				list.add(categoryJson(c));
			}
		}
		return Reply.ok("total", list.size(), "list", list);
	}

	/** The list rows of the goods that are on the shelf. */
	private List<JSONObject> onShelf(List<Goods> found) {
		List<JSONObject> rows = new ArrayList<>();
		for (Goods g : found) {
			if (status(g) != 1) {
				rows.add(listItem(g));
			}
		}
		return rows;
	}

	private JSONObject goodsPage(List<Goods> found, Req r) {
		return Reply.page(onShelf(found), r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject goodsList(Req r) {
		String belongTo = r.paramOrEmpty("belongTo");
		String type = r.paramOrEmpty("type");
		String keyword = r.paramOrEmpty("keyword").trim().toLowerCase();
		Set<String> cats = type.isEmpty() ? null : st.categoryTree(type);
		List<Goods> found = new ArrayList<>();
		for (Goods g : st.goods.values()) {
			if (!belongTo.isEmpty() && !belongTo.equals(g.belongTo)) {
				continue;
			}
			if (cats != null && !cats.contains(g.categoryId)) {
				continue;
			}
			if (!keyword.isEmpty() && !g.name.toLowerCase().contains(keyword)) {
				continue;
			}
			found.add(g);
		}
		String orderBy = r.paramOrEmpty("orderBy");
		String orderType = r.paramOrEmpty("orderType");
		Comparator<Goods> cmp = null;
		if (orderBy.equals("sale")) {
			cmp = Comparator.comparingInt(g -> g.sales);
			if (!orderType.equals("asc")) {
				cmp = cmp.reversed();
			}
		} else if (orderBy.equals("price")) {
			cmp = Comparator.comparing(g -> g.price);
			if (orderType.equals("desc")) {
				cmp = cmp.reversed();
			}
		}
		if (cmp != null) {
			found.sort(cmp);
		}
		return goodsPage(found, r);
	}

	private List<Goods> byIds(List<String> ids) {
		List<Goods> out = new ArrayList<>();
		for (String id : ids) {
			Goods g = st.goods.get(id);
			if (g != null) {
				out.add(g);
			}
		}
		return out;
	}

	private JSONObject hotDealGoods(Req r) {
		for (HotDeal h : st.hotDeals) {
			if (h.id.equals(r.paramOrEmpty("belongTo"))) {
				return goodsPage(byIds(h.productIds), r);
			}
		}
		return Reply.fail(Reply.NO_RECORD);
	}

	private JSONObject specialImageGoods(Req r) {
		for (Special s : st.specials) {
			for (SpecialImage si : s.images) {
				if (si.imageId.equals(r.paramOrEmpty("imageId"))) {
					return goodsPage(byIds(si.productIds), r);
				}
			}
		}
		return Reply.fail(Reply.NO_RECORD);
	}

	private JSONObject specialGoods(Req r) {
		for (Special s : st.specials) {
			if (s.id.equals(r.paramOrEmpty("sid"))) {
				List<JSONObject> rows = onShelf(byIds(s.productIds));
				return Reply.ok("total", rows.size(), "list", Reply.arr(rows));
			}
		}
		return Reply.fail(Reply.NO_RECORD);
	}

	private JSONObject goodsDetail(Req r) {
		Goods g = goods(r.param("productId"));
		String isCollection = "0";
		Member m = r.has("memberId") ? st.members.get(r.param("memberId")) : null;
		if (m != null) {
			for (Favorite f : st.favorites) {
				if (f.memberId.equals(m.id) && f.productId.equals(g.id)) {
					isCollection = "1";
				}
			}
			remember(m, g);
		}
		JSONArray images = new JSONArray();
		for (String img : g.images) {
			images.add(Reply.obj("image", img));
		}
		JSONObject data = Reply.obj("id", g.id, "name", g.name, "status", status(g), "image", g.image,
				"images", images, "price", Store.moneyText(g.price), "oldPrice", Store.moneyText(g.oldPrice),
				"productStar", st.stars(g.id, "product"), "serviceStar", st.stars(g.id, "service"),
				"deliverSpeedStar", st.stars(g.id, "speed"), "isCollection", isCollection,
				"description", Reply.obj("description", g.description), "storeName", g.storeName,
				"quantity", Store.quantityNumber(g.stock), "comments", String.valueOf(st.commentCount(g.id)),
				"supportRadix", g.supportRadix, "model", g.model, "weight", g.weight);
		return Reply.ok("data", data);
	}

	private JSONObject goodsComments(Req r) {
		Goods g = goods(r.param("productId"));
		List<JSONObject> rows = new ArrayList<>();
		for (int i = st.comments.size() - 1; i >= 0; i--) {
			Comment c = st.comments.get(i);
			if (!c.productId.equals(g.id)) {
				continue;
			}
			Member m = st.members.get(c.memberId);
			rows.add(Reply.obj("id", c.id, "comment", c.comment, "productStar", c.productStar,
					"serviceStar", c.serviceStar, "deliverSpeedStar", c.deliverSpeedStar,
					"isAnonymous", c.isAnonymous, "gmtCreate", c.gmtCreate,
					"member", Reply.obj("name", m == null ? "" : m.name)));
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject hotDeals(Req r) {
		List<HotDeal> sorted = new ArrayList<>(st.hotDeals);
		sorted.sort(Comparator.comparingInt(h -> Integer.parseInt(h.sort)));
		List<JSONObject> rows = new ArrayList<>();
		for (HotDeal h : sorted) {
			rows.add(Reply.obj("id", h.id, "image", h.image, "belongTo", h.belongTo, "forward", h.forward,
					"forwardType", h.forwardType, "gmtCreate", h.gmtCreate, "sort", h.sort));
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject specials(Req r) {
		JSONArray list = new JSONArray();
		for (Special s : st.specials) {
			JSONArray images = new JSONArray();
			for (SpecialImage si : s.images) {
				images.add(Reply.obj("imageId", si.imageId, "image", si.image, "forwardType", si.forwardType));
			}
			JSONArray products = new JSONArray();
			for (Goods g : byIds(s.productIds)) {
				products.add(Reply.obj("id", g.id, "name", g.name, "price", Store.moneyText(g.price),
						"oldPrice", Store.moneyText(g.oldPrice), "image", g.image));
			}
			list.add(Reply.obj("id", s.id, "name", s.name, "images", images, "products", products));
		}
		return Reply.ok("total", list.size(), "list", list);
	}

	private JSONObject saleEvent(Req r) {
		boolean has = st.saleEvent.getBooleanValue("active");
		JSONArray list = new JSONArray();
		if (has) {
			JSONArray images = new JSONArray();
			for (Object img : st.saleEvent.getJSONArray("images")) {
				images.add(Reply.obj("image", img.toString()));
			}
			list.add(Reply.obj("id", st.saleEvent.getString("id"), "images", images));
		}
		return Reply.ok("hasEvent", has, "list", list);
	}

	/** Goods from the categories the member looked at or bought, best sellers first, then others. */
	private JSONObject suggested(Req r) {
		Set<String> cats = new LinkedHashSet<>();
		String memberId = r.paramOrEmpty("memberId");
		for (String pid : st.history.getOrDefault(memberId, new ArrayList<>())) {
			Goods g = st.goods.get(pid);
			if (g != null) {
				cats.add(g.categoryId);
			}
		}
		for (Order o : st.orders.values()) {
			if (o.memberId.equals(memberId)) {
				for (Line l : o.lines) {
					Goods g = st.goods.get(l.productId);
					if (g != null) {
						cats.add(g.categoryId);
					}
				}
			}
		}
		List<Goods> all = new ArrayList<>(st.goods.values());
		all.removeIf(g -> status(g) == 1);
		all.sort(Comparator.comparingInt((Goods g) -> cats.contains(g.categoryId) ? 0 : 1)
				.thenComparing(Comparator.comparingInt((Goods g) -> g.sales).reversed()));
		JSONArray list = new JSONArray();
		for (int i = 0; i < all.size() && i < 6; i++) {
			Goods g = all.get(i);
			list.add(Reply.obj("id", g.id, "name", g.name, "image", g.image, "price", Store.moneyText(g.price),
					"oldPrice", Store.moneyText(g.oldPrice)));
		}
		return Reply.ok("total", list.size(), "list", list);
	}

	private JSONObject version(Req r) {
		if (!r.has("deviceType")) {
			return Reply.fail(Reply.NO_DEVICE_TYPE);
		}
		JSONObject v = st.version.getJSONObject(r.param("deviceType"));
		if (v == null) {
			return Reply.fail(84);
		}
		return Reply.ok("data", Reply.obj("version", v.getString("version"), "miniVersion", v.getString("miniVersion"),
				"description", v.getString("description"), "url", v.getString("url")));
	}

	/**
	 * Stand-in only (GET /standin/version?deviceType=android&version=..&miniVersion=..&description=..&url=..):
	 * sets what the version check offers (the parameters given; deviceType defaults to android) and
	 * tells the offer.
	 */
	private JSONObject offerVersion(Req r) {
		String type = r.has("deviceType") ? r.param("deviceType") : "android";
		JSONObject v = st.version.getJSONObject(type);
		if (v == null) {
			v = new JSONObject(true);
			st.version.put(type, v);
		}
		for (String k : new String[] { "version", "miniVersion", "description", "url" }) {
			if (r.param(k) != null) {
				v.put(k, r.param(k));
			}
		}
		return Reply.ok("data", v);
	}

	// ---------------------------------------------------------------- favourites and history

	private JSONObject productJson(Goods g) {
		return Reply.obj("id", g.id, "name", g.name, "image", g.image, "price", Store.moneyText(g.price),
				"oldPrice", Store.moneyText(g.oldPrice), "model", g.model);
	}

	private static List<String> csv(String s) {
		List<String> out = new ArrayList<>();
		if (s != null) {
			for (String x : s.split(",")) {
				if (!x.trim().isEmpty()) {
					out.add(x.trim());
				}
			}
		}
		return out;
	}

	private JSONObject addFavourite(Req r) {
		Member m = members.member(r);
		Goods g = goods(r.param("productId"));
		for (Favorite f : st.favorites) {
			if (f.memberId.equals(m.id) && f.productId.equals(g.id)) {
				return Reply.fail(Reply.ALREADY_FAVOURITE);
			}
		}
		Favorite f = new Favorite();
		f.id = st.newId();
		f.memberId = m.id;
		f.productId = g.id;
		st.favorites.add(0, f);
		return Reply.ok("data", Reply.obj("id", f.id));
	}

	private JSONObject favourites(Req r) {
		Member m = members.member(r);
		List<JSONObject> rows = new ArrayList<>();
		for (Favorite f : st.favorites) {
			if (f.memberId.equals(m.id)) {
				rows.add(Reply.obj("id", f.id, "product", productJson(st.goods.get(f.productId))));
			}
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject deleteFavourites(Req r) {
		Member m = members.member(r);
		List<String> ids = csv(r.param("productId"));
		if (ids.isEmpty()) {
			return Reply.fail(Reply.NO_PRODUCT_ID);
		}
		return st.favorites.removeIf(f -> f.memberId.equals(m.id) && ids.contains(f.productId)) ? Reply.ok()
				: Reply.fail(Reply.NO_RECORD);
	}

	/** Browsing history: most recent first, 50 at most. */
	private void remember(Member m, Goods g) {
		List<String> h = st.history.computeIfAbsent(m.id, x -> new ArrayList<>());
		h.remove(g.id);
		h.add(0, g.id);
		while (h.size() > 50) {
			h.remove(h.size() - 1);
		}
	}

	private JSONObject history(Req r) {
		Member m = members.member(r);
		List<JSONObject> rows = new ArrayList<>();
		for (String pid : st.history.getOrDefault(m.id, new ArrayList<>())) {
			rows.add(Reply.obj("id", pid, "product", productJson(st.goods.get(pid))));
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject deleteHistory(Req r) {
		Member m = members.member(r);
		List<String> ids = csv(r.param("productId"));
		if (ids.isEmpty()) {
			return Reply.fail(Reply.NO_PRODUCT_ID);
		}
		st.history.getOrDefault(m.id, new ArrayList<>()).removeAll(ids);
		return Reply.ok();
	}

	// ---------------------------------------------------------------- cart

	private static BigDecimal quantity(String s, Goods g) {
		BigDecimal q;
		try {
			q = new BigDecimal(s == null || s.trim().isEmpty() ? "1" : s.trim());
		} catch (NumberFormatException e) {
			throw Reply.err(Reply.BAD_QUANTITY);
		}
		if (q.signum() <= 0 || (!"1".equals(g.supportRadix) && q.stripTrailingZeros().scale() > 0)) {
			throw Reply.err(Reply.BAD_QUANTITY);
		}
		return q;
	}

	private JSONObject addToCart(Req r) {
		Member m = members.member(r);
		Goods g = goods(r.param("productId"));
		if (status(g) == 1) {
			return Reply.fail(Reply.NO_PRODUCT);
		}
		BigDecimal q = quantity(r.param("quantity"), g);
		CartItem item = null;
		for (CartItem c : st.cart) {
			if (c.memberId.equals(m.id) && c.productId.equals(g.id)) {
				item = c;
			}
		}
		BigDecimal total = item == null ? q : item.quantity.add(q);
		if (total.compareTo(g.stock) > 0) {
			return Reply.fail(Reply.LOW_STOCK);
		}
		if (item == null) {
			item = new CartItem();
			item.id = st.newId();
			item.memberId = m.id;
			item.productId = g.id;
			st.cart.add(0, item);
		}
		item.quantity = total;
		return Reply.ok("data", Reply.obj("id", item.id));
	}

	private JSONObject cart(Req r) {
		Member m = members.member(r);
		List<JSONObject> rows = new ArrayList<>();
		for (CartItem c : st.cart) {
			if (!c.memberId.equals(m.id)) {
				continue;
			}
			Goods g = st.goods.get(c.productId);
			rows.add(Reply.obj("id", c.id, "quantity", Store.quantityNumber(c.quantity),
					"product", Reply.obj("id", g.id, "name", g.name, "image", g.image, "price", Store.moneyText(g.price),
							"oldPrice", Store.moneyText(g.oldPrice), "quantity", Store.quantityNumber(g.stock),
							"supportRadix", g.supportRadix, "status", String.valueOf(status(g)))));
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject updateCartItem(Req r) {
		CartItem item = null;
		for (CartItem c : st.cart) {
			if (c.id.equals(r.paramOrEmpty("cartItemId"))) {
				item = c;
			}
		}
		if (item == null) {
			return Reply.fail(Reply.NO_RECORD);
		}
		if (r.has("memberId") && !item.memberId.equals(r.param("memberId"))) {
			return Reply.fail(Reply.NO_RECORD);
		}
		Goods g = st.goods.get(item.productId);
		if (!r.has("quantity")) {
			return Reply.fail(Reply.BAD_QUANTITY);
		}
		BigDecimal q = quantity(r.param("quantity"), g);
		if (q.compareTo(g.stock) > 0) {
			return Reply.fail(Reply.LOW_STOCK);
		}
		item.quantity = q;
		return Reply.ok();
	}

	private JSONObject deleteCartItems(Req r) {
		Member m = members.member(r);
		List<String> ids = csv(r.param("itemId"));
		if (ids.isEmpty()) {
			return Reply.fail(Reply.NO_ID);
		}
		return st.cart.removeIf(c -> c.memberId.equals(m.id) && ids.contains(c.id)) ? Reply.ok() : Reply.fail(Reply.NO_RECORD);
	}

	// ---------------------------------------------------------------- orders

	/**
	 * member/submitOrderByPassword (SureAct; card payment checks the pay password) and the older
	 * member/submitOrder (card payment checks an SMS code of typeCode 1 instead). The "order"
	 * field is the app's JSON; its firstName, telephone, address, password and authCode are DES3
	 * text (so are province, city and zone, which no reply gives back).
	 */
	private JSONObject submit(Req r, boolean byPassword) {
		if (!r.has("order")) {
			return Reply.fail(Reply.BAD_PARAM);
		}
		JSONObject j;
		try {
			j = JSON.parseObject(r.param("order"));
		} catch (Exception e) {
			return Reply.fail(Reply.BAD_PARAM);
		}
		String memberId = j.getString("memberId");
		if (memberId == null || memberId.isEmpty()) {
			return Reply.fail(Reply.NO_MEMBER_ID);
		}
		Member m = st.members.get(memberId);
		if (m == null) {
			return Reply.fail(Reply.NO_MEMBER);
		}
		String firstName = Keys.dec(r, j.getString("firstName"));
		String telephone = Keys.dec(r, j.getString("telephone"));
		String address = Keys.dec(r, j.getString("address"));
		if (firstName == null || firstName.trim().isEmpty()) {
			return Reply.fail(Reply.NO_CONSIGNEE);
		}
		if (telephone == null || telephone.trim().isEmpty()) {
			return Reply.fail(Reply.NO_CONSIGNEE_PHONE);
		}
		if (address == null || address.trim().isEmpty()) {
			return Reply.fail(Reply.NO_CONSIGNEE_ADDRESS);
		}
		int pay = j.getIntValue("paymentMethod");
		if (pay != 2 && pay != 3) {
			return Reply.fail(Reply.BAD_PAY_METHOD);
		}
		JSONArray products = j.getJSONArray("products");
		if (products == null || products.isEmpty()) {
			return Reply.fail(Reply.BAD_ORDER_GOODS);
		}
		Map<String, BigDecimal> wanted = new LinkedHashMap<>();
		for (Object po : products) {
			JSONObject p = (JSONObject) po;
			Goods g = st.goods.get(p.getString("id"));
			if (g == null || status(g) == 1) {
				return Reply.fail(Reply.NO_PRODUCT);
			}
			BigDecimal q = quantity(p.getString("quantity"), g);
			wanted.merge(g.id, q, BigDecimal::add);
		}
		Order o = new Order();
		for (Map.Entry<String, BigDecimal> e : wanted.entrySet()) {
			Goods g = st.goods.get(e.getKey());
			if (e.getValue().compareTo(g.stock) > 0) {
				return Reply.fail(Reply.LOW_STOCK);
			}
			o.lines.add(Line.of(g, e.getValue()));
		}
		BigDecimal total = o.total();
		if (pay == 3) {
			if (byPassword) {
				String pw = Keys.dec(r, j.getString("password"));
				if (m.payPasswordHash == null || !Store.checkHash(m.payPasswordHash, pw)) {
					return Reply.fail(Reply.WRONG_PAY_PASSWORD);
				}
			} else {
				int res = sms.validateAndUse(m.cellPhone, Keys.dec(r, j.getString("authCode")), "1");
				if (res != Reply.OK) {
					return Reply.fail(res);
				}
			}
			if (m.card == null) {
				return Reply.fail(Reply.NO_CARD);
			}
			if (!"1".equals(m.card.status)) {
				return Reply.fail(Reply.CARD_FROZEN);
			}
			if (m.card.cash.compareTo(total) < 0) {
				return Reply.fail(Reply.LOW_BALANCE);
			}
		}
		o.id = st.newId();
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.randomDigits(4);
		o.memberId = m.id;
		o.firstName = firstName.trim();
		o.telephone = telephone.trim();
		o.address = address.trim();
		String apm = j.getString("apmCode");
		o.apmCode = apm == null || apm.isEmpty() || !st.communities.containsKey(apm) ? m.apmCode : apm;
		o.message = nullToEmpty(j.getString("message"));
		o.deliverDate = nullToEmpty(j.getString("deliverDate"));
		o.gmtCreate = Store.now();
		o.paymentMethod = pay;
		o.isDelivery = 1;
		o.status = pay == 3 ? 1 : 0;
		for (Line l : o.lines) {
			Goods g = st.goods.get(l.productId);
			g.stock = g.stock.subtract(l.quantity);
			g.sales++;
		}
		st.cart.removeIf(c -> c.memberId.equals(m.id) && wanted.containsKey(c.productId));
		if (pay == 3) {
			m.card.cash = Store.money(m.card.cash.subtract(total));
			m.card.cost = Store.money(m.card.cost.add(total));
			for (Line l : o.lines) {
				addBill(o, l.name, l.image, l.price, l.quantity, l.total());
			}
		}
		st.orders.put(o.id, o);
		st.addMessage(m.id, "订单提交成功",
				"<p>您的订单 " + o.orderNo + " 已提交，金额 ¥" + Store.moneyText(total) + "。</p>", "1");
		return Reply.ok("data", Reply.obj("orderId", o.id, "orderNo", o.orderNo, "total", Store.moneyText(total)));
	}

	private void addBill(Order o, String name, String image, BigDecimal price, BigDecimal qty, BigDecimal cost) {
		Bill b = new Bill();
		b.id = st.newId();
		b.memberId = o.memberId;
		b.orderNo = o.orderNo;
		b.name = name;
		b.image = image;
		b.price = price;
		b.quantity = qty;
		b.cost = cost;
		b.address = o.address;
		b.gmtCreate = Store.now();
		st.bills.add(0, b);
	}

	private Order order(Req r) {
		String id = r.paramOrEmpty("orderId");
		if (id.isEmpty()) {
			throw Reply.err(Reply.NO_ORDER_ID);
		}
		Order o = st.orders.get(id);
		if (o == null || o.deleted || (r.has("memberId") && !o.memberId.equals(r.param("memberId")))) {
			throw Reply.err(Reply.NO_ORDER);
		}
		return o;
	}

	private JSONObject orderList(Req r) {
		Member m = members.member(r);
		String isDelivery = r.paramOrEmpty("isDelivery");
		int orderType = r.intParam("orderType", 7);
		List<Order> mine = new ArrayList<>();
		for (Order o : st.orders.values()) {
			if (!o.memberId.equals(m.id) || o.deleted) {
				continue;
			}
			if (!isDelivery.isEmpty()) {
				if (o.status == 4 || !isDelivery.equals(String.valueOf(o.isDelivery))) {
					continue;
				}
			} else if (orderType != 7 && o.status != orderType) {
				continue;
			}
			mine.add(0, o);
		}
		List<JSONObject> rows = new ArrayList<>();
		for (Order o : mine) {
			JSONArray products = new JSONArray();
			for (Line l : o.lines) {
				products.add(Reply.obj("productId", l.productId, "name", l.name, "model", l.model,
						"quantity", Store.quantityText(l.quantity), "price", Store.moneyText(l.price), "total", Store.moneyText(l.total()),
						"image", l.image, "commentStatus", l.commentStatus));
			}
			rows.add(Reply.obj("id", o.id, "orderNo", o.orderNo, "orderStatus", String.valueOf(o.status),
					"isDelivery", String.valueOf(o.isDelivery), "paymentMethod", String.valueOf(o.paymentMethod),
					"total", Store.moneyText(o.total()), "gmtCreate", o.gmtCreate, "products", products));
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject orderDetail(Req r) {
		Order o = order(r);
		Community c = st.communities.get(o.apmCode);
		JSONArray products = new JSONArray();
		for (Line l : o.lines) {
			products.add(Reply.obj("productId", l.productId, "name", l.name, "model", l.model, "image", l.image,
					"price", Store.moneyText(l.price), "quantity", Store.quantityText(l.quantity), "total", Store.moneyText(l.total()),
					"commentStatus", l.commentStatus));
		}
		return Reply.ok("data", Reply.obj("id", o.id, "orderNo", o.orderNo, "orderStatus", String.valueOf(o.status),
				"isDelivery", String.valueOf(o.isDelivery), "total", Store.moneyText(o.total()),
				"firstName", Keys.enc(r, o.firstName), "telephone", Keys.enc(r, o.telephone),
				"address1", Keys.enc(r, o.address), "gmtCreate", o.gmtCreate,
				"paymentMethod", String.valueOf(o.paymentMethod), "apmName", c == null ? "" : c.name,
				"deliverDate", o.deliverDate, "message", o.message, "products", products));
	}

	private JSONObject cancelOrder(Req r) {
		Order o = order(r);
		if (o.status == 4) {
			return Reply.fail(Reply.ALREADY_CANCELLED);
		}
		if (o.status == 3 || o.status >= 5 || o.isDelivery == 3) {
			return Reply.fail(Reply.DONE_NO_CANCEL);
		}
		boolean paid = o.paymentMethod == 3 && o.status >= 1;
		o.status = 4;
		for (Line l : o.lines) {
			Goods g = st.goods.get(l.productId);
			g.stock = g.stock.add(l.quantity);
			g.sales = Math.max(0, g.sales - 1);
		}
		if (paid) {
			Member m = st.members.get(o.memberId);
			BigDecimal total = o.total();
			m.card.cash = Store.money(m.card.cash.add(total));
			m.card.cost = Store.money(m.card.cost.subtract(total));
			Line first = o.lines.get(0);
			addBill(o, "订单退款 " + o.orderNo, first.image, total, BigDecimal.ONE, total.negate());
		}
		st.addMessage(o.memberId, "订单已取消", "<p>您的订单 " + o.orderNo + " 已取消。</p>", "1");
		return Reply.ok();
	}

	private JSONObject deleteOrder(Req r) {
		Order o = order(r);
		if (o.status != 4 && o.status != 3 && o.status != 6) {
			return Reply.fail(Reply.FAIL);
		}
		o.deleted = true;
		return Reply.ok();
	}

	/** Receipt confirmed: the order waits for its review. */
	private JSONObject finishOrder(Req r) {
		Order o = order(r);
		if (o.status == 4) {
			return Reply.fail(Reply.ALREADY_CANCELLED);
		}
		if (o.isDelivery == 3) {
			return Reply.fail(Reply.ALREADY_RECEIVED);
		}
		if (o.isDelivery < 2) {
			return Reply.fail(Reply.NOT_DELIVERED);
		}
		o.isDelivery = 3;
		o.status = 5;
		return Reply.ok();
	}

	/** Stand-in only (/standin/order/dispatch): the housekeeper sets an order on its way. */
	JSONObject dispatch(Req r) {
		Order o = st.orders.get(r.paramOrEmpty("orderId"));
		if (o == null) {
			return Reply.fail(Reply.NO_ORDER);
		}
		if (o.status == 4 || o.isDelivery != 1) {
			return Reply.fail(Reply.FAIL);
		}
		o.isDelivery = 2;
		if (o.status == 1) {
			o.status = 2;
		}
		return Reply.ok();
	}

	private Comment newComment(Member m, String productId, String text, String service, String speed,
			String product, String anonymous) {
		Comment c = new Comment();
		c.id = st.newId();
		c.memberId = m.id;
		c.productId = productId;
		c.comment = nullToEmpty(text);
		try {
			c.serviceStar = new BigDecimal(service);
			c.deliverSpeedStar = new BigDecimal(speed);
			c.productStar = new BigDecimal(product);
		} catch (Exception e) {
			throw Reply.err(49);
		}
		for (BigDecimal s : new BigDecimal[] { c.serviceStar, c.deliverSpeedStar, c.productStar }) {
			if (s.signum() < 0 || s.compareTo(BigDecimal.valueOf(5)) > 0) {
				throw Reply.err(49);
			}
		}
		c.isAnonymous = anonymous == null || anonymous.isEmpty() ? "1" : anonymous;
		c.gmtCreate = Store.now();
		return c;
	}

	private static Line line(Order o, String productId) {
		for (Line l : o.lines) {
			if (l.productId.equals(productId)) {
				return l;
			}
		}
		throw Reply.err(Reply.BAD_ORDER_GOODS);
	}

	private static void closeIfAllReviewed(Order o) {
		for (Line l : o.lines) {
			if (!"1".equals(l.commentStatus)) {
				return;
			}
		}
		o.status = 6;
	}

	/** OrderEvaluationActivity: one review per product of a received order. */
	private JSONObject evalOrder(Req r) {
		Member m = members.member(r);
		Order o = order(r);
		if (!o.memberId.equals(m.id)) {
			return Reply.fail(Reply.NO_ORDER);
		}
		if (o.status == 6) {
			return Reply.fail(Reply.ALREADY_REVIEWED);
		}
		if (o.status != 5) {
			return Reply.fail(Reply.NOT_FINISHED);
		}
		JSONArray items;
		try {
			items = JSON.parseArray(r.paramOrEmpty("items"));
		} catch (Exception e) {
			return Reply.fail(Reply.BAD_PARAM);
		}
		if (items == null || items.isEmpty()) {
			return Reply.fail(48);
		}
		List<Comment> made = new ArrayList<>();
		for (Object io : items) {
			JSONObject it = (JSONObject) io;
			Line l = line(o, it.getString("productId"));
			if ("1".equals(l.commentStatus)) {
				return Reply.fail(Reply.PRODUCT_REVIEWED);
			}
			made.add(newComment(m, l.productId, it.getString("comment"), it.getString("serviceStar"),
					it.getString("deliverSpeedStar"), it.getString("productStar"), it.getString("isAnonymous")));
		}
		for (Comment c : made) {
			st.comments.add(c);
			line(o, c.productId).commentStatus = "1";
		}
		closeIfAllReviewed(o);
		return Reply.ok();
	}

	/** AddEvaluateAct: a review of one product of an order. */
	private JSONObject addComment(Req r) {
		Member m = members.member(r);
		Order o = order(r);
		if (!o.memberId.equals(m.id)) {
			return Reply.fail(Reply.NO_ORDER);
		}
		if (o.status == 6) {
			return Reply.fail(Reply.ALREADY_REVIEWED);
		}
		if (o.status == 0 || o.status == 4) {
			return Reply.fail(Reply.NOT_FINISHED);
		}
		if (!r.has("productId")) {
			return Reply.fail(Reply.NO_PRODUCT_ID);
		}
		Line l = line(o, r.param("productId"));
		if ("1".equals(l.commentStatus)) {
			return Reply.fail(Reply.PRODUCT_REVIEWED);
		}
		Comment c = newComment(m, l.productId, r.param("comment"), r.param("serviceStar"), r.param("deliverSpeedStar"),
				r.param("productStar"), r.param("anonymous"));
		st.comments.add(c);
		l.commentStatus = "1";
		closeIfAllReviewed(o);
		return Reply.ok();
	}

	private JSONObject myComments(Req r) {
		Member m = members.member(r);
		List<JSONObject> rows = new ArrayList<>();
		for (int i = st.comments.size() - 1; i >= 0; i--) {
			Comment c = st.comments.get(i);
			if (!c.memberId.equals(m.id)) {
				continue;
			}
			Goods g = st.goods.get(c.productId);
			int anonymous;
			try {
				anonymous = Integer.parseInt(c.isAnonymous);
			} catch (NumberFormatException e) {
				anonymous = 1;
			}
			rows.add(Reply.obj("id", c.id, "comment", c.comment, "productStar", c.productStar,
					"serviceStar", c.serviceStar, "deliverSpeedStar", c.deliverSpeedStar, "isAnonymous", anonymous,
					"gmtCreate", c.gmtCreate, "product", Reply.obj("id", g.id, "name", g.name, "image", g.image,
							"model", g.model)));
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	// ---------------------------------------------------------------- bill

	private JSONObject bills(Req r) {
		Member m = members.member(r);
		List<JSONObject> rows = new ArrayList<>();
		for (Bill b : st.bills) {
			if (b.memberId.equals(m.id)) {
				rows.add(Reply.obj("id", b.id, "name", b.name, "image", b.image, "cost", Store.moneyText(b.cost),
						"gmtCreate", b.gmtCreate, "orderNo", b.orderNo));
			}
		}
		return Reply.page(rows, r.intParam("page", 1), r.intParam("rows", 10));
	}

	private JSONObject billDetail(Req r) {
		for (Bill b : st.bills) {
			if (b.id.equals(r.paramOrEmpty("billId"))) {
				return Reply.ok("data", Reply.obj("id", b.id, "name", b.name, "image", b.image, "price", Store.moneyText(b.price),
						"quantity", Store.quantityText(b.quantity), "cost", Store.moneyText(b.cost), "address", b.address,
						"gmtCreate", b.gmtCreate, "orderNo", b.orderNo));
			}
		}
		return r.has("billId") ? Reply.fail(Reply.NO_RECORD) : Reply.fail(Reply.NO_ID);
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
