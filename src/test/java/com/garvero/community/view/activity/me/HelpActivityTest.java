/*
 * Checks the help screens. Each of the four topic buttons opens the detail screen with its own
 * title and a non-empty question list. A detail screen opened directly with the help_1 file shows
 * its first question. The buttons and the titles are paired by index in two parallel arrays, so
 * the arrays must stay the same length and order.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void eachTopicShowsItsQuestionsFromTheAssets() {
		HelpActivity help = TestSupport.open(HelpActivity.class, new Intent());
		int[] topics = { R.id.help_set, R.id.help_use, R.id.help_order, R.id.help_server };
		String[] titles = { "基本设置", "浏览购物", "订单相关", "管家互动" };
		for (int i = 0; i < topics.length; i++) {
			TestSupport.click(help, topics[i]);
			HelpDetailActivity detail = TestSupport.next(help, HelpDetailActivity.class);
			assertEquals(titles[i], TestSupport.text(detail, R.id.textTitle));
			ListView questions = (ListView) detail.findViewById(R.id.m_lv);
			// The title is used as the assertion message, so a failure names the topic whose list
			// came up empty.
			assertTrue(titles[i], questions.getAdapter() != null && questions.getAdapter().getCount() > 0);
		}
		HelpDetailActivity first = TestSupport.open(HelpDetailActivity.class,
				new Intent().putExtra("helpFileName", "help_1").putExtra("titleTypeName", "基本设置"));
		ListView questions = (ListView) first.findViewById(R.id.m_lv);
		// Row 0 is built straight from the adapter, so no layout pass of the list is needed.
		View q = questions.getAdapter().getView(0, null, questions);
		assertEquals("如何注册账号？", TestSupport.text(q, R.id.textHelpName));
	}
}
