/*
 * Opens the page at index 1 of the main tabs and drives its two-level category picker: a list of
 * top categories on the left and a grid of subcategories on the right. Picking a top category
 * swaps the grid, and picking a subcategory starts the goods list screen, whose intent extras are
 * then checked.
 */
package com.garvero.community.view.activity.kitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.GoodsCategoryInfo;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.supermarket.CommodityActUpdate;

@RunWith(RobolectricTestRunner.class)
public class KitchenPageTest {

	/**
	 * The kitchen tab lists the stand-in's categories; a category shows its subcategories, one opens the goods list
	 * of that category (which lists them: CommodityActUpdateTest).
	 */
	@Test
	public void categoryOpensItsGoodsList() {
		MainTabsUpdateAct tabs = TestSupport.tabs(TestSupport.PHONE);
		View page = TestSupport.page(tabs, 1).getView();
		AdapterView<?> left = (AdapterView<?>) page.findViewById(R.id.m_lv);
		AdapterView<?> right = (AdapterView<?>) page.findViewById(R.id.s_gv);
		// Both adapters are polled because the categories arrive asynchronously: 3 top categories,
		// and 2 subcategories of the first one.
		TestSupport.waitFor("categories", 20000, () -> left.getAdapter() != null && left.getAdapter().getCount() == 3
				&& right.getAdapter() != null && right.getAdapter().getCount() == 2);
		assertTrue(TestSupport.shows(left, "生鲜果蔬"));
		assertTrue(TestSupport.shows(right, "水果"));

		// Position 1 is the second top category, 粮油副食; clicking it refills the right grid with its
		// subcategories.
		left.performItemClick(left.getChildAt(1), 1, 1);
		TestSupport.waitFor("subcategories of 粮油副食", 5000, () -> TestSupport.shows(right, "食用油"));
		assertEquals(2, right.getAdapter().getCount());
		// Position 1 in the refilled grid is 食用油, which the extras below show has id "22" and the
		// single child 花生油.
		right.performItemClick(right.getChildAt(1), 1, 1);
		Intent list = TestSupport.started(tabs, CommodityActUpdate.class);
		assertEquals("22", list.getStringExtra("id"));
		assertEquals("食用油", list.getStringExtra("categoryName"));
		// The whole category object is passed as a Serializable extra, so its children can be read
		// back from the intent.
		GoodsCategoryInfo oil = (GoodsCategoryInfo) list.getSerializableExtra("sonClassify");
		List<String> children = new ArrayList<String>();
		for (GoodsCategoryInfo c : oil.getChildren()) {
			children.add(c.getName());
		}
		assertEquals("[花生油]", children.toString());
	}
}
