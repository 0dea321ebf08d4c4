package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@After
	public void close() {
		MeFlow.closeAll();
	}

	@Test
	public void eachTopicShowsItsQuestionsFromTheAssets() {
		HelpActivity help = MeFlow.open(HelpActivity.class, new Intent());
		int[] topics = { R.id.help_set, R.id.help_use, R.id.help_order, R.id.help_server };
		String[] titles = { "基本设置", "浏览购物", "订单相关", "管家互动" };
		for (int i = 0; i < topics.length; i++) {
			MeFlow.click(help, topics[i]);
			HelpDetailActivity detail = MeFlow.next(help, HelpDetailActivity.class);
			assertEquals(titles[i], MeFlow.text(detail, R.id.textTitle));
			ListView questions = (ListView) detail.findViewById(R.id.m_lv);
			assertTrue(titles[i], questions.getAdapter() != null && questions.getAdapter().getCount() > 0);
		}
		HelpDetailActivity first = MeFlow.open(HelpDetailActivity.class,
				new Intent().putExtra("helpFileName", "help_1").putExtra("titleTypeName", "基本设置"));
		ListView questions = (ListView) first.findViewById(R.id.m_lv);
		View q = questions.getAdapter().getView(0, null, questions);
		assertEquals("如何注册账号？", ((TextView) q.findViewById(R.id.textHelpName)).getText().toString());
	}
}
