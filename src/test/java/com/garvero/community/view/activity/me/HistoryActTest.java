/*
 * Runs the shared favourites-list scenarios from FavoriteActTest against the history screen. It
 * passes the history list, edit and delete view ids, and MeFlow::browse as the way to fill the
 * list, because opening a product's details is what adds it to the history.
 */
package com.garvero.community.view.activity.me;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HistoryActTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void historyIsPagedDeletedAndOpensTheGoods() {
		// Most recently seen first: 112 … 101.
		FavoriteActTest.pagedDeletedAndOpened(HistoryAct.class, R.id.personal_history_list,
				R.id.personal_history_compile, R.id.personal_history_delete, MeFlow::browse);
	}

	@Test
	public void afterADeleteTheNextPagesBringEveryRowLeft() {
		FavoriteActTest.deletedThenPagedToTheEnd(HistoryAct.class, R.id.personal_history_list,
				R.id.personal_history_compile, R.id.personal_history_delete, MeFlow::browse);
	}

	@Test
	public void afterAllHistoryIsDeletedOneTapStartsEditingAgain() {
		FavoriteActTest.editingAfterAllDeleted(HistoryAct.class, R.id.personal_history_list,
				R.id.personal_history_compile, R.id.personal_history_delete, MeFlow::browse);
	}
}
