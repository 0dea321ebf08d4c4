/*
 * Checks the member's review list. For a seeded member it pages until a known review appears, then
 * checks that row's product, time and two ratings. For a fresh registration it waits for the
 * empty-list footer. The row is found by its content and not by its position, because other tests
 * may add reviews.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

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
		TestSupport.closeAll();
	}

	@Test
	public void myReviewsAreListedAndANewMemberHasNone() {
		// The seeded member 13800000002 wrote three reviews (stubs/server/seed.json); other tests may add more.
		TestSupport.login("13800000002", "123456");
		GoodsEvaluateAct reviews = TestSupport.open(GoodsEvaluateAct.class, new Intent().putExtra("name", "李四"));
		ListView rows = (ListView) reviews.findViewById(R.id.personal_evaluate_list);
		// Each poll either finds the review or scrolls to the end so a further page can come in.
		// The wait ends when the row shows or after 20 seconds.
		TestSupport.waitFor("the seeded review", 20000, () -> {
			if (TestSupport.indexOf(rows, R.id.personal_evaluate_content, "米很香") >= 0) {
				return true;
			}
			TestSupport.scrollToEnd(rows);
			return false;
		});
		View rice = TestSupport.row(rows, TestSupport.indexOf(rows, R.id.personal_evaluate_content, "米很香"));
		assertEquals("东北大米 5kg", TestSupport.text(rice, R.id.personal_evaluate_name));
		assertEquals("2015-05-26 12:00:00", TestSupport.text(rice, R.id.personal_evaluate_time));
		// The ratings are compared as floats with zero tolerance, so the star counts must match
		// exactly.
		assertEquals(4f, ((RatingBar) rice.findViewById(R.id.personal_evaluate_service_rating)).getRating(), 0f);
		assertEquals(5f, ((RatingBar) rice.findViewById(R.id.personal_evaluate_goods_rating)).getRating(), 0f);

		// The new registration replaces the logged-in member, so the second screen must list no
		// reviews.
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		GoodsEvaluateAct none = TestSupport.open(GoodsEvaluateAct.class, new Intent().putExtra("name", "王五"));
		ListView noRows = (ListView) none.findViewById(R.id.personal_evaluate_list);
		TestSupport.waitFor("the empty list", 20000, () -> MeFlow.footer(noRows, "您还没有对任何商品发表评价！"));
	}
}
