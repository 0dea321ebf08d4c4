/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * SMS verification codes. The SMS gateway is a host we don't have: each code "sent" is appended to
 * the outbox file (system property standin.outbox, default target/sms-outbox.txt) as "phone code",
 * and kept for GET /standin/sms?phone=... .
 *
 * Rules: 6 random digits, valid 5 minutes, one code per phone and purpose per 60 s (msg 68), 5 wrong tries
 * spoil it (msg 17). A validated code allows exactly one follow-up call of its purpose (typeCode
 * 2 = registration, 1 = password / pay password recovery) within 10 minutes; the follow-up calls
 * (clientUserReg, findMyPassword, findPayPassword) carry no code themselves.
 */
package standin.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class Sms {

	private static final long VALID_MS = 5 * 60_000L, RESEND_MS = 60_000L, FOLLOW_UP_MS = 10 * 60_000L;
	private static final int MAX_TRIES = 5;

	private static final class Code {
		String code, typeCode;
		long sentAt;
		int tries;
		boolean used;
	}

	private final Path outbox;
	private final Store store;
	/** phone -> codes sent, oldest first */
	private final Map<String, List<Code>> sent = new HashMap<>();
	/** phone -> (typeCode of the validated code, time validated) */
	private final Map<String, Object[]> validated = new HashMap<>();

	Sms(Path outbox, Store store) {
		this.outbox = outbox;
		this.store = store;
	}

	/** Sends a new code; returns the msg code to answer with. */
	int send(String phone, String typeCode) throws IOException {
		List<Code> list = sent.computeIfAbsent(phone, x -> new ArrayList<>());
		long now = System.currentTimeMillis();
		for (Code earlier : list) {
			if (earlier.typeCode.equals(typeCode) && now - earlier.sentAt < RESEND_MS) {
				return Reply.TOO_FREQUENT;
			}
		}
		Code c = new Code();
		c.code = store.randomDigits(6);
		c.typeCode = typeCode;
		c.sentAt = now;
		list.add(c);
		if (outbox.getParent() != null) {
			Files.createDirectories(outbox.getParent());
		}
		Files.write(outbox, (phone + " " + c.code + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return Reply.OK;
	}

	/** Checks a code typed by the user; on success the phone may make one follow-up call. */
	int validate(String phone, String code) {
		if (code == null || code.isEmpty()) {
			return Reply.NO_CODE;
		}
		List<Code> list = sent.get(phone);
		if (list == null || list.isEmpty()) {
			return Reply.CODE_EXPIRED;
		}
		Code c = list.get(list.size() - 1);
		if (c.used || c.tries >= MAX_TRIES || System.currentTimeMillis() - c.sentAt > VALID_MS) {
			return Reply.CODE_EXPIRED;
		}
		if (!c.code.equals(code)) {
			c.tries++;
			return Reply.WRONG_CODE;
		}
		c.used = true;
		validated.put(phone, new Object[] { c.typeCode, System.currentTimeMillis() });
		return Reply.OK;
	}

	/** Checks and spends the code in one step (the old order path sends the code with the order). */
	int validateAndUse(String phone, String code, String typeCode) {
		int r = validate(phone, code);
		if (r == Reply.OK) {
			return use(phone, typeCode) ? Reply.OK : Reply.CODE_EXPIRED;
		}
		return r;
	}

	/** True once per validated code of this purpose, within the follow-up window. */
	boolean use(String phone, String typeCode) {
		Object[] v = validated.get(phone);
		if (v == null || !typeCode.equals(v[0])
				|| System.currentTimeMillis() - (Long) v[1] > FOLLOW_UP_MS) {
			return false;
		}
		validated.remove(phone);
		return true;
	}

	/** For GET /standin/sms: the latest code sent to a phone ("" when none). */
	JSONObject query(String phone) {
		List<Code> list = sent.get(phone);
		return Reply.obj("phone", phone, "code", list == null ? "" : list.get(list.size() - 1).code);
	}
}
