package com.garvero.community.view.activity.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.ShopSupport;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.view.activity.me.CarAct;
import com.garvero.community.view.activity.me.LoginAct;
import com.garvero.community.view.activity.me.order.SureAct;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;

@RunWith(RobolectricTestRunner.class)
public class ParticularsActUpdateTest {

	/**
	 * The detail of a goods shows its name, prices and review count; its pictures open the picture browser, which
	 * saves a picture on a long press; the reviews open with their stars; "buy now" opens the order confirmation with
	 * this goods ("ask a housekeeper": ChatActivityTest).
	 */
	@Test
	public void detailOpensPicturesReviewsAndOrder() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		ParticularsActUpdate act = ShopSupport.detail("101");
		View root = act.getWindow().getDecorView();
		assertTrue(TestSupport.shows(root, "￥12.80"));
		assertTrue(TestSupport.shows(root, "原价￥15.00"));
		int reviews = TestSupport.backend("market/getGoodsComments.action?productId=101&page=1&rows=99")
				.getIntValue("total");
		assertTrue(TestSupport.shows(root, "(" + reviews + ")"));

		// Pictures → the browser at the picture tapped; a long press saves it.
		ViewPager pictures = (ViewPager) act.findViewById(R.id.part_showpic_viewpager);
		assertEquals(2, pictures.getAdapter().getCount());
		TestSupport.waitFor("pictures", 5000, () -> pictures.getChildCount() > 0);
		pictures.getChildAt(0).performClick();
		Intent browse = TestSupport.started(act, ImageBrowseActivity.class);
		assertEquals(Arrays.asList("http://shop.example:8090/image/goods/101.png",
				"http://shop.example:8090/image/goods/101_2.png"), browse.getStringArrayListExtra("imageList"));
		ImageBrowseActivity browser = TestSupport.open(browse);
		assertTrue(TestSupport.shows(browser.getWindow().getDecorView(), "1/2"));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"101.png");
		saved.delete();
		browser.findViewById(R.id.photoimageView).performLongClick();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存此图片？", shadowOf(save).getMessage().toString());
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the saved picture", 20000, () -> saved.length() > 0);

		// Reviews, newest first, with their stars.
		act.findViewById(R.id.supermarket_particulars_evaluate_layout).performClick();
		Intent evaluate = TestSupport.started(act, EvaluateAct.class);
		assertEquals("101", evaluate.getStringExtra("id"));
		EvaluateAct reviewsAct = TestSupport.open(evaluate);
		ListView list = (ListView) reviewsAct.findViewById(R.id.supermarket_evaluate_list);
		TestSupport.waitFor("reviews", 20000, () -> TestSupport.count(list) == reviews);
		JSONObject newest = TestSupport.backend("market/getGoodsComments.action?productId=101&page=1&rows=1")
				.getJSONArray("list").getJSONObject(0);
		View row = TestSupport.row(list, 0);
		assertEquals(newest.getString("comment"),
				TestSupport.text(row, R.id.supermarket_evaluate_content));
		assertEquals(newest.getFloatValue("productStar"),
				((RatingBar) row.findViewById(R.id.supermarket_evaluate_goodsRating)).getRating(), 0.01);

		// Buy 2 now: the order confirmation gets this goods, 2 of it.
		act.findViewById(R.id.buttonAdd).performClick();
		assertTrue(TestSupport.shows(root, "2"));
		act.findViewById(R.id.supermarket_particulars_buy).performClick();
		ArrayList<GoodsDetail> order = TestSupport.started(act, SureAct.class).getParcelableArrayListExtra("list");
		assertEquals("101", order.get(0).getId());
		assertEquals("2", order.get(0).getChoiceQuantity());
		assertEquals(25.6, Double.parseDouble(order.get(0).getTotalMoney()), 0.001);
	}

	/** The favourite button adds the goods to the member's favourites on the stand-in and removes it again. */
	@Test
	public void favouriteOnAndOff() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		boolean before = favourites().contains("106");
		ParticularsActUpdate act = ShopSupport.detail("106");
		View button = act.findViewById(R.id.supermarket_particulars_favorites_btn);
		for (boolean expected : new boolean[] { !before, before }) {
			button.performClick();
			TestSupport.waitFor("favourite " + expected, 20000, () -> favourites().contains("106") == expected);
		}
	}

	/**
	 * Someone not logged in sees the goods (no old price where it equals the price), and who asks for the cart, a
	 * housekeeper or to buy is sent to the login.
	 */
	@Test
	public void notLoggedInGoesToLogin() {
		ParticularsActUpdate act = ShopSupport.detail("102");
		assertTrue(TestSupport.shows(act.getWindow().getDecorView(), "￥6.50"));
		assertFalse(act.findViewById(R.id.supermarket_particulars_old_price).isShown());
		for (int button : new int[] { R.id.supermarket_particulars_car_btn, R.id.supermarket_particulars_call,
				R.id.supermarket_particulars_buy }) {
			act.findViewById(button).performClick();
			TestSupport.started(act, LoginAct.class);
		}
		// Logged in, the cart button opens the cart.
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		act = ShopSupport.detail("102");
		act.findViewById(R.id.supermarket_particulars_car_btn).performClick();
		TestSupport.started(act, CarAct.class);
	}

	private static List<String> favourites() {
		JSONArray list = TestSupport.backend("member/getMyCollection.action?memberId=1&page=1&rows=99")
				.getJSONArray("list");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			ids.add(list.getJSONObject(i).getJSONObject("product").getString("id"));
		}
		return ids;
	}

}
