/*
 * Robolectric tests for the order list screen OrderAct. Each test logs in, opens the screen
 * through open(), waits for its list to fill from the backend, then clicks a row and follows it
 * into that order's detail screen. The paid test first buys a goods through OrderFlow.buy, so the
 * paid tab's newest row is an order it has just made. It then reviews that order and reads the
 * review back from the backend's comments query. The unpaid test uses a seeded cash-on-delivery
 * order and finds its position in the list from MyOrderActivityTest.orderNos.
 */
package com.garvero.community.view.activity.me.order;

import static com.garvero.community.TestSupport.waitFor;
import static com.garvero.community.TestSupport.shownRow;
import static com.garvero.community.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OrderActTest {

	/** OrderAct as the Me tab opens it ("智囊" row), on its first (unpaid) tab as in a new process. */
	static OrderAct open() {
		// The flag is set before TestSupport.open so that it is already in place when the activity
		// starts, whatever tab an earlier test left it on.
		OrderAct.oprationFlage = OrderAct.NONE_PAY_ORDER; // static: it outlives a test
		return TestSupport.open(OrderAct.class, new Intent().putExtra("name", "张三"));
	}

	/** The paid tab opens the new order's detail (PaidOrderAct), whose goods row is reviewed in AddEvaluateAct. */
	@Test
	public void paidOrderIsReviewedFromItsDetail() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// buy compares the member's newest order id before and after paying and returns the new
		// one; the detail query then gives the order number that the screens display.
		String id = OrderFlow.buy(OrderFlow.GOODS);
		String orderNo = OrderFlow.order(id).getString("orderNo");
		// The nanoTime suffix makes the review text unique, so the final check can only match this
		// run's review.
		String comment = "送货快" + System.nanoTime();

		OrderAct act = open();
		ListView lv = act.findViewById(R.id.personal_order_list);
		waitFor("unpaid orders", 20000, () -> TestSupport.count(lv) > 0); // else they may come after the paid ones
		// The paid tab is chosen only after the unpaid list has loaded, so an unpaid result
		// arriving late cannot refill the list afterwards.
		act.findViewById(R.id.personal_order_PaidBtn).performClick();
		// the paid tab's newest order is the new one
		waitFor("paid orders", 20000, () -> TestSupport.count(lv) > 0 && lv.getChildCount() > 0
				&& "土豆".equals(text(lv.getChildAt(0), R.id.personal_order_particulars_name)));
		// Row 0 is the row the wait above checked. It is clicked with position 0 and id 0.
		View row = shownRow(lv, 0);
		lv.performItemClick(row, 0, 0);
		PaidOrderAct paid = TestSupport.next(act, PaidOrderAct.class);
		View d = paid.getWindow().getDecorView();
		// The wait is on the order number rather than on any text, which proves the detail loaded
		// this new order and not an older one.
		waitFor("order detail", 20000, () -> orderNo.equals(text(d, R.id.personal_order_notice_ordernumber)));
		assertEquals("张三", text(d, R.id.personal_order_notice_receiver));
		assertEquals("已付款/会员卡支付", text(d, R.id.personal_order_notice_pay));
		// buy ordered a single goods, so row 0 of the detail list is that goods' only row.
		View goods = shownRow(paid.findViewById(R.id.personal_order_notice_list), 0);
		View review = goods.findViewById(R.id.personal_order_conments_btn);
		assertEquals(View.VISIBLE, review.getVisibility());
		review.performClick();

		AddEvaluateAct add = TestSupport.next(paid, AddEvaluateAct.class);
		assertEquals("土豆", text(add.getWindow().getDecorView(), R.id.order_evaluate_name));
		TestSupport.type(add, R.id.order_evaluate_edit, comment);
		add.findViewById(R.id.order_evaluate_post).performClick();
		// The test waits for the screen to finish before asking the backend, so the post has
		// completed by the time it queries.
		TestSupport.awaitFinish(add);
		// Page 1 with one row takes only the first entry of the member's comments, which must be
		// the review just posted.
		JSONObject mine = TestSupport.backend("member/getMyComments.action?memberId=" + OrderFlow.MEMBER + "&page=1&rows=1")
				.getJSONArray("list").getJSONObject(0);
		assertEquals(comment, mine.getString("comment"));
		assertEquals(OrderFlow.GOODS, mine.getJSONObject("product").getString("id"));
	}

	/** The unpaid tab lists the cash-on-delivery order; its detail (NoPayOrderAct) offers the cancel bar. */
	@Test
	public void unpaidOrderOpensItsDetail() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		OrderAct act = open();
		ListView lv = act.findViewById(R.id.personal_order_list);
		// The index comes from the backend's unpaid list (orderType=0), so the test does not
		// depend on how many unpaid orders come before the seeded one.
		int at = MyOrderActivityTest.orderNos("orderType=0").indexOf("201505310001");
		// The list must hold more rows than the index; for example, index 2 needs at least 3 rows.
		waitFor("unpaid orders", 20000, () -> TestSupport.count(lv) > at);
		View row = shownRow(lv, at);
		assertEquals("东北大米 5kg", text(row, R.id.personal_order_particulars_name));
		lv.performItemClick(row, at, at);
		// started only reads the intent the click produced. The detail screen is opened from that
		// intent on the next step, after its order-id extra is checked.
		Intent detail = TestSupport.started(act, NoPayOrderAct.class);
		assertEquals(OrderFlow.CASH_ON_WAY, detail.getStringExtra("strOrderId"));

		NoPayOrderAct noPay = TestSupport.open(detail);
		View d = noPay.getWindow().getDecorView();
		waitFor("order detail", 20000,
				() -> "201505310001".equals(text(d, R.id.personal_order_particulars_ordernumber)));
		assertEquals("未付款/货到付款", text(d, R.id.personal_order_particulars_pay));
		assertEquals("张三", text(d, R.id.personal_order_particulars_receiver));
		// The bottom layout is the cancel bar, which is shown for an unpaid order.
		assertEquals(View.VISIBLE, noPay.findViewById(R.id.personal_order_nopay_bottomLayout).getVisibility());
		assertEquals("东北大米 5kg", text(shownRow(noPay.findViewById(R.id.personal_order_particulars_list), 0),
				R.id.personal_order_particulars_name));
	}
}
