package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		MeFlow.closeAll();
	}

	@Test
	public void showsMemberCardAndBadgesAndEveryRowOpensItsScreen() {
		String phone = MeFlow.newPhone();
		Intent tabsIntent = MeFlow.register(phone, "王五", "abc12345", "锦绣花园");
		// An order paid on delivery: one order to deliver, and the stand-in's unread "order placed" message.
		assertEquals(2, MeFlow.placeOrder(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("id", ""), phone, 2, null, "101"));

		MainTabsUpdateAct tabs = MeFlow.open(MainTabsUpdateAct.class, tabsIntent);
		MeFlow.click(tabs, R.id.fragment_me);
		MePage me = (MePage) tabs.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragement_content_viewPager + ":4");
		View page = me.getView();
		TestSupport.waitFor("the member detail", 20000,
				() -> "1".equals(MeFlow.badge(page.findViewById(R.id.order_btn_not_distribution))));
		assertEquals("王五", text(page, R.id.personal_name));
		assertEquals("¥0.00", text(page, R.id.personal_wallet_balance));
		assertEquals("1", MeFlow.badge(page.findViewById(R.id.personal_notifi_num)));
		assertNull(MeFlow.badge(page.findViewById(R.id.order_btn_distribution)));
		assertNull(MeFlow.badge(page.findViewById(R.id.order_btn_evaluation)));

		Map<Integer, Class<?>> rows = new LinkedHashMap<Integer, Class<?>>();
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
		shadowOf(tabs).clearNextStartedActivities();
		for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
			page.findViewById(row.getKey()).performClick();
			Intent started = shadowOf(tabs).getNextStartedActivity();
			assertNotNull(row.getValue().getSimpleName(), started);
			assertEquals(row.getValue().getName(), started.getComponent().getClassName());
		}
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
