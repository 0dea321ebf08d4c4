package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

@RunWith(RobolectricTestRunner.class)
public class HistoryActTest {

	@After
	public void close() {
		MeFlow.closeAll();
	}

	@Test
	public void historyIsPagedDeletedAndOpensTheGoods() {
		MeFlow.register(MeFlow.newPhone(), "王五", "abc12345", "锦绣花园");
		String memberId = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("id", "");
		// Most recently seen first: 112 … 101.
		MeFlow.browse(memberId, "101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112");

		HistoryAct history = MeFlow.open(HistoryAct.class, new Intent().putExtra("name", "王五"));
		ListView rows = (ListView) history.findViewById(R.id.personal_history_list);
		TestSupport.waitFor("the first page", 20000, () -> count(rows) == 10);
		// The second page comes when the list is scrolled to its end; then it says all is loaded.
		TestSupport.waitFor("the second page", 20000, () -> {
			MeFlow.scrollToEnd(rows);
			return count(rows) == 12;
		});
		TestSupport.waitFor("the end of the list", 20000, () -> MeFlow.footer(rows, "已加载全部数据"));
		assertEquals("红富士苹果", name(rows, 11));

		// Edit, tick the first two, delete them.
		MeFlow.click(history, R.id.personal_history_compile);
		MeFlow.scrollToTop(rows);
		shadowOf(rows).performItemClick(0);
		shadowOf(rows).performItemClick(1);
		MeFlow.click(history, R.id.personal_history_delete);
		MeFlow.latestDialog().findViewById(R.id.btnDetermine).performClick();
		TestSupport.waitFor("two goods gone", 20000, () -> count(rows) == 10);
		HistoryAct again = MeFlow.open(HistoryAct.class, new Intent().putExtra("name", "王五"));
		ListView againRows = (ListView) again.findViewById(R.id.personal_history_list);
		TestSupport.waitFor("the stand-in's history", 20000, () -> count(againRows) == 10);
		// 112 and 111 are gone, here and at the stand-in.
		assertEquals("泰国香米 2.5kg", name(rows, 0));
		assertEquals("泰国香米 2.5kg", name(againRows, 0));

		// A tap opens the goods.
		shadowOf(againRows).populateItems();
		shadowOf(againRows).performItemClick(0);
		Intent detail = shadowOf(again).getNextStartedActivity();
		assertEquals(ParticularsActUpdate.class.getName(), detail.getComponent().getClassName());
		assertEquals("110", detail.getStringExtra("id"));
	}

	private static int count(ListView rows) {
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String name(ListView rows, int position) {
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.personal_favorite_nameTxt)).getText().toString();
	}
}
