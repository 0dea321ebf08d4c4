package com.garvero.community.view.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.ddpush.OnlineService;
import com.garvero.community.security.DES3;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

/**
 * Push messages: the stand-in pushes to a member's device (push server on 9967), OnlineService shows the
 * notification, and its tap opens DDpushAct.
 */
@RunWith(RobolectricTestRunner.class)
public class DDpushActTest {

	private ServiceController<OnlineService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy(); // stops the push client's thread
		}
	}

	@Test
	public void loginStartsPushServiceAndTextPushShowsInDDpushAct() throws Exception {
		String phone = newMemberOnThisDevice();
		TestSupport.login(phone, TestSupport.PASSWORD);
		Intent started = null;
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			if (OnlineService.class.getName().equals(i.getComponent().getClassName())) {
				started = i;
			}
		}
		assertNotNull("login starts OnlineService", started);
		service = Robolectric.buildService(OnlineService.class, started).create().startCommand(0, 1);

		JSONObject reply = pushWhenOnline(phone, "物业通知", "明天上午停水，请提前储水。", "1", null);
		assertTrue(reply.getBooleanValue("delivered"));
		Notification n = notification();
		assertEquals("物业通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("明天上午停水，请提前储水。", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		DDpushAct act = open(n);
		TextView text = (TextView) act.findViewById(R.id.chat_ddpush_text);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("明天上午停水，请提前储水。", text.getText().toString());
	}

	@Test
	public void restartedServiceGetsPromotionAndDDpushActFetchesItsDetail() throws Exception {
		String phone = newMemberOnThisDevice();
		TestSupport.login(phone, TestSupport.PASSWORD);
		// the system restarts a killed START_STICKY service without an intent
		service = Robolectric.buildService(OnlineService.class).create();
		service.get().onStartCommand(null, 0, 1);

		String body = "{\"topImage\":\"/banner/si1.png\",\"topProductId\":\"101\",\"msgList\":[{\"channel\":\"水果\","
				+ "\"product\":[{\"id\":\"101\",\"name\":\"红富士苹果\",\"image\":\"/goods/101.png\",\"price\":\"12.80\"},"
				+ "{\"id\":\"103\",\"name\":\"赣南脐橙\",\"image\":\"/goods/103.png\",\"price\":\"9.90\"},"
				+ "{\"id\":\"109\",\"name\":\"东北大米 5kg\",\"image\":\"/goods/109.png\",\"price\":\"45.00\"}]}]}";
		pushWhenOnline(phone, "今日特惠", "水果低至九折", "2", body);

		DDpushAct act = open(notification());
		assertEquals(View.GONE, act.findViewById(R.id.chat_ddpush_text).getVisibility());
		ViewGroup content = (ViewGroup) act.findViewById(R.id.chat_ddpush_content);
		TestSupport.waitFor("message detail", 10000, () -> content.getChildCount() > 0);
		List<String> texts = new ArrayList<>();
		texts(content, texts);
		assertTrue(texts.toString(), texts.contains("水果"));
		assertTrue(texts.toString(), texts.contains("红富士苹果") && texts.contains("赣南脐橙")
				&& texts.contains("东北大米 5kg") && texts.contains("9.90"));

		// a product opens its goods page
		View row = ((ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(1)).getChildAt(0);
		row.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ParticularsActUpdate.class.getName(), next.getComponent().getClassName());
		assertEquals("109", next.getStringExtra("id"));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a member (SMS code, then registration, as SecondSigupAct does) and gives this device an id. */
	private static String newMemberOnThisDevice() throws Exception {
		String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + phone);
		String key = "YOUR_DES3_KEY";
		call("http://api.example:8090/client/member/clientVerifyCode.action",
				"telephone", DES3.desEncrypt(phone, key), "typeCode", "2");
		String code = call("http://api.example:8090/standin/sms", "phone", phone).getString("code");
		call("http://api.example:8090/client/member/validateVerifyCode.action",
				"telephone", DES3.desEncrypt(phone, key), "authCode", DES3.desEncrypt(code, key));
		key = "DES3_KEY_PLACEHOLDER_24B";
		call("http://server.example:8090/client/member/clientUserReg.action",
				"telephone", DES3.desEncrypt(phone, key), "password", DES3.desEncrypt(TestSupport.PASSWORD, key),
				"confirmPassword", DES3.desEncrypt(TestSupport.PASSWORD, key), "name", DES3.desEncrypt("推送", key),
				"apmCode", DES3.desEncrypt("1001", key));
		return phone;
	}

	/** Pushes through the stand-in (stand-in only path /standin/push) once the member's device is connected. */
	private static JSONObject pushWhenOnline(String phone, String title, String content, String type, String body) {
		JSONObject[] reply = new JSONObject[1];
		TestSupport.waitFor("push client online", 15000, () -> {
			try {
				reply[0] = get("http://api.example:8090/standin/push", "phone", phone, "title", title,
						"content", content, "type", type, "body", body == null ? "" : body);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return reply[0].getBooleanValue("success");
		});
		return reply[0];
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.waitFor("notification", 10000, () -> shadowOf(nm).getAllNotifications().size() > 0);
		return shadowOf(nm).getAllNotifications().get(0);
	}

	/** Taps the notification: starts what its PendingIntent names. */
	private static DDpushAct open(Notification n) {
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DDpushAct.class.getName(), tap.getComponent().getClassName());
		return Robolectric.buildActivity(DDpushAct.class, tap).setup().get();
	}

	private static void texts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A stand-in call that must succeed. */
	private static JSONObject call(String url, String... kv) throws Exception {
		JSONObject reply = get(url, kv);
		assertTrue(url + " " + reply, !reply.containsKey("success") || reply.getBooleanValue("success"));
		return reply;
	}

	private static JSONObject get(String url, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url + q).openConnection();
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return JSON.parseObject(s.useDelimiter("\\A").next());
		} finally {
			conn.disconnect();
		}
	}
}
