package com.garvero.community.view.activity.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.file.FileManage;
import com.garvero.community.view.activity.MainTabsUpdateAct;

@RunWith(RobolectricTestRunner.class)
public class SupermarketPageTest {

	/**
	 * The supermarket tab on a first start (no cache files yet) shows the specials, the suggested goods and the
	 * banners from the stand-in, and each of them and the search box opens the goods list or detail it names.
	 */
	@Test
	public void tabShowsTheShopAndOpensGoods() {
		for (String cache : new String[] { "hot_goods_list", "specials", "suggestedProduct" }) {
			new File(FileManage.getSDPath("cache") + cache).delete();
		}
		MainTabsUpdateAct tabs = TestSupport.tabs(TestSupport.PHONE);
		View page = TestSupport.page(tabs, 0).getView();
		GridView suggested = (GridView) page.findViewById(R.id.supermarket_content);
		AdapterView<?> specials = (AdapterView<?>) page.findViewById(R.id.horizon_listview);
		ViewPager banners = (ViewPager) page.findViewById(R.id.supermaket_showpic_viewpager);
		TestSupport.waitFor("the shop's lists", 20000, () -> suggested.getCount() == 6
				&& specials.getAdapter() != null && banners.getAdapter() != null);
		assertFalse("no cache file yet is no error", ShadowToast.showedToast("出错啦!"));
		assertTrue(TestSupport.shows(page, "·今日特惠"));
		// Special offers: name, price, and the old price only where it differs.
		assertEquals(6, specials.getAdapter().getCount());
		View apple = specials.getAdapter().getView(0, null, specials);
		assertEquals("红富士苹果", TestSupport.text(apple, R.id.supermarket_name));
		assertEquals("¥12.80", TestSupport.text(apple, R.id.textPrice));
		assertEquals("原价¥15.00", TestSupport.text(apple, R.id.textOldPrice));
		assertEquals(3, banners.getAdapter().getCount());

		// Search box → goods list of the keyword.
		((EditText) page.findViewById(R.id.supermarket_search_edittex)).setText("橙");
		page.findViewById(R.id.supermarket_search_sure).performClick();
		assertEquals("橙", TestSupport.started(tabs, CommodityActUpdate.class).getStringExtra("keyword"));

		// A suggested product → its detail.
		View first = suggested.getChildAt(0);
		String name = TestSupport.text(first, R.id.supermarket_name);
		first.performClick();
		String id = TestSupport.started(tabs, ParticularsActUpdate.class).getStringExtra("id");
		assertTrue(name + " is goods " + id, TestSupport.backend("market/getGoodsDetail.action?productId=" + id)
				.getJSONObject("data").getString("name").equals(name));

		// A special offer → the specials list, at that offer.
		specials.performItemClick(apple, 2, 2);
		Intent list = TestSupport.started(tabs, CommodityActUpdate.class);
		assertEquals("s1", list.getStringExtra("id"));
		assertEquals("今日特惠", list.getStringExtra("categoryName"));
		assertEquals(2, list.getIntExtra("position", -1));

		// Banner 3 (a hot deal) → its goods list; banner 1 → the goods it names.
		banners.setCurrentItem(2);
		TestSupport.waitFor("banner 3", 5000, () -> banners.getChildCount() > 0);
		((View) banners.getAdapter().instantiateItem(banners, 2)).performClick();
		list = TestSupport.started(tabs, CommodityActUpdate.class);
		assertEquals("h3", list.getStringExtra("id"));
		assertEquals("特惠商品", list.getStringExtra("categoryName"));
		((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
		assertEquals("101", TestSupport.started(tabs, ParticularsActUpdate.class).getStringExtra("id"));
	}
}
