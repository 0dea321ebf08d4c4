/*
 * Robolectric tests of CommodityActUpdate, the goods list screen, opened through three kinds of
 * intent: a category with subcategories, a keyword search, and a special kind id. Each test logs
 * in first, opens the activity through TestSupport.open, and then polls the list with ids() until
 * the expected goods ids appear, because the list fills only after a background load. category()
 * builds the category tree that is passed as the "sonClassify" extra.
 */
package com.garvero.community.view.activity.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.jsondao.GoodsInfo;

@RunWith(RobolectricTestRunner.class)
public class CommodityActUpdateTest {

	/**
	 * 19 ids from 101 to 119. At 8 goods a page the list grows to 8, then 16, then 19, which are
	 * the sizes the paging test waits for.
	 */
	private static final String[] ALL_ON_SALE = { "101", "102", "103", "104", "105", "106", "107", "108", "109",
			"110", "111", "112", "113", "114", "115", "116", "117", "118", "119" };

	/**
	 * A category from the kitchen tab lists its goods; the category popup offers its subcategories, and the one
	 * chosen shows its own goods under its name; a tapped row opens that goods' detail with its own picture.
	 */
	@Test
	public void categoryAndItsSubcategories() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		GoodsCategoryInfo fruit = category("11", "水果", category("111", "苹果梨"), category("112", "柑橘"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityActUpdate.class)
				.putExtra("categoryName", "水果").putExtra("id", "11").putExtra("keyword", "")
				.putExtra("sonClassify", fruit);
		CommodityActUpdate act = TestSupport.open(intent);
		ListView list = (ListView) act.findViewById(R.id.supermarket_liebiao_list);
		// A poll rather than an assert, with up to 20 s for the load; category 11 holds four
		// goods.
		TestSupport.waitFor("fruit", 20000, () -> ids(list).size() == 4);
		assertEquals(Arrays.asList("101", "102", "103", "104"), ids(list));

		act.findViewById(R.id.linearAllClassify).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) popup.getContentView().findViewById(R.id.classifyListView);
		// The popup's ListView wraps its adapter in a HeaderViewListAdapter, so the cast would
		// fail without it. Unwrapping gives indexes that count only the category rows.
		ListAdapter names = ((HeaderViewListAdapter) choices.getAdapter()).getWrappedAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < names.getCount(); i++) {
			shown.add(((TextView) names.getView(i, null, choices).findViewById(R.id.textName)).getText().toString());
		}
		// "全部" comes first and the children follow in the order given to category(), so index 2 is
		// "柑橘" (id 112).
		assertEquals(Arrays.asList("全部", "苹果梨", "柑橘"), shown);
		names.getView(2, null, choices).performClick();
		assertFalse(popup.isShowing());
		// The chosen subcategory's name replaces the title, and the popup has already closed.
		assertEquals("柑橘", TestSupport.text(act, R.id.textAllClassify));
		// This compares whole lists, not sizes, so goods of the parent category left in the list
		// would fail it.
		TestSupport.waitFor("citrus", 20000, () -> ids(list).equals(Arrays.asList("103", "104")));

		// The first row, after both rows were drawn, opens its own detail and picture.
		TestSupport.waitFor("rows drawn", 5000, () -> list.getChildCount() >= 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = TestSupport.started(act, ParticularsActUpdate.class);
		assertEquals("103", detail.getStringExtra("id"));
		// The URL is also the failure message, so a wrong picture shows up in the report.
		assertTrue(detail.getStringExtra("imagHeadUrl"), detail.getStringExtra("imagHeadUrl").endsWith("/goods/103.png"));
	}

	/**
	 * A search whose keyword is cleared lists all goods on sale, 8 a page: scrolling to the end loads the next page
	 * until all are shown, then the list says so; pull to refresh starts again from page 1.
	 */
	@Test
	public void clearedSearchPagesThroughAllGoods() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		CommodityActUpdate act = TestSupport.open(
				new Intent(RuntimeEnvironment.getApplication(), CommodityActUpdate.class).putExtra("keyword", "米"));
		ListView list = (ListView) act.findViewById(R.id.supermarket_liebiao_list);
		// Keyword "米" matches only 109 and 110. That is fewer than a page of 8, so the footer
		// already says everything is loaded.
		TestSupport.waitFor("rice", 20000, () -> ids(list).equals(Arrays.asList("109", "110")));
		assertTrue(TestSupport.shows(list, "已加载全部数据"));

		// An empty keyword searches again from page 1 with no filter.
		TestSupport.type(act, R.id.supermarket_search_edittex, "");
		TestSupport.waitFor("page 1", 20000, () -> ids(list).size() == 8);
		assertFalse(TestSupport.shows(list, "已加载全部数据"));
		// Each scroll to the end loads one more page: 8+8 gives 16, then 16+3 gives 19.
		for (int size : new int[] { 16, 19 }) {
			TestSupport.scrollToEnd(list);
			TestSupport.waitFor("next page", 20000, () -> ids(list).size() == size);
		}
		assertEquals(Arrays.asList(ALL_ON_SALE), ids(list));
		// Once all 19 are shown, one more scroll loads nothing and only brings up the end text.
		TestSupport.scrollToEnd(list);
		TestSupport.waitFor("end of the list", 5000, () -> TestSupport.shows(list, "已加载全部数据"));

		// This calls the pull-to-refresh callback directly. The list is replaced rather than added
		// to, so it shows exactly the first 8 ids.
		act.onRefresh();
		TestSupport.waitFor("page 1 again", 20000, () -> ids(list).size() == 8);
		assertEquals(Arrays.asList(ALL_ON_SALE).subList(0, 8), ids(list));
	}

	/** The special kinds of the supermarket tab list the goods of their special, hot deal or banner. */
	@Test
	public void specialsListTheirGoods() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// Each row is an id extra, a categoryName extra, and the expected ids in display order.
		String[][] kinds = { { "s1", "今日特惠", "101,103,106,109,113,117" }, { "si2", "特惠活动", "109,113,117" },
				{ "h3", "特惠商品", "103,109,113,115" } };
		for (String[] kind : kinds) {
			CommodityActUpdate act = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
					CommodityActUpdate.class).putExtra("id", kind[0]).putExtra("categoryName", kind[1]));
			ListView list = (ListView) act.findViewById(R.id.supermarket_liebiao_list);
			// Joining the ids with commas checks their order as well as their members.
			TestSupport.waitFor(kind[1], 20000, () -> String.join(",", ids(list)).equals(kind[2]));
		}
	}

	/**
	 * Only GoodsInfo items are collected, so any other item the adapter returns is left out of the
	 * ids and counts. An empty adapter gives an empty list.
	 */
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			if (item instanceof GoodsInfo) {
				ids.add(((GoodsInfo) item).getId());
			}
		}
		return ids;
	}

	private static GoodsCategoryInfo category(String id, String name, GoodsCategoryInfo... children) {
		GoodsCategoryInfo c = new GoodsCategoryInfo();
		c.setId(id);
		c.setName(name);
		// With no children the list is empty, not null.
		c.setChildren(new ArrayList<GoodsCategoryInfo>(Arrays.asList(children)));
		return c;
	}
}
