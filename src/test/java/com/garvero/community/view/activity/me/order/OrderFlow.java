package com.garvero.community.view.activity.me.order;

import static com.garvero.community.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

/** Orders made through the app for the order tests, and the stand-in's view of them. */
final class OrderFlow {

	/** The seeded member's id on the stand-in, and goods 107 (土豆, 2.60). */
	static final String MEMBER = "1", GOODS = "107";
	/** Seeded orders of the member (read only): received and waiting for its review; cash on delivery, on its way. */
	static final String RECEIVED = "9001", CASH_ON_WAY = "9002";

	private OrderFlow() {
	}

	static void login() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
	}

	/**
	 * Buys one of the goods as a user does: goods detail → buy now → SureAct → member card with the pay password.
	 * Returns the new order's id (the member's newest order on the stand-in).
	 */
	static String buy(String goodsId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ParticularsActUpdate.class).putExtra("id", goodsId);
		ParticularsActUpdate detail = Robolectric.buildActivity(ParticularsActUpdate.class, i).setup().get();
		TextView name = detail.findViewById(R.id.supermarket_particlars_names);
		String before = newestOrderId();
		waitFor("goods detail", 20000, () -> name.getText().length() > 0);
		detail.findViewById(R.id.supermarket_particulars_buy).performClick();
		SureAct sure = Robolectric.buildActivity(SureAct.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		TextView receiver = sure.findViewById(R.id.personal_order_sure_name);
		waitFor("delivery address", 20000, () -> receiver.getText().length() > 0);
		sure.findViewById(R.id.personal_order_sure_sure).performClick();
		AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) pay.findViewById(R.id.order_sure_dialog_pw)).setText("123123");
		pay.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor("order paid", 20000, sure::isFinishing);
		String id = newestOrderId();
		if (id.equals(before)) {
			throw new AssertionError("no new order");
		}
		return id;
	}

	static String newestOrderId() {
		return get("member/getOrderList", "memberId=" + MEMBER + "&orderType=7&page=1&rows=1")
				.getJSONArray("list").getJSONObject(0).getString("id");
	}

	static JSONObject order(String id) {
		return get("member/getOrderDetail", "memberId=" + MEMBER + "&orderId=" + id).getJSONObject("data");
	}

	/** A GET to the stand-in as the app sends it (http://api.example:8090/client/...action?...). */
	static JSONObject get(String endpoint, String query) {
		return fetch("http://api.example:8090/client/" + endpoint + ".action?" + query);
	}

	/**
	 * Moves an order on as the housekeeper and the buyer would, which no screen of the app does: the stand-in's
	 * test-only dispatch, then the receipt the app's HttpPortConTool.getFinishOrder would send.
	 */
	static void deliver(String orderId) {
		if (!fetch("http://api.example:8090/standin/order/dispatch?orderId=" + orderId).getBooleanValue("success")
				|| !get("member/finishOrder", "memberId=" + MEMBER + "&orderId=" + orderId).getBooleanValue("success")) {
			throw new AssertionError("order " + orderId + " not delivered");
		}
	}

	private static JSONObject fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
				return JSON.parseObject(s.useDelimiter("\\A").next());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The row views the list shows now. */
	static View row(ListView list, int position) {
		scrollTo(list, position);
		waitFor("row " + position, 20000, () -> list.getFirstVisiblePosition() <= position
				&& list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls the list to a position and lets the next frame lay it out. */
	static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static Activity start(Class<? extends Activity> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
