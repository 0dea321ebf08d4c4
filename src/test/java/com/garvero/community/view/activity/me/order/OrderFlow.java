package com.garvero.community.view.activity.me.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.ShopSupport;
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

	/**
	 * Buys one of the goods as a user does: goods detail → buy now → SureAct → member card with the pay password.
	 * Returns the new order's id (the member's newest order on the stand-in).
	 */
	static String buy(String goodsId) {
		String before = newestOrderId();
		SureAct sure = TestSupport.open(buyNow(goodsId));
		TextView receiver = sure.findViewById(R.id.personal_order_sure_name);
		TestSupport.waitFor("delivery address", 20000, () -> receiver.getText().length() > 0);
		pay(sure, "123123");
		TestSupport.waitFor("order paid", 20000, sure::isFinishing);
		String id = newestOrderId();
		if (id.equals(before)) {
			throw new AssertionError("no new order");
		}
		return id;
	}

	/** The confirmation of one goods, as the goods detail's "buy now" opens it. */
	static Intent buyNow(String id) {
		ParticularsActUpdate detail = ShopSupport.detail(id);
		detail.findViewById(R.id.supermarket_particulars_buy).performClick();
		return TestSupport.started(detail, SureAct.class);
	}

	/** Confirms the order and enters the pay password in the dialog that asks for it. */
	static void pay(SureAct sure, String password) {
		Button confirm = (Button) sure.findViewById(R.id.personal_order_sure_sure);
		assertTrue(confirm.isClickable());
		confirm.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.order_sure_dialog_pw)).setText(password);
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			Button b = dialog.getButton(which);
			if (b != null && "确定".contentEquals(b.getText())) {
				b.performClick();
			}
		}
	}

	/** The member's orders on the stand-in, newest first. */
	static JSONArray orders() {
		return TestSupport.backend("member/getOrderList.action?memberId=" + MEMBER + "&page=1&rows=999")
				.getJSONArray("list");
	}

	static String newestOrderId() {
		return orders().getJSONObject(0).getString("id");
	}

	static JSONObject order(String id) {
		return TestSupport.backend("member/getOrderDetail.action?memberId=" + MEMBER + "&orderId=" + id)
				.getJSONObject("data");
	}

	/**
	 * Moves an order on as the housekeeper and the buyer would, which no screen of the app does: the stand-in's
	 * test-only dispatch, then the receipt the app's HttpPortConTool.getFinishOrder would send.
	 */
	static void deliver(String orderId) {
		if (!TestSupport.json("http://api.example:8090/standin/order/dispatch?orderId=" + orderId)
				.getBooleanValue("success")
				|| !TestSupport.backend("member/finishOrder.action?memberId=" + MEMBER + "&orderId=" + orderId)
						.getBooleanValue("success")) {
			throw new AssertionError("order " + orderId + " not delivered");
		}
	}
}
