/*
 * Robolectric test of the review path from "my orders" through OrderEvaluationActivity to the two
 * screens that list reviews. It buys a goods and moves the order to received with
 * OrderFlow.deliver, so that the order's row in MyOrderActivity offers the review prompt. Clicking
 * the prompt starts the review screen for a result. The test opens that intent itself, lowers the
 * rating, posts the review, and hands the result back by hand. It then checks the order list's
 * status, the goods' comment list in EvaluateAct and the member's own list in GoodsEvaluateAct.
 */
package com.garvero.community.view.activity.me.order;

import static com.garvero.community.TestSupport.waitFor;
import static com.garvero.community.TestSupport.shownRow;
import static com.garvero.community.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.me.GoodsEvaluateAct;
import com.garvero.community.view.activity.supermarket.EvaluateAct;

@RunWith(RobolectricTestRunner.class)
public class OrderEvaluationActivityTest {

	/** A received order is reviewed from "my orders"; the review shows in the goods' comments and in "my reviews". */
	@Test
	public void reviewShowsInGoodsCommentsAndMyReviews() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		String id = OrderFlow.buy(OrderFlow.GOODS);
		String orderNo = OrderFlow.order(id).getString("orderNo");
		// Without delivery and receipt, the order would not be in the received state that shows
		// the review prompt.
		OrderFlow.deliver(id);
		String comment = "土豆很新鲜" + System.nanoTime();

		MyOrderActivity orders = MyOrderActivityTest.open(3);
		ListView lv = MyOrderActivityTest.list(orders);
		// The row is found by its order number, so other orders in the list do not affect the
		// lookup.
		View row = MyOrderActivityTest.firstRow(lv, orderNo);
		assertEquals("已收货", text(row, R.id.myorder_list_status));
		assertEquals("我要评价", text(row, R.id.myorder_list_prompt));
		row.findViewById(R.id.myorder_list_prompt).performClick();
		// The request is recorded as a start for a result, so the review screen's result can be
		// sent back to the order list at the end.
		ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();

		OrderEvaluationActivity act = TestSupport.open(started.intent);
		ListView cards = act.findViewById(R.id.order_evaluate_list);
		// One goods was bought, so the review list must hold exactly one card.
		waitFor("goods to review", 20000, () -> cards.getAdapter().getCount() == 1);
		View card = shownRow(cards, 0);
		assertEquals("土豆", text(card, R.id.order_evaluate_name));
		RatingBar goodsStars = card.findViewById(R.id.personal_order_evaluate_ratingbar3);
		for (int i = 0; i < 2; i++) { // two stars less than the five it starts with
			goodsStars.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		}
		// The row is looked up again after the rating change, so its label is read from the view
		// now shown at position 0.
		card = shownRow(cards, 0);
		// Five stars minus the two steps leaves three, which is shown with this label. The same
		// three stars are checked again on the goods' comments.
		assertEquals("一般", text(card, R.id.order_evaluate_goods));
		((EditText) card.findViewById(R.id.order_evaluate_edit)).setText(comment);
		act.findViewById(R.id.order_evaluate_post).performClick();
		TestSupport.awaitFinish(act);
		ShadowActivity done = shadowOf(act);
		// The review screen must finish with result code 19. That code is passed on unchanged in
		// the next step.
		assertEquals(19, done.getResultCode());

		// Robolectric does not return results by itself, so receiveResult hands the code and
		// intent to the order list as Android would.
		shadowOf(orders).receiveResult(started.intent, done.getResultCode(), done.getResultIntent());
		// The new order is the member's newest, so its status is read from row 0.
		waitFor("list follows", 20000, () -> TestSupport.count(lv) > 0
				&& "已评价".equals(text(shownRow(lv, 0), R.id.myorder_list_status)));

		EvaluateAct goodsComments = TestSupport.open(EvaluateAct.class, new Intent().putExtra("id", OrderFlow.GOODS));
		ListView gl = goodsComments.findViewById(R.id.supermarket_evaluate_list);
		waitFor("goods comments", 20000, () -> TestSupport.count(gl) > 0);
		View top = shownRow(gl, 0);
		assertEquals(comment, text(top, R.id.supermarket_evaluate_content));
		// 5 − 2 = 3 stars, stored with the review and shown as the rating of the top comment.
		assertEquals(3f, ((RatingBar) top.findViewById(R.id.supermarket_evaluate_goodsRating)).getRating(), 0f);

		GoodsEvaluateAct mine = TestSupport.open(GoodsEvaluateAct.class, new Intent().putExtra("name", "张三"));
		ListView ml = mine.findViewById(R.id.personal_evaluate_list);
		waitFor("my reviews", 20000, () -> TestSupport.count(ml) > 0);
		assertEquals(comment, text(shownRow(ml, 0), R.id.personal_evaluate_content));
	}
}
