package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BiConsumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActTest {

	@After
	public void close() {
		MeFlow.closeAll();
	}

	@Test
	public void favouritesArePagedDeletedAndOpenTheGoods() {
		// Newest first: 112 … 101.
		pagedDeletedAndOpened(FavoriteAct.class, R.id.personal_favorite_list, R.id.personal_favorite_compile,
				R.id.personal_favorite_delete, MeFlow::collect);
	}

	/** Shared with HistoryActTest: the two screens list, page, delete and open goods alike. */
	static void pagedDeletedAndOpened(Class<? extends Activity> screen, int listId, int editId, int deleteId,
			BiConsumer<String, String[]> fill) {
		MeFlow.register(MeFlow.newPhone(), "王五", "abc12345", "锦绣花园");
		String memberId = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("id", "");
		fill.accept(memberId, new String[] { "101", "102", "103", "104", "105", "106", "107", "108", "109", "110",
				"111", "112" });

		Activity act = MeFlow.open(screen, new Intent().putExtra("name", "王五"));
		ListView rows = (ListView) act.findViewById(listId);
		TestSupport.waitFor("the first page", 20000, () -> count(rows) == 10);
		// The second page comes when the list is scrolled to its end; then it says all is loaded.
		TestSupport.waitFor("the second page", 20000, () -> {
			MeFlow.scrollToEnd(rows);
			return count(rows) == 12;
		});
		TestSupport.waitFor("the end of the list", 20000, () -> MeFlow.footer(rows, "已加载全部数据"));
		assertEquals("红富士苹果", name(rows, 11));

		// Edit, tick the first two, delete them.
		MeFlow.click(act, editId);
		MeFlow.scrollToTop(rows);
		shadowOf(rows).performItemClick(0);
		shadowOf(rows).performItemClick(1);
		MeFlow.click(act, deleteId);
		MeFlow.latestDialog().findViewById(R.id.btnDetermine).performClick();
		TestSupport.waitFor("two goods gone", 20000, () -> count(rows) == 10);
		Activity again = MeFlow.open(screen, new Intent().putExtra("name", "王五"));
		ListView againRows = (ListView) again.findViewById(listId);
		TestSupport.waitFor("the stand-in's list", 20000, () -> count(againRows) == 10);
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
