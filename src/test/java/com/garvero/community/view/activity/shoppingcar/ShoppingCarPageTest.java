/*
 * Robolectric tests of the cart, both as page 3 of MainTabsUpdateAct and as the CarAct screen.
 * Goods are added on the backend through ShopSupport.addToCart before a screen opens. The tests
 * then click rows, "+", the pay button and delete. Results are checked against the backend's cart
 * through ShopSupport.inCart and cartItem, and against the "list" of GoodsDetail extra that the
 * pay button puts on the SureAct intent.
 */
package com.garvero.community.view.activity.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.garvero.community.R;
import com.garvero.community.ShopSupport;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.me.CarAct;
import com.garvero.community.view.activity.me.order.SureAct;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCarPageTest {

	/**
	 * Goods added to the cart from their detail show in the cart tab; "+" raises the quantity on the stand-in;
	 * a selected row makes the total and checks out with its cart item; a deleted row leaves the cart.
	 */
	@Test
	public void addChangeSelectCheckOutAndDelete() {
		Intent next = TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// The starting quantity is read because goods 112 may already be in the cart; later counts
		// are relative to it.
		BigDecimal before = ShopSupport.inCart("112");
		ShopSupport.addToCart("112", 2);
		// compareTo is used so a difference in scale alone does not fail the check.
		assertEquals(0, ShopSupport.inCart("112").compareTo(before.add(new BigDecimal(2))));
		int quantity = before.intValue() + 2;

		MainTabsUpdateAct tabs = TestSupport.open(next);
		View page = TestSupport.page(tabs, 3).getView();
		ListView list = (ListView) page.findViewById(R.id.personal_car_list);
		TestSupport.waitFor("the cart row", 20000, () -> ShopSupport.cartRow(list, "饺子粉 1kg") != null);
		assertTrue(TestSupport.shows(ShopSupport.cartRow(list, "饺子粉 1kg"), "共" + quantity + "件商品"));

		ShopSupport.cartRow(list, "饺子粉 1kg").findViewById(R.id.personal_car_plus).performClick();
		// "+" changes the backend before the row, so the test waits until the row shows one more.
		TestSupport.waitFor("one more", 20000, () -> ShopSupport.cartRow(list, "饺子粉 1kg") != null
				&& TestSupport.shows(ShopSupport.cartRow(list, "饺子粉 1kg"), "共" + (quantity + 1) + "件商品"));
		assertEquals(quantity + 1, ShopSupport.inCart("112").intValue());

		// Nothing selected: total 0. The row selected: its line total, and it checks out.
		TextView total = (TextView) page.findViewById(R.id.personal_car_total);
		assertEquals("0.00", total.getText().toString());
		ShopSupport.tapCartRow(list, "饺子粉 1kg");
		// Line total is 9.5 times the quantity. For example, quantity 3 gives "28.50".
		String lineTotal = String.format("%.2f", 9.5 * (quantity + 1));
		assertEquals(lineTotal, total.getText().toString());
		// The pay button shows the number of items selected.
		assertEquals("结算(" + (quantity + 1) + ")",
				TestSupport.text(page, R.id.personal_car_paybutton));
		page.findViewById(R.id.personal_car_paybutton).performClick();
		// The confirmation receives the selected goods as the "list" extra, one GoodsDetail per
		// selected row.
		ArrayList<GoodsDetail> order = TestSupport.started(tabs, SureAct.class).getParcelableArrayListExtra("list");
		assertEquals(1, order.size());
		assertEquals("112", order.get(0).getId());
		assertEquals(lineTotal, order.get(0).getTotalMoney());
		// The goods came from the cart, so its GoodsDetail carries a cart id.
		assertNotNull(order.get(0).getCarId());

		// Delete the selected row, after confirming.
		page.findViewById(R.id.fragment_car_delete).performClick();
		// Delete opens a confirmation dialog, and btnDetermine is its confirm button.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.findViewById(R.id.btnDetermine).performClick();
		TestSupport.waitFor("deleted", 20000, () -> ShopSupport.cartRow(list, "饺子粉 1kg") == null);
		assertEquals(0, ShopSupport.inCart("112").signum());
	}

	/** An empty cart shows its "shop" button, which goes to the supermarket tab. */
	@Test
	public void emptyCartGoesShopping() {
		// The second seeded member, whose cart may or may not already be empty.
		MainTabsUpdateAct tabs = TestSupport.open(TestSupport.login("13800000002", TestSupport.PASSWORD));
		View page = TestSupport.page(tabs, 3).getView();
		ListView list = (ListView) page.findViewById(R.id.personal_car_list);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.fragement_content_viewPager);
		// The cart page is made the current page before the wait, since isShown depends on the
		// view and its parents being visible.
		pager.setCurrentItem(3);
		View empty = page.findViewById(R.id.personal_car_emptycar_layout);
		// The adapter count includes footers, so only a count above the footer count means real
		// rows.
		TestSupport.waitFor("the cart", 20000, () -> list.getAdapter().getCount() > list.getFooterViewsCount()
				|| empty.isShown());
		// Runs only if the cart still has goods; it selects everything and deletes it.
		if (!empty.isShown()) {
			// Empty it through the cart: all selected, deleted.
			page.findViewById(R.id.personal_car_allslect).performClick();
			page.findViewById(R.id.fragment_car_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnDetermine).performClick();
			TestSupport.waitFor("an empty cart", 20000, () -> empty.isShown());
		}
		// With nothing in the cart, the pay button cannot be clicked.
		assertFalse(page.findViewById(R.id.personal_car_paybutton).isClickable());
		assertEquals("0.00", TestSupport.text(page, R.id.personal_car_total));
		page.findViewById(R.id.personal_car_emptycar_shopbtn).performClick();
		// The shop button moves the pager to page 0, the supermarket tab.
		assertEquals(0, pager.getCurrentItem());
	}

	/** The cart screen of the "me" tab lists the cart too and checks a row out with its cart item. */
	@Test
	public void cartScreenChecksOut() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		ShopSupport.addToCart("110", 1);
		CarAct cart = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), CarAct.class));
		ListView list = (ListView) cart.findViewById(R.id.personal_car_list);
		TestSupport.waitFor("the cart row", 20000, () -> ShopSupport.cartRow(list, "泰国香米 2.5kg") != null);
		ShopSupport.tapCartRow(list, "泰国香米 2.5kg");
		cart.findViewById(R.id.personal_car_paybutton).performClick();
		ArrayList<GoodsDetail> order = TestSupport.started(cart, SureAct.class).getParcelableArrayListExtra("list");
		assertEquals("110", order.get(0).getId());
		// The cart id passed on must be the backend's id for this goods' cart item.
		assertEquals(ShopSupport.cartItem("110").getString("id"), order.get(0).getCarId());
	}
}
