package com.garvero.community.view.activity.me.order;

import static com.garvero.community.TestSupport.waitFor;
import static com.garvero.community.view.activity.me.order.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garvero.community.R;

@RunWith(RobolectricTestRunner.class)
public class AllOrderActTest {

	/** A received order (paid on delivery) can't be cancelled: the stand-in refuses and the screen says so. */
	@Test
	public void cancelOfAReceivedOrderIsRefused() {
		OrderFlow.login();
		// as the list's "订单详情" opens it: order id, orderStatus, isDelivery
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AllOrderAct.class)
				.putExtra("strOrderId", OrderFlow.RECEIVED).putExtra("strOrderType", "5").putExtra("strOrderStatus", "3");
		AllOrderAct act = (AllOrderAct) OrderFlow.start(AllOrderAct.class, i);
		View v = act.getWindow().getDecorView();
		waitFor("order detail", 20000, () -> "201505300001".equals(text(v, R.id.personal_order_delivery_ordernumber)));
		act.findViewById(R.id.personal_order_delivery_btn).performClick();
		assertTrue(act.isFinishing());
		waitFor("cancel reply", 20000, () -> ShadowToast.showedToast("取消订单失败"));
		assertEquals("5", OrderFlow.order(OrderFlow.RECEIVED).getString("orderStatus"));
	}
}
