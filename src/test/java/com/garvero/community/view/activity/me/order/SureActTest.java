/*
 * Robolectric tests for the order confirmation screen SureAct, reached either from a goods' "buy
 * now" (OrderFlow.buyNow) or from a cart's pay button. The tests check what the screen shows
 * against the backend and the login's stored preferences. They choose an address and a delivery
 * time through the screens and dialogs SureAct opens, and pay through OrderFlow.pay. The outcome
 * is checked on the backend: the order count, the total, the delivery time, the receiver fields
 * after DES3 decryption, and the card balance, which is re-read after a fresh login. deliverIn
 * drives the date-and-time picker, and askedForAddress detects the prompt for a member with no
 * address.
 */
package com.garvero.community.view.activity.me.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.ShopSupport;
import com.garvero.community.TestSupport;
import com.garvero.community.security.DES3;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.me.AddAddressAct;
import com.garvero.community.view.activity.me.AddressAct;
import com.garvero.community.view.activity.me.SetPayPwAct;

@RunWith(RobolectricTestRunner.class)
public class SureActTest {

	/**
	 * "Buy now" → the confirmation shows the default address, the balance and the total; an address is chosen in the
	 * address list and a delivery time in the picker; a wrong pay password is refused by the stand-in (no order, no
	 * money taken); the right one makes the order to that address and time and takes its total from the card.
	 */
	@Test
	public void buyNowPaysByCard() {
		Intent next = TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// The balance is read from the "config" preferences after login and held as a BigDecimal,
		// so money is compared exactly.
		BigDecimal balance = new BigDecimal(TestSupport.prefs("config").getString("availabeCash", ""));
		// The order count before buying is kept so that the refused payment can be shown to add no
		// order and the accepted one to add one.
		int orders = OrderFlow.orders().size();
		SureAct sure = TestSupport.open(OrderFlow.buyNow("102"));
		View root = sure.getWindow().getDecorView();
		TestSupport.waitFor("the default address", 20000, () -> TestSupport.shows(root, "收货人:张三"));
		assertTrue(TestSupport.shows(root, "¥" + balance.toPlainString()));
		assertTrue(TestSupport.shows(root, "合计￥6.50"));
		// The warning is hidden because the balance covers the 6.50 total.
		assertFalse(sure.findViewById(R.id.personal_order_sure_warning).isShown());

		// The address, chosen in the address list.
		sure.findViewById(R.id.personal_order_sure_addressLayout).performClick();
		Intent choose = TestSupport.started(sure, AddressAct.class);
		// The "from" extra tells the address list that it was opened to pick an address for the
		// confirmation.
		assertEquals("SureOrder", choose.getStringExtra("from"));
		AddressAct addresses = TestSupport.open(choose);
		ListView list = (ListView) addresses.findViewById(R.id.personal_address_list);
		TestSupport.waitFor("addresses", 20000, () -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Clicking an address finishes the list. giveBack then passes its result to the
		// confirmation, which shows the chosen receiver.
		assertTrue(addresses.isFinishing());
		TestSupport.giveBack(sure, addresses);
		assertTrue(TestSupport.shows(root, "收货人:张三"));
		assertTrue(TestSupport.shows(root, "13800000001"));

		// Delivery: at most 3 days ahead; 5 days are refused, 2 days at 10:30 are taken.
		CheckBox custom = (CheckBox) sure.findViewById(R.id.readioButtonSendTimeCustom);
		CheckBox soon = (CheckBox) sure.findViewById(R.id.readioButtonSendTimeDef);
		// Five days is beyond the three-day limit, so a dialog refuses it and the default "soon"
		// choice stays checked.
		deliverIn(sure, 5);
		assertEquals("最多预约送货时间为3天!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(soon.isChecked());
		assertFalse(custom.isChecked());
		// Two days is within the limit. The returned yyyy-MM-dd day is compared with the order's
		// delivery date after payment.
		String day = deliverIn(sure, 2);
		assertTrue(custom.isChecked());
		assertFalse(soon.isChecked());

		// A wrong password must leave the screen open and the order count unchanged.
		OrderFlow.pay(sure, "000000");
		TestSupport.waitFor("refused", 20000, () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sure.isFinishing());
		assertEquals(orders, OrderFlow.orders().size());

		OrderFlow.pay(sure, "123123");
		TestSupport.awaitFinish(sure);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// OrderFlow.orders lists the member's orders newest first, so entry 0 is the order just
		// made.
		JSONObject order = OrderFlow.orders().getJSONObject(0);
		assertEquals(orders + 1, OrderFlow.orders().size());
		assertEquals("102", order.getJSONArray("products").getJSONObject(0).getString("productId"));
		assertEquals("6.50", order.getString("total"));
		JSONObject detail = OrderFlow.order(order.getString("id"));
		assertEquals(day + " 10:30:00", detail.getString("deliverDate"));
		// The receiver fields come back DES3-encrypted and are decrypted with the same key string
		// before they are compared.
		assertEquals("张三", DES3.desDecrypt(detail.getString("firstName"), "DES3_KEY_PLACEHOLDER"));
		assertEquals("13800000001", DES3.desDecrypt(detail.getString("telephone"), "DES3_KEY_PLACEHOLDER"));
		assertEquals("1单元101室", DES3.desDecrypt(detail.getString("address1"), "DES3_KEY_PLACEHOLDER"));
		// Logging in again refreshes availabeCash in the preferences; without it, the check below
		// would read the balance from before payment.
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// compareTo ignores scale. For example, 100.00 − 6.50 = 93.50 still equals a stored
		// "93.5".
		assertEquals(0, balance.subtract(new BigDecimal("6.50"))
				.compareTo(new BigDecimal(TestSupport.prefs("config").getString("availabeCash", ""))));
	}

	/** Paid from the cart tab: the cart reloads without the goods paid for, none of its rows selected. */
	@Test
	public void payingFromTheCartReloadsIt() {
		Intent next = TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// The goods is added on the backend before the tabs open, so the cart page loads it.
		ShopSupport.addToCart("119", 1);

		ActivityController<MainTabsUpdateAct> controller = TestSupport.start(next);
		MainTabsUpdateAct tabs = controller.get();
		View page = TestSupport.page(tabs, 3).getView();
		ListView list = (ListView) page.findViewById(R.id.personal_car_list);
		TestSupport.waitFor("the cart row", 20000, () -> ShopSupport.cartRow(list, "抽纸 3包") != null);
		ShopSupport.tapCartRow(list, "抽纸 3包");
		page.findViewById(R.id.personal_car_paybutton).performClick();
		Intent confirm = TestSupport.started(tabs, SureAct.class);
		// The tabs are paused and stopped as they would be behind the confirmation, so the restart
		// and resume below make the cart load again.
		controller.pause().stop();

		SureAct sure = TestSupport.open(confirm);
		TestSupport.waitFor("the default address", 20000,
				() -> TestSupport.shows(sure.getWindow().getDecorView(), "收货人:张三"));
		// The goods' picture (200 px) loads from the stand-in, not the 48 px placeholder of a failed load.
		ListView goods = (ListView) sure.findViewById(R.id.personal_order_sure_list);
		TestSupport.waitFor("the goods' picture", 20000, () -> {
			Drawable d = ((ImageView) goods.getChildAt(0).findViewById(R.id.personal_order_particulars_image1))
					.getDrawable();
			// A bitmap wider than 48 px can only be the 200 px picture, not the placeholder shown
			// when loading fails.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 48;
		});
		OrderFlow.pay(sure, "123123");
		TestSupport.awaitFinish(sure);
		// A signum of 0 means none of goods 119 is left in the cart on the backend.
		assertEquals(0, ShopSupport.inCart("119").signum());

		// The result is given back between restart and resume, the order Android uses, so the cart
		// receives it before it resumes.
		controller.restart();
		TestSupport.giveBack(tabs, sure);
		controller.resume();
		// && binds tighter than ||, so the wait ends when either the loaded list lacks the row or
		// the empty-cart layout is shown.
		TestSupport.waitFor("the cart without it", 20000,
				() -> list.getChildCount() > 0 && ShopSupport.cartRow(list, "抽纸 3包") == null
						|| page.findViewById(R.id.personal_car_emptycar_layout).isShown());
		assertEquals(0, list.getCheckedItemCount());
		assertEquals("0.00", TestSupport.text(page, R.id.personal_car_total));
	}

	/**
	 * A member whose card holds less than the total is warned and can't confirm; one without a pay password is sent
	 * to set one.
	 */
	@Test
	public void lowBalanceAndNoPayPassword() {
		// The second seeded member, whose balance is below 89.00 and who has no pay password.
		TestSupport.login("13800000002", TestSupport.PASSWORD);
		BigDecimal balance = new BigDecimal(TestSupport.prefs("config").getString("availabeCash", ""));
		assertTrue("the seeded member 2 has less than 89.00", balance.compareTo(new BigDecimal("89.00")) < 0);
		SureAct cheap = TestSupport.open(OrderFlow.buyNow("102"));
		assertFalse(cheap.findViewById(R.id.personal_order_sure_warning).isShown());
		TextView name = (TextView) cheap.findViewById(R.id.personal_order_sure_name);
		// The wait ends on whichever comes first: a receiver name, or the dialog asking for an
		// address.
		TestSupport.waitFor("the address", 20000, () -> name.getText().length() > 0 || askedForAddress());
		// This branch runs only when the member has no address yet. It creates one through the
		// new-address screen.
		if (askedForAddress()) {
			// No address yet: the confirmation asks for one, in the new-address screen.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.idle();
			Intent first = TestSupport.started(cheap, AddAddressAct.class);
			// The "from" extra "first" marks the new-address screen as opened from the
			// confirmation.
			assertEquals("first", first.getStringExtra("from"));
			AddAddressAct add = TestSupport.open(first);
			TestSupport.type(add, R.id.personal_add_address_name, "李四");
			TestSupport.type(add, R.id.personal_add_address_phones, "13800000002");
			TestSupport.type(add, R.id.personal_add_address_addEdit, "1单元1001室");
			TestSupport.pick(add.findViewById(R.id.relativeDetailAddress), "A座");
			add.findViewById(R.id.personal_add_address_save).performClick();
			TestSupport.awaitFinish(add);
			TestSupport.giveBack(cheap, add);
			TestSupport.waitFor("the new address", 20000, () -> "收货人:李四".contentEquals(name.getText()));
		}
		cheap.findViewById(R.id.personal_order_sure_sure).performClick();
		// With no pay password set, confirming opens SetPayPwAct instead of the password dialog.
		TestSupport.started(cheap, SetPayPwAct.class);

		SureAct expensive = TestSupport.open(OrderFlow.buyNow("113"));
		TestSupport.waitFor("the address", 20000,
				() -> TestSupport.shows(expensive.getWindow().getDecorView(), "合计￥89.00"));
		// The 89.00 total is more than the balance, so the warning shows and the confirm button
		// cannot be clicked.
		assertTrue(expensive.findViewById(R.id.personal_order_sure_warning).isShown());
		assertFalse(expensive.findViewById(R.id.personal_order_sure_sure).isClickable());
	}

	/**
	 * Returns true only if the latest dialog is showing and carries the address prompt's title. It
	 * returns false when no dialog exists yet.
	 */
	private static boolean askedForAddress() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && "是否设置地址".contentEquals(shadowOf(d).getTitle());
	}

	/** Chooses a custom delivery time, days from today at 10:30, in the picker; returns that day. */
	static String deliverIn(SureAct sure, int days) {
		// Clicking the custom choice opens the picker dialog, which the next lines fill in.
		sure.findViewById(R.id.readioButtonSendTimeCustom).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Adding to DAY_OF_MONTH rolls over months. For example, Jan 30 + 2 days gives Feb 1 in
		// both the picker and the returned string.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) picker.findViewById(R.id.timepicker);
		time.setCurrentHour(10);
		time.setCurrentMinute(30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle lets the confirmation handle the picker's result before the test checks the boxes.
		TestSupport.idle();
		// Locale.US keeps the digits ASCII so the string matches the backend's deliverDate.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}
}
