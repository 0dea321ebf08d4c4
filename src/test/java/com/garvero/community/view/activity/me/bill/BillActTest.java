package com.garvero.community.view.activity.me.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.me.MeFlow;

@RunWith(RobolectricTestRunner.class)
public class BillActTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void cardPaymentShowsAsABillWithItsDetails() {
		// The seeded member pays for potatoes (2.60) by member card with the pay password.
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		assertEquals(2, MeFlow.placeOrder("1", TestSupport.PHONE, 3, "123123", "107"));
		BillAct bills = TestSupport.open(BillAct.class, new Intent().putExtra("name", "张三"));
		TestSupport.awaitShows(bills, "本月");
		View row = rowOf(bills.getWindow().getDecorView(), "土豆");
		assertNotNull("a bill row for the potatoes", row);
		row.performClick();
		BillParticularAct detail = TestSupport.next(bills, BillParticularAct.class);
		TestSupport.awaitShows(detail, "土豆");
		assertEquals("￥2.60", TestSupport.text(detail, R.id.personal_bill_particular_price_each));
		assertEquals("数量:1", TestSupport.text(detail, R.id.personal_bill_particular_count));
		assertEquals("2.60", TestSupport.text(detail, R.id.personal_bill_praticular_price));
		assertEquals("1单元101室", TestSupport.text(detail, R.id.personal_bill_particular_address));

		// A member who never paid by card has no bills.
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		BillAct none = TestSupport.open(BillAct.class, new Intent().putExtra("name", "王五"));
		TestSupport.awaitShows(none, "您还没有消费记录！");
	}

	/** The clickable bill row holding the first shown text equal to the name (the newest bill comes first). */
	private static View rowOf(View root, String name) {
		View p = TestSupport.find(root, name);
		while (p != null && !p.hasOnClickListeners()) {
			p = (View) p.getParent();
		}
		return p;
	}
}
