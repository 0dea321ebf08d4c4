package com.garvero.community.view.activity.me.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
		MeFlow.closeAll();
	}

	@Test
	public void cardPaymentShowsAsABillWithItsDetails() {
		// The seeded member pays for potatoes (2.60) by member card with the pay password.
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		assertEquals(2, MeFlow.placeOrder("1", TestSupport.PHONE, 3, "123123", "107"));
		BillAct bills = MeFlow.open(BillAct.class, new Intent().putExtra("name", "张三"));
		MeFlow.awaitShows(bills, "本月");
		View row = rowOf(bills.getWindow().getDecorView(), "土豆");
		assertNotNull("a bill row for the potatoes", row);
		row.performClick();
		BillParticularAct detail = MeFlow.next(bills, BillParticularAct.class);
		MeFlow.awaitShows(detail, "土豆");
		assertEquals("￥2.60", MeFlow.text(detail, R.id.personal_bill_particular_price_each));
		assertEquals("数量:1", MeFlow.text(detail, R.id.personal_bill_particular_count));
		assertEquals("2.60", MeFlow.text(detail, R.id.personal_bill_praticular_price));
		assertEquals("1单元101室", MeFlow.text(detail, R.id.personal_bill_particular_address));

		// A member who never paid by card has no bills.
		MeFlow.register(MeFlow.newPhone(), "王五", "abc12345", "锦绣花园");
		BillAct none = MeFlow.open(BillAct.class, new Intent().putExtra("name", "王五"));
		MeFlow.awaitShows(none, "您还没有消费记录！");
	}

	/** The clickable bill row holding the first text equal to the name (the newest bill comes first). */
	private static View rowOf(View v, String name) {
		if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
			View p = v;
			while (p != null && !p.hasOnClickListeners()) {
				p = (View) p.getParent();
			}
			return p;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = rowOf(((ViewGroup) v).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
