/*
 * Checks the Me tab for a freshly registered member who has placed one order paid on delivery. It
 * checks the member card, the message badge and the order badges, then that each row opens its own
 * screen. The order is placed before the tabs open, and the test waits until the to-deliver badge
 * reads 1 before it asserts anything else.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.me.bill.BillAct;
import com.garvero.community.view.activity.me.home.HomeAct;
import com.garvero.community.view.activity.me.order.MyOrderActivity;
import com.garvero.community.view.activity.me.order.OrderAct;

@RunWith(RobolectricTestRunner.class)
public class MePageTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void showsMemberCardAndBadgesAndEveryRowOpensItsScreen() {
		String phone = TestSupport.newPhone();
		Intent tabsIntent = TestSupport.register(phone, "王五", "abc12345", "锦绣花园");
		// An order paid on delivery: one order to deliver, and the stand-in's unread "order placed" message.
		assertEquals(2, MeFlow.placeOrder(TestSupport.prefs("config").getString("id", ""), phone, 2, null, "101"));

		MainTabsUpdateAct tabs = TestSupport.open(MainTabsUpdateAct.class, tabsIntent);
		TestSupport.click(tabs, R.id.fragment_me);
		// Page 4 of the tabs holds the Me page; its root view is used to find every row and badge.
		View page = ((MePage) TestSupport.page(tabs, 4)).getView();
		TestSupport.waitFor("the member detail", 20000,
				() -> "1".equals(MeFlow.badge(page.findViewById(R.id.order_btn_not_distribution))));
		assertEquals("王五", TestSupport.text(page, R.id.personal_name));
		assertEquals("¥0.00", TestSupport.text(page, R.id.personal_wallet_balance));
		assertEquals("1", MeFlow.badge(page.findViewById(R.id.personal_notifi_num)));
		// No order is out for delivery or waiting for a review, so those badges must not show at
		// all.
		assertNull(MeFlow.badge(page.findViewById(R.id.order_btn_distribution)));
		assertNull(MeFlow.badge(page.findViewById(R.id.order_btn_evaluation)));

		// A LinkedHashMap keeps insertion order, so the rows are clicked in the order listed.
		// Several rows map to the same order screen.
		Map<Integer, Class<? extends Activity>> rows = new LinkedHashMap<Integer, Class<? extends Activity>>();
		rows.put(R.id.personal_detail, MyInfoAct.class);
		rows.put(R.id.personal_order_txt, MyOrderActivity.class);
		rows.put(R.id.order_btn_not_distribution, MyOrderActivity.class);
		rows.put(R.id.order_btn_distribution, MyOrderActivity.class);
		rows.put(R.id.order_btn_received, MyOrderActivity.class);
		rows.put(R.id.order_btn_evaluation, MyOrderActivity.class);
		rows.put(R.id.personal_property_txt, HomeAct.class);
		rows.put(R.id.personal_car_txt, CarAct.class);
		rows.put(R.id.personal_team_txt, OrderAct.class);
		rows.put(R.id.personal_bill_txt, BillAct.class);
		rows.put(R.id.personal_evaluation_txt, GoodsEvaluateAct.class);
		rows.put(R.id.personal_favorite_txt, FavoriteAct.class);
		rows.put(R.id.personal_notifi_msg_txt, NotifyMsgActivity.class);
		rows.put(R.id.personal_history_txt, HistoryAct.class);
		rows.put(R.id.personal_message_txt, MessageAct.class);
		rows.put(R.id.personal_address_manage_txt, AddressAct.class);
		rows.put(R.id.personal_help_txt, HelpActivity.class);
		rows.put(R.id.personal_agreement_txt, HelpDetailActivity.class);
		// Empties the queue of started activities first, so starts made while the tabs opened are
		// not mistaken for a row's screen.
		shadowOf(tabs).clearNextStartedActivities();
		for (Map.Entry<Integer, Class<? extends Activity>> row : rows.entrySet()) {
			page.findViewById(row.getKey()).performClick();
			TestSupport.started(tabs, row.getValue());
		}
	}
}
