/*
 * Checks the push path end to end. A newly registered member logs in, the test runs by hand the
 * OnlineService that the login started, the backend pushes a message, and tapping the resulting
 * notification opens DDpushAct. Type 1 pushes show their content as plain text. Type 2 pushes
 * carry a JSON body of channels and products that DDpushAct lays out and links to goods pages. The
 * service controller is kept in a field so the After method can stop its push client.
 */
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

import java.lang.reflect.Field;

import org.ddpush.im.v1.client.appuser.TCPClientBase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.ddpush.OnlineService;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

/**
 * Push messages: the stand-in pushes to a member's device (push server on 9967), OnlineService shows the
 * notification, and its tap opens DDpushAct.
 */
@RunWith(RobolectricTestRunner.class)
public class DDpushActTest {

	private ServiceController<OnlineService> service;

	/** The service leaves its push client running when destroyed: the test stops the client's thread itself. */
	@After
	public void stopPushClient() throws Exception {
		if (service != null) {
			// The client is private, so it is read by reflection; renaming the field myTcpClient
			// breaks this teardown.
			Field client = OnlineService.class.getDeclaredField("myTcpClient");
			client.setAccessible(true);
			((TCPClientBase) client.get(service.get())).stop();
		}
	}

	@Test
	public void loginStartsPushServiceAndTextPushShowsInDDpushAct() throws Exception {
		String phone = newMemberOnThisDevice();
		TestSupport.login(phone, TestSupport.PASSWORD);
		// The service is started after login, since the login is what queued its start Intent.
		startPushService();

		JSONObject reply = pushWhenOnline(phone, "物业通知", "明天上午停水，请提前储水。", "1", null);
		// Besides success, which pushWhenOnline waits for, the reply must also report delivered.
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
	public void promotionPushShowsInDDpushActWithItsDetail() throws Exception {
		String phone = newMemberOnThisDevice();
		TestSupport.login(phone, TestSupport.PASSWORD);
		startPushService();

		String body = "{\"topImage\":\"/banner/si1.png\",\"topProductId\":\"101\",\"msgList\":[{\"channel\":\"水果\","
				+ "\"product\":[{\"id\":\"101\",\"name\":\"红富士苹果\",\"image\":\"/goods/101.png\",\"price\":\"12.80\"},"
				+ "{\"id\":\"103\",\"name\":\"赣南脐橙\",\"image\":\"/goods/103.png\",\"price\":\"9.90\"},"
				+ "{\"id\":\"109\",\"name\":\"东北大米 5kg\",\"image\":\"/goods/109.png\",\"price\":\"45.00\"}]}]}";
		// Type 2 marks a promotion; DDpushAct builds its layout from the body.
		pushWhenOnline(phone, "今日特惠", "水果低至九折", "2", body);

		DDpushAct act = open(notification());
		// For a promotion the plain text view is hidden, and the content is filled in once the
		// detail loads.
		assertEquals(View.GONE, act.findViewById(R.id.chat_ddpush_text).getVisibility());
		ViewGroup content = (ViewGroup) act.findViewById(R.id.chat_ddpush_content);
		TestSupport.waitFor("message detail", 10000, () -> content.getChildCount() > 0);
		for (String text : new String[] { "水果", "红富士苹果", "赣南脐橙", "东北大米 5kg", "9.90" }) {
			assertTrue(text, TestSupport.shows(content, text));
		}

		// a product opens its goods page
		View row = ((ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(1)).getChildAt(0);
		row.performClick();
		assertEquals("109", TestSupport.started(act, ParticularsActUpdate.class).getStringExtra("id"));
	}

	/** Runs OnlineService with the Intent that the login started it with (CMD RESET). */
	private void startPushService() {
		Intent started = null;
		Intent i;
		// Every queued service start is drained, and the last one naming OnlineService is kept, so
		// starts of other services are skipped.
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			if (OnlineService.class.getName().equals(i.getComponent().getClassName())) {
				started = i;
			}
		}
		assertNotNull("login starts OnlineService", started);
		assertEquals("RESET", started.getStringExtra("CMD"));
		// startCommand(0, 1) delivers the Intent with no flags as start id 1, as for a first
		// start.
		service = Robolectric.buildService(OnlineService.class, started).create().startCommand(0, 1);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a member through the app's screens on a device of its own (its id goes with the registration). */
	private static String newMemberOnThisDevice() {
		String phone = TestSupport.newPhone();
		// The device id is derived from the phone number, so each new phone gets a device id of
		// its own.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + phone);
		TestSupport.register(phone, "推送", TestSupport.PASSWORD, "锦绣花园");
		return phone;
	}

	/** Pushes through the stand-in (stand-in only path /standin/push) once the member's device is connected. */
	private static JSONObject pushWhenOnline(String phone, String title, String content, String type, String body) {
		// A one-element array lets the lambda hand back the last reply; the push is retried until
		// success, up to 15000 ms, while the client comes online.
		JSONObject[] reply = new JSONObject[1];
		TestSupport.waitFor("push client online", 15000, () -> {
			reply[0] = TestSupport.json("http://api.example:8090/standin/push", "phone", phone, "title", title,
					"content", content, "type", type, "body", body == null ? "" : body);
			return reply[0].getBooleanValue("success");
		});
		return reply[0];
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.waitFor("notification", 10000, () -> shadowOf(nm).getAllNotifications().size() > 0);
		// Only the first posted notification is returned.
		return shadowOf(nm).getAllNotifications().get(0);
	}

	/** Taps the notification: starts what its PendingIntent names. */
	private static DDpushAct open(Notification n) {
		// The saved Intent of the content PendingIntent is what a tap would start, and it must
		// name DDpushAct.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DDpushAct.class.getName(), tap.getComponent().getClassName());
		return TestSupport.open(tap);
	}
}
