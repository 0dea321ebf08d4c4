/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * Reply builders. The app reads `success` as a JSON boolean and `msg` as a numeric code held in
 * a JSON string ("2" = success; other codes are the ones utils/ShowMessage maps to text).
 */
package standin.backend;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Reply {

	/** Success codes and the error codes used here (text as in the app's ShowMessage). */
	static final int OK = 2, FAIL = 1, UNSUPPORTED = 0, NO_FILE = 3, NO_PRODUCT_ID = 5, NO_PRODUCT = 6,
			NO_USER = 7, NO_PASSWORD = 8, WRONG_PASSWORD = 9, NO_MEMBER = 10, NO_CODE = 12, BAD_PASSWORD = 13,
			NO_CONFIRM = 14, BAD_PHONE = 16, CODE_EXPIRED = 17, WRONG_CODE = 18, PASSWORDS_DIFFER = 19,
			BAD_NAME = 20, MEMBER_EXISTS = 21, NO_PHONE = 23, BAD_TYPE_CODE = 24, NO_MEMBER_ID = 25,
			NO_APM_ID = 26, NO_OLD_PASSWORD = 28, BAD_PARAM = 30, NO_CONSIGNEE = 31,
			NO_CONSIGNEE_PHONE = 32, NO_CONSIGNEE_ADDRESS = 33, BAD_PAY_METHOD = 36, BAD_ORDER_GOODS = 40,
			BAD_QUANTITY = 41, NO_ORDER_ID = 42, NO_ORDER = 43, ALREADY_CANCELLED = 44, DONE_NO_CANCEL = 45,
			ALREADY_FAVOURITE = 47, NOT_FINISHED = 51, ALREADY_REVIEWED = 52, NO_ID = 53, ALREADY_RECEIVED = 55,
			NOT_DELIVERED = 56, NO_CARD = 60, CARD_FROZEN = 61,
			LOW_BALANCE = 62, NO_RECORD = 63, BAD_ADDRESS = 64, BAD_CONTACT = 65, RECORD_EXISTS = 67,
			TOO_FREQUENT = 68, LOW_STOCK = 69, PRODUCT_REVIEWED = 70, WRONG_PAY_PASSWORD = 81, BAD_FILE = 82,
			NO_DEVICE_TYPE = 83, NO_OWNER_ID = 86, NO_REPAIR_DESC = 87, NO_OWNER = 88, NO_NOTICE = 89,
			NO_REPAIR = 90, NO_TITLE = 92, OWNER_EXISTS = 95, NO_BUILDING = 98, NO_ROOM = 100,
			ROOM_MEMBER_EXISTS = 102, NO_COMMUNITY = 103, NO_SUCH_BUILDING = 104, NO_SUCH_ROOM = 106;

	/** An ordered object from key/value pairs. */
	static JSONObject obj(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	static JSONObject ok(Object... kv) {
		JSONObject j = obj("success", true, "msg", String.valueOf(OK));
		j.putAll(obj(kv));
		return j;
	}

	static JSONObject fail(int code) {
		return obj("success", false, "msg", String.valueOf(code));
	}

	/** Thrown by handlers to answer with an error code. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super("msg " + code, null, false, false);
			this.code = code;
		}
	}

	static Fail err(int code) {
		return new Fail(code);
	}

	/** A paged list reply: total = all rows, list = rows of the page (page from 1). */
	static JSONObject page(List<JSONObject> all, int page, int rows) {
		if (page < 1) {
			page = 1;
		}
		if (rows < 1) {
			rows = 10;
		}
		JSONArray list = new JSONArray();
		int from = (page - 1) * rows;
		for (int i = from; i < all.size() && i < from + rows; i++) {
			list.add(all.get(i));
		}
		return ok("total", all.size(), "list", list);
	}

	static JSONArray arr(List<?> items) {
		JSONArray a = new JSONArray();
		a.addAll(items);
		return a;
	}

	private Reply() {
	}
}
