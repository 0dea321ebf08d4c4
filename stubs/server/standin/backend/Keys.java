/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * The DES3 key literals, exactly as they stand in the app's code, and which one each endpoint uses.
 * The cipher itself is the app's own class com.garvero.community.security.DES3.
 *
 * The app encrypts and decrypts the same data with different literals in different screens, and
 * several screens call the same endpoint. Where screens that decrypt a reply differ, they differ in
 * the placeholder host they call, so the table is keyed by endpoint and host. On the request side
 * every key listed for the endpoint is tried, the one of the calling host first.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.garvero.community.security.DES3;

final class Keys {

	// ---- the literals (file where each one is used, for finding them again) ----
	/** SecondSigupAct.DES_KEY, MePage, HttpPortConTool addAddress/getAddressList/getList */
	static final String DES3_KEY_PLACEHOLDER_24B = "DES3_KEY_PLACEHOLDER_24B";
	/** LoginAct, AllOrderAct, ApplyPayPasswordActivity, ChooseGroupAct, HttpPortConTool.postClientUserReg */
	static final String DES3_KEY_PLACEHOLDER = "DES3_KEY_PLACEHOLDER";
	/** HttpPortConTool login/edit/findMyPassword/memberDetail/verifyCode/getOrderDetail */
	static final String YOUR_DES3_KEY_PLACEHOLDER = "YOUR_DES3_KEY_PLACEHOLDER";
	/** FirstSigupAct, FindPwdAct, FindPwdAct2, SureAct (order JSON) */
	static final String YOUR_DES3_KEY = "YOUR_DES3_KEY";
	/** HttpPortConTool editAddress, setPayPassword, modifyPayPassword */
	static final String REPLACE_WITH_24CHAR_KEY = "REPLACE_WITH_24CHAR_KEY!";
	/** HttpPortConTool repairDetail (repairNo) */
	static final String REPLACE_WITH_DES3_KEY_24 = "REPLACE_WITH_DES3_KEY_24";
	/** ParseJson.parseHousekeeperList */
	static final String REPLACE_WITH_24_CHAR_KEY = "REPLACE_WITH_24_CHAR_KEY";
	/** PaidOrderAct, WaitEvaluateAct */
	static final String YOUR_3DES_KEY = "YOUR_3DES_KEY";
	/** ResetPayPasswordActivity */
	static final String REPLACE_WITH_24_BYTE_KEY = "REPLACE_WITH_24_BYTE_KEY";
	/** ChangeZoneAct.DESEncrypt, AddAddressAct.DES_KEY */
	static final String CHANGE_ZONE_KEY = "<DES3_KEY>";

	private static final String ANY = "*";

	/** endpoint -> host -> key, for parameters the app encrypts. */
	private static final Map<String, Map<String, String>> REQUEST = new LinkedHashMap<>();
	/** endpoint -> host -> key, for reply fields the app decrypts. */
	private static final Map<String, Map<String, String>> REPLY = new LinkedHashMap<>();

	static {
		// member: codes and accounts
		req("member/clientVerifyCode", "api.example", YOUR_DES3_KEY); // FirstSigupAct, FindPwdAct
		req("member/clientVerifyCode", "api.service.example", DES3_KEY_PLACEHOLDER); // ApplyPayPasswordActivity
		req("member/clientVerifyCode", "api.server.example", YOUR_DES3_KEY_PLACEHOLDER); // HttpPortConTool (SureAct)
		req("member/validateVerifyCode", "api.example", YOUR_DES3_KEY);
		req("member/validateVerifyCode", "api.service.example", DES3_KEY_PLACEHOLDER);
		req("member/clientUserReg", "server.example", DES3_KEY_PLACEHOLDER_24B); // SecondSigupAct
		req("member/clientUserReg", "service.example", DES3_KEY_PLACEHOLDER); // HttpPortConTool
		reply("member/clientUserReg", ANY, DES3_KEY_PLACEHOLDER_24B); // SecondSigupAct
		req("member/clientUserLogin", ANY, YOUR_DES3_KEY_PLACEHOLDER);
		reply("member/clientUserLogin", ANY, DES3_KEY_PLACEHOLDER); // LoginAct
		req("member/getMemberDetail", ANY, YOUR_DES3_KEY_PLACEHOLDER);
		reply("member/getMemberDetail", ANY, DES3_KEY_PLACEHOLDER_24B); // MePage
		req("member/clientUserEdit", "api.server.example", YOUR_DES3_KEY_PLACEHOLDER); // HttpPortConTool
		req("member/findMyPassword", ANY, YOUR_DES3_KEY); // FindPwdAct2
		req("member/findPayPassword", ANY, REPLACE_WITH_24_BYTE_KEY); // ResetPayPasswordActivity
		req("member/setPayPassword", ANY, REPLACE_WITH_24CHAR_KEY);
		req("member/modifyPayPassword", ANY, REPLACE_WITH_24CHAR_KEY);
		// addresses
		req("member/addAddress", ANY, DES3_KEY_PLACEHOLDER_24B);
		req("member/editAddress", ANY, REPLACE_WITH_24CHAR_KEY);
		reply("member/getAddressList", ANY, DES3_KEY_PLACEHOLDER_24B);
		// orders: fields inside the "order" JSON
		req("member/submitOrder", ANY, YOUR_DES3_KEY); // SureAct
		req("member/submitOrderByPassword", ANY, YOUR_DES3_KEY); // SureAct
		reply("member/getOrderDetail", "api.example", DES3_KEY_PLACEHOLDER); // AllOrderAct
		reply("member/getOrderDetail", "shop.example", YOUR_3DES_KEY); // PaidOrderAct, WaitEvaluateAct
		reply("member/getOrderDetail", "api.server.example", YOUR_DES3_KEY_PLACEHOLDER); // HttpPortConTool (NoPayOrderAct)
		// communities
		req("apartment/getList", ANY, DES3_KEY_PLACEHOLDER_24B); // HttpPortConTool
		reply("apartment/getList", ANY, CHANGE_ZONE_KEY); // ChangeZoneAct, AddAddressAct
		// property service
		req("repair/repairDetail", ANY, REPLACE_WITH_DES3_KEY_24);
		// housekeepers and chat rooms
		reply("employee/loadEmployees", ANY, REPLACE_WITH_24_CHAR_KEY); // ParseJson.parseHousekeeperList
		reply("apartment/getStewardList", ANY, DES3_KEY_PLACEHOLDER); // ChooseGroupAct
		req("room/addRoom", ANY, DES3_KEY_PLACEHOLDER); // ChooseGroupAct
		req("room/joinRoom", ANY, DES3_KEY_PLACEHOLDER); // ChooseGroupAct
	}

	private static void req(String endpoint, String host, String key) {
		REQUEST.computeIfAbsent(endpoint, x -> new LinkedHashMap<>()).put(host, key);
	}

	private static void reply(String endpoint, String host, String key) {
		REPLY.computeIfAbsent(endpoint, x -> new LinkedHashMap<>()).put(host, key);
	}

	/** "/client/member/clientUserLogin.action" -> "member/clientUserLogin" */
	static String endpoint(String path) {
		String p = path;
		if (p.startsWith("/client/")) {
			p = p.substring(8);
		} else if (p.startsWith("/butler/")) {
			p = p.substring(8);
		} else if (p.startsWith("/")) {
			p = p.substring(1);
		}
		if (p.endsWith(".action")) {
			p = p.substring(0, p.length() - 7);
		}
		return p.trim();
	}

	/**
	 * Decrypts a value that the app encrypted for this request's endpoint. Returns "" for an empty
	 * value and null when no key of the endpoint opens it.
	 */
	static String dec(Req r, String cipher) {
		if (cipher == null) {
			return null;
		}
		if (cipher.isEmpty()) {
			return "";
		}
		for (String key : candidates(r)) {
			String plain = DES3.desDecrypt(cipher, key);
			if (plain != null && !plain.isEmpty() && sane(plain)) {
				return plain;
			}
		}
		return null;
	}

	/** Decrypted request parameter (null when absent or unreadable). */
	static String param(Req r, String name) {
		return dec(r, r.param(name));
	}

	/** Encrypts a reply field with the key that the app's parser for this endpoint and host uses. */
	static String enc(Req r, String plain) {
		if (plain == null) {
			plain = "";
		}
		Map<String, String> byHost = REPLY.getOrDefault(endpoint(r.path), Map.of());
		String key = byHost.containsKey(r.host) ? byHost.get(r.host) : byHost.get(ANY);
		if (key == null) {
			throw new IllegalStateException("no reply key for " + r.host + " " + r.path);
		}
		return DES3.desEncrypt(plain, key);
	}

	private static List<String> candidates(Req r) {
		List<String> out = new ArrayList<>();
		Map<String, String> byHost = REQUEST.get(endpoint(r.path));
		if (byHost != null) {
			if (byHost.containsKey(r.host)) {
				out.add(byHost.get(r.host));
			}
			for (String k : byHost.values()) {
				if (!out.contains(k)) {
					out.add(k);
				}
			}
		}
		return out;
	}

	/** A wrong key gives "" or, rarely, bytes that are not readable text. */
	private static boolean sane(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\uFFFD' || (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t')) {
				return false;
			}
		}
		return true;
	}

	private Keys() {
	}
}
