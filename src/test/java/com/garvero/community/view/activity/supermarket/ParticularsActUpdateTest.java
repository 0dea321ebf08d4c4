package com.garvero.community.view.activity.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.ShopSupport;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.view.activity.HousekeeperListActivity;
import com.garvero.community.view.activity.me.CarAct;
import com.garvero.community.view.activity.me.LoginAct;
import com.garvero.community.view.activity.me.order.SureAct;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;

@RunWith(RobolectricTestRunner.class)
public class ParticularsActUpdateTest {

	/**
	 * The detail of a goods shows its name, prices and review count; its pictures open the picture browser, which
	 * saves a picture on a long press; the reviews open with their stars; "ask a housekeeper" and "buy now" open their
	 * screens with this goods.
	 */
	@Test
	public void detailOpensPicturesReviewsHousekeeperAndOrder() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		ParticularsActUpdate act = detail("101");
		View root = act.getWindow().getDecorView();
		assertTrue(ShopSupport.shows(root, "￥12.80"));
		assertTrue(ShopSupport.shows(root, "原价￥15.00"));
		int reviews = ShopSupport.backend("market/getGoodsComments.action?productId=101&page=1&rows=99")
				.getIntValue("total");
		assertTrue(ShopSupport.shows(root, "(" + reviews + ")"));

		// Pictures → the browser at the picture tapped; a long press saves it.
		ViewPager pictures = (ViewPager) act.findViewById(R.id.part_showpic_viewpager);
		assertEquals(2, pictures.getAdapter().getCount());
		TestSupport.waitFor("pictures", 5000, () -> pictures.getChildCount() > 0);
		pictures.getChildAt(0).performClick();
		Intent browse = ShopSupport.next(act, ImageBrowseActivity.class);
		assertEquals(Arrays.asList("http://shop.example:8090/image/goods/101.png",
				"http://shop.example:8090/image/goods/101_2.png"), browse.getStringArrayListExtra("imageList"));
		ImageBrowseActivity browser = ShopSupport.open(browse);
		assertTrue(ShopSupport.shows(browser.getWindow().getDecorView(), "1/2"));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"101.png");
		saved.delete();
		browser.findViewById(R.id.photoimageView).performLongClick();
		AlertDialog save = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存此图片？", shadowMessage(save));
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("the saved picture", 20000, () -> saved.length() > 0);

		// Reviews, newest first, with their stars.
		act.findViewById(R.id.supermarket_particulars_evaluate_layout).performClick();
		Intent evaluate = ShopSupport.next(act, EvaluateAct.class);
		assertEquals("101", evaluate.getStringExtra("id"));
		EvaluateAct reviewsAct = ShopSupport.open(evaluate);
		ListView list = (ListView) reviewsAct.findViewById(R.id.supermarket_evaluate_list);
		TestSupport.waitFor("reviews", 20000, () -> list.getAdapter().getCount() - list.getFooterViewsCount()
				- list.getHeaderViewsCount() == reviews);
		JSONObject newest = ShopSupport.backend("market/getGoodsComments.action?productId=101&page=1&rows=1")
				.getJSONArray("list").getJSONObject(0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(newest.getString("comment"),
				((TextView) row.findViewById(R.id.supermarket_evaluate_content)).getText().toString());
		assertEquals(newest.getFloatValue("productStar"),
				((RatingBar) row.findViewById(R.id.supermarket_evaluate_goodsRating)).getRating(), 0.01);

		// Ask a housekeeper about this goods.
		act.findViewById(R.id.supermarket_particulars_call).performClick();
		Intent keeper = ShopSupport.next(act, HousekeeperListActivity.class);
		assertEquals("101", keeper.getStringExtra("goodsId"));
		assertEquals("红富士苹果", keeper.getStringExtra("goodsName"));

		// Buy 2 now: the order confirmation gets this goods, 2 of it.
		act.findViewById(R.id.buttonAdd).performClick();
		assertTrue(ShopSupport.shows(root, "2"));
		act.findViewById(R.id.supermarket_particulars_buy).performClick();
		ArrayList<GoodsDetail> order = ShopSupport.next(act, SureAct.class).getParcelableArrayListExtra("list");
		assertEquals("101", order.get(0).getId());
		assertEquals("2", order.get(0).getChoiceQuantity());
		assertEquals(25.6, Double.parseDouble(order.get(0).getTotalMoney()), 0.001);
	}

	/** The favourite button adds the goods to the member's favourites on the stand-in and removes it again. */
	@Test
	public void favouriteOnAndOff() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		boolean before = favourites().contains("106");
		ParticularsActUpdate act = detail("106");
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
		ParticularsActUpdate act = detail("102");
		assertTrue(ShopSupport.shows(act.getWindow().getDecorView(), "￥6.50"));
		assertFalse(act.findViewById(R.id.supermarket_particulars_old_price).isShown());
		for (int button : new int[] { R.id.supermarket_particulars_car_btn, R.id.supermarket_particulars_call,
				R.id.supermarket_particulars_buy }) {
			act.findViewById(button).performClick();
			ShopSupport.next(act, LoginAct.class);
		}
		// Logged in, the cart button opens the cart.
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		act = detail("102");
		act.findViewById(R.id.supermarket_particulars_car_btn).performClick();
		ShopSupport.next(act, CarAct.class);
	}

	static ParticularsActUpdate detail(String id) {
		ParticularsActUpdate act = ShopSupport.open(new Intent(RuntimeEnvironment.getApplication(),
				ParticularsActUpdate.class).putExtra("id", id));
		String name = ShopSupport.backend("market/getGoodsDetail.action?productId=" + id).getJSONObject("data")
				.getString("name");
		TestSupport.waitFor("detail of " + id, 20000, () -> ShopSupport.shows(act.getWindow().getDecorView(), name));
		return act;
	}

	private static List<String> favourites() {
		JSONArray list = ShopSupport.backend("member/getMyCollection.action?memberId=1&page=1&rows=99")
				.getJSONArray("list");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			ids.add(list.getJSONObject(i).getJSONObject("product").getString("id"));
		}
		return ids;
	}

	private static String shadowMessage(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}
}
