package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GoodsEvaluateActTest {

	@After
	public void close() {
		MeFlow.closeAll();
	}

	@Test
	public void myReviewsAreListedAndANewMemberHasNone() {
		// The seeded member 13800000002 wrote three reviews (stubs/server/seed.json); other tests may add more.
		TestSupport.login("13800000002", "123456");
		GoodsEvaluateAct reviews = MeFlow.open(GoodsEvaluateAct.class, new Intent().putExtra("name", "李四"));
		ListView rows = (ListView) reviews.findViewById(R.id.personal_evaluate_list);
		TestSupport.waitFor("the seeded review", 20000, () -> {
			if (review(rows, "米很香") != null) {
				return true;
			}
			MeFlow.scrollToEnd(rows);
			return false;
		});
		View rice = review(rows, "米很香");
		assertNotNull(rice);
		assertEquals("东北大米 5kg", text(rice, R.id.personal_evaluate_name));
		assertEquals("2015-05-26 12:00:00", text(rice, R.id.personal_evaluate_time));
		assertEquals(4f, ((RatingBar) rice.findViewById(R.id.personal_evaluate_service_rating)).getRating(), 0f);
		assertEquals(5f, ((RatingBar) rice.findViewById(R.id.personal_evaluate_goods_rating)).getRating(), 0f);

		MeFlow.register(MeFlow.newPhone(), "王五", "abc12345", "锦绣花园");
		GoodsEvaluateAct none = MeFlow.open(GoodsEvaluateAct.class, new Intent().putExtra("name", "王五"));
		ListView noRows = (ListView) none.findViewById(R.id.personal_evaluate_list);
		TestSupport.waitFor("the empty list", 20000, () -> MeFlow.footer(noRows, "您还没有对任何商品发表评价！"));
	}

	/** The row of the review with that comment, or null while it is not loaded. */
	private static View review(ListView rows, String comment) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (row != null && row.findViewById(R.id.personal_evaluate_content) != null
					&& comment.equals(text(row, R.id.personal_evaluate_content))) {
				return row;
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
