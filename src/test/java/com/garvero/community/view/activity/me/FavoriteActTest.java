/*
 * Tests the favourites screen and holds three scenarios that HistoryActTest reuses with its own
 * screen, ids and fill method. Each scenario registers a new member, fills that member's list on
 * the backend through the given BiConsumer with goods ids counting up from 101, then opens the
 * screen. The screen shows 10 rows per page, newest first, and asks for the next page when the
 * list is scrolled to its end. Edit mode turns row taps into ticks, and the delete button removes
 * the ticked rows once its dialog is confirmed.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import org.apache.http.Header;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.CollectionInfo;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void favouritesArePagedDeletedAndOpenTheGoods() {
		// Newest first: 112 … 101.
		pagedDeletedAndOpened(FavoriteAct.class, R.id.personal_favorite_list, R.id.personal_favorite_compile,
				R.id.personal_favorite_delete, MeFlow::collect);
	}

	@Test
	public void afterAllFavouritesAreDeletedOneTapStartsEditingAgain() {
		editingAfterAllDeleted(FavoriteAct.class, R.id.personal_favorite_list, R.id.personal_favorite_compile,
				R.id.personal_favorite_delete, MeFlow::collect);
	}

	@Test
	public void afterADeleteTheNextPagesBringEveryRowLeft() {
		deletedThenPagedToTheEnd(FavoriteAct.class, R.id.personal_favorite_list, R.id.personal_favorite_compile,
				R.id.personal_favorite_delete, MeFlow::collect);
	}

	/** The paged lists alike: a next page whose request fails is asked for again at the next scroll to the end. */
	@Test
	public void aNextPageThatFailedIsAskedForAgain() throws Exception {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		// Twelve favourites: one full page of 10 and a second page of 2.
		MeFlow.collect(TestSupport.prefs("config").getString("id", ""), "101", "102", "103", "104", "105", "106",
				"107", "108", "109", "110", "111", "112");
		FavoriteAct act = TestSupport.open(FavoriteAct.class, new Intent().putExtra("name", "王五"));
		ListView rows = (ListView) act.findViewById(R.id.personal_favorite_list);
		TestSupport.waitFor("the first page", 20000, () -> TestSupport.count(rows) == 10);
		// the second page's reply is lost, as on a dropped connection; the later ones come through
		Field tool = FavoriteAct.class.getDeclaredField("mHPCtool");
		// mHPCtool is private, so it is reached through reflection, and its collection listener is
		// replaced with one that wraps the screen's callbacks.
		tool.setAccessible(true);
		AtomicBoolean lost = new AtomicBoolean();
		((HttpPortConTool) tool.get(act)).setOnGetCollectionListener(new HttpPortConTool.OnGetCollectionListener() {
			@Override
			public void onGCollectionSuccess(List<CollectionInfo> list) {
				// getAndSet returns false only on the first call, so the first reply after the
				// swap (the second page) becomes a failure, and each later reply reaches the
				// screen unchanged.
				if (lost.getAndSet(true)) {
					act.onGCollectionSuccess(list);
				} else {
					act.onGCollectionFailure(0, null, null, new IOException("connection reset"));
				}
			}

			@Override
			public void onGCollectionFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// Failures pass through to the screen unchanged.
				act.onGCollectionFailure(statusCode, headers, body, error);
			}
		});
		TestSupport.scrollToEnd(rows);
		// The toast shows that the lost page was reported; the screen must still ask for it again.
		TestSupport.awaitToast("网络不给力");
		// Scrolling inside the poll asks again for the lost page; 12 rows means it arrived.
		TestSupport.waitFor("the second page", 20000, () -> {
			TestSupport.scrollToEnd(rows);
			return TestSupport.count(rows) == 12;
		});
		// Row 11 is the oldest favourite, 101, since rows are newest first.
		assertEquals("红富士苹果", name(rows, 11));
	}

	/** Shared with HistoryActTest: two rows of the first page deleted, the 18 left all come, page by page. */
	static void deletedThenPagedToTheEnd(Class<? extends Activity> screen, int listId, int editId, int deleteId,
			BiConsumer<String, String[]> fill) {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		String[] ids = new String[20];
		// Ids "101" to "120": 20 favourites, two full pages.
		for (int i = 0; i < ids.length; i++) {
			ids[i] = String.valueOf(101 + i);
		}
		fill.accept(TestSupport.prefs("config").getString("id", ""), ids);
		Activity act = TestSupport.open(screen, new Intent().putExtra("name", "王五"));
		ListView rows = (ListView) act.findViewById(listId);
		TestSupport.waitFor("the first page", 20000, () -> TestSupport.count(rows) == 10);
		// Edit mode makes the two taps below tick rows 0 and 1 instead of opening goods.
		TestSupport.click(act, editId);
		shadowOf(rows).performItemClick(0);
		shadowOf(rows).performItemClick(1);
		TestSupport.click(act, deleteId);
		MeFlow.latestDialog().findViewById(R.id.btnDetermine).performClick();
		// Each poll scrolls to the end to load another page, until the footer says all is loaded;
		// with two rows deleted first, no row may be skipped or repeated, so 20 - 2 = 18 rows.
		TestSupport.waitFor("the rest of the list", 20000, () -> {
			TestSupport.scrollToEnd(rows);
			return MeFlow.footer(rows, "已加载全部数据");
		});
		assertEquals(18, TestSupport.count(rows));
	}

	/** Shared with HistoryActTest: once no row is left, the edit label is back and one tap starts editing. */
	static void editingAfterAllDeleted(Class<? extends Activity> screen, int listId, int editId, int deleteId,
			BiConsumer<String, String[]> fill) {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		fill.accept(TestSupport.prefs("config").getString("id", ""), new String[] { "101" });
		Activity act = TestSupport.open(screen, new Intent().putExtra("name", "王五"));
		ListView rows = (ListView) act.findViewById(listId);
		TestSupport.waitFor("the row", 20000, () -> TestSupport.count(rows) == 1);
		TestSupport.click(act, editId);
		shadowOf(rows).performItemClick(0);
		TestSupport.click(act, deleteId);
		MeFlow.latestDialog().findViewById(R.id.btnDetermine).performClick();
		TestSupport.waitFor("no row", 20000, () -> TestSupport.count(rows) == 0);
		// Once no row is left the label is back to 编辑, so a single tap enters edit mode and shows
		// 取消.
		assertEquals("编辑", TestSupport.text(act, editId));
		TestSupport.click(act, editId);
		assertEquals("取消", TestSupport.text(act, editId));
	}

	/** Shared with HistoryActTest: the two screens list, page, delete and open goods alike. */
	static void pagedDeletedAndOpened(Class<? extends Activity> screen, int listId, int editId, int deleteId,
			BiConsumer<String, String[]> fill) {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		String memberId = TestSupport.prefs("config").getString("id", "");
		fill.accept(memberId, new String[] { "101", "102", "103", "104", "105", "106", "107", "108", "109", "110",
				"111", "112" });

		Activity act = TestSupport.open(screen, new Intent().putExtra("name", "王五"));
		ListView rows = (ListView) act.findViewById(listId);
		TestSupport.waitFor("the first page", 20000, () -> TestSupport.count(rows) == 10);
		// The second page comes when the list is scrolled to its end; then it says all is loaded.
		TestSupport.waitFor("the second page", 20000, () -> {
			TestSupport.scrollToEnd(rows);
			return TestSupport.count(rows) == 12;
		});
		// The footer text marks the last page, so no more pages are asked for.
		TestSupport.waitFor("the end of the list", 20000, () -> MeFlow.footer(rows, "已加载全部数据"));
		assertEquals("红富士苹果", name(rows, 11));

		// Edit, tick the first two, delete them.
		TestSupport.click(act, editId);
		// Scrolled back to the top so that rows 0 and 1, goods 112 and 111, are the ones ticked.
		TestSupport.scrollTo(rows, 0);
		shadowOf(rows).performItemClick(0);
		shadowOf(rows).performItemClick(1);
		TestSupport.click(act, deleteId);
		MeFlow.latestDialog().findViewById(R.id.btnDetermine).performClick();
		// Twelve rows less the two deleted leaves 10 shown.
		TestSupport.waitFor("two goods gone", 20000, () -> TestSupport.count(rows) == 10);
		Activity again = TestSupport.open(screen, new Intent().putExtra("name", "王五"));
		ListView againRows = (ListView) again.findViewById(listId);
		// A new screen's first page shows 10 rows, the 10 favourites left.
		TestSupport.waitFor("the stand-in's list", 20000, () -> TestSupport.count(againRows) == 10);
		// 112 and 111 are gone, here and at the stand-in.
		assertEquals("泰国香米 2.5kg", name(rows, 0));
		assertEquals("泰国香米 2.5kg", name(againRows, 0));

		// A tap opens the goods.
		shadowOf(againRows).populateItems();
		shadowOf(againRows).performItemClick(0);
		// Row 0 is now goods 110, and its id is passed to the goods screen as "id".
		assertEquals("110", TestSupport.started(again, ParticularsActUpdate.class).getStringExtra("id"));
	}

	/**
	 * The shared scenarios read goods names from this view id on the rows of whichever screen they
	 * drive.
	 */
	private static String name(ListView rows, int position) {
		return TestSupport.text(TestSupport.row(rows, position), R.id.personal_favorite_nameTxt);
	}
}
