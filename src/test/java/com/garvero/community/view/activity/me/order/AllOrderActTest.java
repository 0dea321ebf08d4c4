/*
 * Checks that cancelling an order already received is refused. It logs in and opens the order
 * detail directly, with the extras the order list passes for the seeded received order. Once the
 * order number shows, it taps the cancel button and expects the screen to finish, an error toast
 * to show and the server's orderStatus to stay "5".
 */
package com.garvero.community.view.activity.me.order;

import static com.garvero.community.TestSupport.waitFor;
import static com.garvero.community.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AllOrderActTest {

	/** A received order (paid on delivery) can't be cancelled: the stand-in refuses and the screen says so. */
	@Test
	public void cancelOfAReceivedOrderIsRefused() {
		// The detail request needs a logged-in member.
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// as the list's "订单详情" opens it: order id, orderStatus, isDelivery
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AllOrderAct.class)
				.putExtra("strOrderId", OrderFlow.RECEIVED).putExtra("strOrderType", "5").putExtra("strOrderStatus", "3");
		// Started from this intent alone, without going through the order list.
		AllOrderAct act = TestSupport.open(i);
		View v = act.getWindow().getDecorView();
		// The order number showing means the detail has loaded before the button is tapped.
		waitFor("order detail", 20000, () -> "201505300001".equals(text(v, R.id.personal_order_delivery_ordernumber)));
		act.findViewById(R.id.personal_order_delivery_btn).performClick();
		// The screen is already finishing right after the tap, before the refusal toast arrives.
		assertTrue(act.isFinishing());
		TestSupport.awaitToast("取消订单失败");
		// The server still reports orderStatus "5", so the refused cancel changed nothing.
		assertEquals("5", OrderFlow.order(OrderFlow.RECEIVED).getString("orderStatus"));
	}
}
