package com.garvero.community.view.activity.me.order;

import static com.garvero.community.TestSupport.waitFor;
import static com.garvero.community.TestSupport.shownRow;
import static com.garvero.community.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.Member;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	/** MyOrderActivity as the Me tab opens it ("name", and "flag" for the badges). */
	static MyOrderActivity open(int flag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("name", "张三");
		if (flag != 0) {
			i.putExtra("flag", flag);
		}
		return TestSupport.open(i);
	}

	static ListView list(MyOrderActivity act) {
		return act.findViewById(R.id.personal_order_list);
	}

	/** The list's first row, once the orders arrived, checked to be the order with that number. */
	static View firstRow(ListView lv, String orderNo) {
		waitFor("orders", 20000, () -> TestSupport.count(lv) > 0);
		View row = shownRow(lv, 0);
		assertEquals("订单号:" + orderNo, text(row, R.id.myorder_list_number));
		return row;
	}

	@Test
	public void newOrderOpensItsDetailAndGoods() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		String id = OrderFlow.buy(OrderFlow.GOODS);
		String orderNo = OrderFlow.order(id).getString("orderNo");

		MyOrderActivity act = open(0);
		ListView lv = list(act);
		View row = firstRow(lv, orderNo);
		assertEquals("未配送", text(row, R.id.myorder_list_status));
		assertEquals("共1件商品,合计¥2.60", text(row, R.id.myorder_list_price));

		row.findViewById(R.id.myorder_list_detail).performClick();
		AllOrderAct detail = TestSupport.next(act, AllOrderAct.class);
		waitFor("order detail", 20000, () -> orderNo.equals(text(detail.getWindow().getDecorView(),
				R.id.personal_order_delivery_ordernumber)));
		View d = detail.getWindow().getDecorView();
		assertEquals("张三", text(d, R.id.personal_order_delivery_receiver));
		assertEquals("13800000001", text(d, R.id.personal_order_delivery_phone));
		assertEquals("1单元101室", text(d, R.id.personal_order_delivery_address));
		assertEquals("2.60", text(d, R.id.personal_order_delivery_number));
		assertEquals("未配送/会员卡支付", text(d, R.id.personal_order_delivery_pay));
		ListView goods = detail.findViewById(R.id.personal_order_delivery_list);
		View g = shownRow(goods, 0);
		assertEquals("土豆", text(g, R.id.personal_order_particulars_name));
		assertEquals("￥2.60", text(g, R.id.personal_order_particulars_SingletotalMoney));

		goods.performItemClick(g, 0, 0);
		assertEquals(OrderFlow.GOODS, TestSupport.started(detail, ParticularsActUpdate.class).getStringExtra("id"));
	}

	/** Each tab shows the first page of the orders in its state (the badges open the same tabs). */
	@Test
	public void tabsShowTheOrdersOfTheirState() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		OrderFlow.buy(OrderFlow.GOODS);
		MyOrderActivity act = open(0);
		ListView lv = list(act);
		int[] tabs = { R.id.my_order_undistribution, R.id.my_order_distributioning, R.id.my_order_distributioned,
				R.id.my_order_evaluation };
		String[] filters = { "isDelivery=1", "isDelivery=2", "isDelivery=3", "orderType=5" };
		List<List<String>> labels = Arrays.asList(Arrays.asList("未配送"), Arrays.asList("配送中"),
				Arrays.asList("已收货", "已评价"), Arrays.asList("已收货"));
		List<List<String>> shownPerTab = new ArrayList<>();
		for (int t = 0; t < tabs.length; t++) {
			List<String> expected = orderNos(filters[t]);
			act.findViewById(tabs[t]).performClick();
			waitFor("tab " + filters[t], 20000, () -> TestSupport.count(lv) == expected.size());
			List<String> shown = new ArrayList<>();
			for (int i = 0; i < expected.size(); i++) {
				View row = shownRow(lv, i);
				shown.add(text(row, R.id.myorder_list_number).replace("订单号:", ""));
				assertTrue(filters[t] + " shows " + text(row, R.id.myorder_list_status),
						labels.get(t).contains(text(row, R.id.myorder_list_status)));
			}
			assertEquals(filters[t], expected, shown);
			shownPerTab.add(shown);
		}
		// the seeded orders: cash on delivery on its way, and received waiting for its review
		assertTrue(shownPerTab.get(1).contains("201505310001"));
		assertTrue(!shownPerTab.get(0).contains("201505310001"));
		assertTrue(shownPerTab.get(3).contains("201505300001"));
	}

	/** The stand-in's first page (8 rows, as the screen asks) of the member's orders under a filter. */
	static List<String> orderNos(String filter) {
		JSONArray rows = TestSupport.backend("member/getOrderList.action?memberId=" + OrderFlow.MEMBER + "&" + filter
				+ "&page=1&rows=8").getJSONArray("list");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			out.add(rows.getJSONObject(i).getString("orderNo"));
		}
		return out;
	}

	/** Scrolling down loads page after page until every order is shown and the "all loaded" footer ends the list. */
	@Test
	public void pagingStopsAtTheLastOrder() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		while (OrderFlow.orders().size() <= 8) {
			OrderFlow.buy(OrderFlow.GOODS);
		}
		int total = OrderFlow.orders().size();
		MyOrderActivity act = open(0);
		ListView lv = list(act);
		waitFor("first page", 20000, () -> TestSupport.count(lv) == 8);
		waitFor("last page", 30000, () -> {
			TestSupport.scrollToEnd(lv);
			return TestSupport.shows(lv, "已加载全部数据");
		});
		assertEquals(total, TestSupport.count(lv));
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < total; i++) {
			String no = text(shownRow(lv, i), R.id.myorder_list_number);
			assertTrue("shown twice: " + no, !seen.contains(no));
			seen.add(no);
		}
	}

	/** A pull to refresh whose reply failed (opened while logged out) doesn't block the next pull. */
	@Test
	public void pullToRefreshWorksAgainAfterAFailedReply() {
		// logged out: the app's member as a log out leaves it (reloaded from empty preferences)
		Member.getInstance().getLoginInfo(RuntimeEnvironment.getApplication());
		MyOrderActivity act = open(0);
		ListView lv = list(act);
		waitFor("refused list", 20000, () -> ShadowToast.shownToastCount() > 0);
		int toasts = ShadowToast.shownToastCount();
		act.onRefresh(); // what the SwipeRefreshLayout calls on a pull
		waitFor("refused refresh", 20000, () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("会员ID为空", ShadowToast.getTextOfLatestToast());
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		act.onRefresh();
		waitFor("orders after the second pull", 20000, () -> TestSupport.count(lv) > 0);
	}

	/** Cancelling a not yet delivered order from the list: the stand-in cancels it and the list shows it cancelled. */
	@Test
	public void cancelledOrderShowsAsCancelled() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		String id = OrderFlow.buy(OrderFlow.GOODS);
		String orderNo = OrderFlow.order(id).getString("orderNo");
		MyOrderActivity act = open(1);
		ListView lv = list(act);
		View row = firstRow(lv, orderNo);
		row.findViewById(R.id.myorder_list_cancel).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnDetermine).performClick();
		TestSupport.awaitToast("订单取消成功");
		assertEquals("4", OrderFlow.order(id).getString("orderStatus"));

		act.findViewById(R.id.my_order_all).performClick();
		View cancelled = firstRow(lv, orderNo);
		assertEquals("已取消", text(cancelled, R.id.myorder_list_status));
		assertEquals(View.GONE, cancelled.findViewById(R.id.myorder_list_cancel).getVisibility());
	}
}
