package com.garvero.community.view.activity.me.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.ShopSupport;
import com.garvero.community.TestSupport;
import com.garvero.community.security.DES3;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.me.AddAddressAct;
import com.garvero.community.view.activity.me.AddressAct;
import com.garvero.community.view.activity.me.SetPayPwAct;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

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
		BigDecimal balance = new BigDecimal(prefs().getString("availabeCash", ""));
		int orders = orders().size();
		SureAct sure = ShopSupport.open(buyNow("102"));
		View root = sure.getWindow().getDecorView();
		TestSupport.waitFor("the default address", 20000, () -> ShopSupport.shows(root, "收货人:张三"));
		assertTrue(ShopSupport.shows(root, "¥" + balance.toPlainString()));
		assertTrue(ShopSupport.shows(root, "合计￥6.50"));
		assertFalse(sure.findViewById(R.id.personal_order_sure_warning).isShown());

		// The address, chosen in the address list.
		sure.findViewById(R.id.personal_order_sure_addressLayout).performClick();
		Intent choose = ShopSupport.next(sure, AddressAct.class);
		assertEquals("SureOrder", choose.getStringExtra("from"));
		AddressAct addresses = ShopSupport.open(choose);
		ListView list = (ListView) addresses.findViewById(R.id.personal_address_list);
		TestSupport.waitFor("addresses", 20000, () -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(addresses.isFinishing());
		shadowOf(sure).receiveResult(choose, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertTrue(ShopSupport.shows(root, "收货人:张三"));
		assertTrue(ShopSupport.shows(root, "13800000001"));

		// Delivery: at most 3 days ahead; 5 days are refused, 2 days at 10:30 are taken.
		CheckBox custom = (CheckBox) sure.findViewById(R.id.readioButtonSendTimeCustom);
		CheckBox soon = (CheckBox) sure.findViewById(R.id.readioButtonSendTimeDef);
		deliverIn(sure, 5);
		assertEquals("最多预约送货时间为3天!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(soon.isChecked());
		assertFalse(custom.isChecked());
		String day = deliverIn(sure, 2);
		assertTrue(custom.isChecked());
		assertFalse(soon.isChecked());

		pay(sure, "000000");
		TestSupport.waitFor("refused", 20000, () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sure.isFinishing());
		assertEquals(orders, orders().size());

		pay(sure, "123123");
		TestSupport.waitFor("paid", 20000, () -> sure.isFinishing());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = orders().getJSONObject(0);
		assertEquals(orders + 1, orders().size());
		assertEquals("102", order.getJSONArray("products").getJSONObject(0).getString("productId"));
		assertEquals("6.50", order.getString("total"));
		JSONObject detail = ShopSupport.backend("member/getOrderDetail.action?memberId=1&orderId=" + order.getString("id"))
				.getJSONObject("data");
		assertEquals(day + " 10:30:00", detail.getString("deliverDate"));
		assertEquals("张三", DES3.desDecrypt(detail.getString("firstName"), "DES3_KEY_PLACEHOLDER"));
		assertEquals("13800000001", DES3.desDecrypt(detail.getString("telephone"), "DES3_KEY_PLACEHOLDER"));
		assertEquals("1单元101室", DES3.desDecrypt(detail.getString("address1"), "DES3_KEY_PLACEHOLDER"));
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		assertEquals(0, balance.subtract(new BigDecimal("6.50"))
				.compareTo(new BigDecimal(prefs().getString("availabeCash", ""))));
	}

	/** Paid from the cart tab: the cart reloads without the goods paid for, none of its rows selected. */
	@Test
	public void payingFromTheCartReloadsIt() {
		Intent next = TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		ShopSupport.addToCart("119", "抽纸 3包", 1);

		ActivityController<MainTabsUpdateAct> controller = Robolectric.buildActivity(MainTabsUpdateAct.class, next)
				.setup();
		MainTabsUpdateAct tabs = controller.get();
		View page = ShopSupport.page(tabs, 3).getView();
		ListView list = (ListView) page.findViewById(R.id.personal_car_list);
		TestSupport.waitFor("the cart row", 20000, () -> ShopSupport.cartRow(list, "抽纸 3包") != null);
		View row = ShopSupport.cartRow(list, "抽纸 3包");
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		page.findViewById(R.id.personal_car_paybutton).performClick();
		Intent confirm = ShopSupport.next(tabs, SureAct.class);
		controller.pause().stop();

		SureAct sure = ShopSupport.open(confirm);
		TestSupport.waitFor("the default address", 20000,
				() -> ShopSupport.shows(sure.getWindow().getDecorView(), "收货人:张三"));
		// The goods' picture (200 px) loads from the stand-in, not the 48 px placeholder of a failed load.
		ListView goods = (ListView) sure.findViewById(R.id.personal_order_sure_list);
		TestSupport.waitFor("the goods' picture", 20000, () -> {
			Drawable d = ((ImageView) goods.getChildAt(0).findViewById(R.id.personal_order_particulars_image1))
					.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 48;
		});
		pay(sure, "123123");
		TestSupport.waitFor("paid", 20000, () -> sure.isFinishing());
		assertEquals(0, ShopSupport.inCart("119").signum());

		controller.restart();
		shadowOf(tabs).receiveResult(confirm, shadowOf(sure).getResultCode(), shadowOf(sure).getResultIntent());
		controller.resume();
		TestSupport.waitFor("the cart without it", 20000, () -> list.getChildCount() > 0 && ShopSupport.cartRow(list, "抽纸 3包") == null
				|| page.findViewById(R.id.personal_car_emptycar_layout).isShown());
		assertEquals(0, list.getCheckedItemCount());
		assertEquals("0.00", ((TextView) page.findViewById(R.id.personal_car_total)).getText().toString());
	}

	/**
	 * A member whose card holds less than the total is warned and can't confirm; one without a pay password is sent
	 * to set one.
	 */
	@Test
	public void lowBalanceAndNoPayPassword() {
		TestSupport.login("13800000002", TestSupport.PASSWORD);
		BigDecimal balance = new BigDecimal(prefs().getString("availabeCash", ""));
		assertTrue("the seeded member 2 has less than 89.00", balance.compareTo(new BigDecimal("89.00")) < 0);
		SureAct cheap = ShopSupport.open(buyNow("102"));
		assertFalse(cheap.findViewById(R.id.personal_order_sure_warning).isShown());
		TextView name = (TextView) cheap.findViewById(R.id.personal_order_sure_name);
		TestSupport.waitFor("the address", 20000, () -> name.getText().length() > 0 || askedForAddress());
		if (askedForAddress()) {
			// No address yet: the confirmation asks for one, in the new-address screen.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent first = ShopSupport.next(cheap, AddAddressAct.class);
			assertEquals("first", first.getStringExtra("from"));
			AddAddressAct add = ShopSupport.open(first);
			((EditText) add.findViewById(R.id.personal_add_address_name)).setText("李四");
			((EditText) add.findViewById(R.id.personal_add_address_phones)).setText("13800000002");
			((EditText) add.findViewById(R.id.personal_add_address_addEdit)).setText("1单元1001室");
			pick(add.findViewById(R.id.relativeDetailAddress), "A座");
			add.findViewById(R.id.personal_add_address_save).performClick();
			TestSupport.waitFor("the address saved", 20000, () -> add.isFinishing());
			shadowOf(cheap).receiveResult(first, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
			TestSupport.waitFor("the new address", 20000, () -> "收货人:李四".contentEquals(name.getText()));
		}
		cheap.findViewById(R.id.personal_order_sure_sure).performClick();
		ShopSupport.next(cheap, SetPayPwAct.class);

		SureAct expensive = ShopSupport.open(buyNow("113"));
		TestSupport.waitFor("the address", 20000,
				() -> ShopSupport.shows(expensive.getWindow().getDecorView(), "合计￥89.00"));
		assertTrue(expensive.findViewById(R.id.personal_order_sure_warning).isShown());
		assertFalse(expensive.findViewById(R.id.personal_order_sure_sure).isClickable());
	}

	private static boolean askedForAddress() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && "是否设置地址".contentEquals(shadowOf(d).getTitle());
	}

	/** Clicks the view (again, until its list dialog shows), then picks the item with that text. */
	private static void pick(View opener, String item) {
		TestSupport.waitFor("list dialog with " + item, 20000, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d == null || !d.isShowing() || shadowOf(d).getItems() == null) {
				opener.performClick();
				return false;
			}
			return true;
		});
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.contentEquals(items[i])) {
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no " + item + " to pick");
	}

	/** The confirmation of one goods, as the goods detail's "buy now" opens it. */
	static Intent buyNow(String id) {
		ParticularsActUpdate detail = ShopSupport.open(new Intent(RuntimeEnvironment.getApplication(),
				ParticularsActUpdate.class).putExtra("id", id));
		TestSupport.waitFor("detail of " + id, 20000,
				() -> ((TextView) detail.findViewById(R.id.supermarket_particlars_names)).getText().length() > 0);
		detail.findViewById(R.id.supermarket_particulars_buy).performClick();
		return ShopSupport.next(detail, SureAct.class);
	}

	/** Chooses a custom delivery time, days from today at 10:30, in the picker; returns that day. */
	static String deliverIn(SureAct sure, int days) {
		sure.findViewById(R.id.readioButtonSendTimeCustom).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) picker.findViewById(R.id.timepicker);
		time.setCurrentHour(10);
		time.setCurrentMinute(30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Confirms the order and enters the pay password in the dialog that asks for it. */
	static void pay(SureAct sure, String password) {
		Button confirm = (Button) sure.findViewById(R.id.personal_order_sure_sure);
		assertTrue(confirm.isClickable());
		confirm.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.order_sure_dialog_pw)).setText(password);
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			Button b = dialog.getButton(which);
			if (b != null && "确定".contentEquals(b.getText())) {
				b.performClick();
			}
		}
	}

	static JSONArray orders() {
		return ShopSupport.backend("member/getOrderList.action?memberId=1&page=1&rows=999").getJSONArray("list");
	}

	static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}
