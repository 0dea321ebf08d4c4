/*
 * Registers a fresh member, places one order so that a single notification exists, then drives the
 * notification list through reading and deleting it. The list is opened and its one row checked
 * for its title and black text. Clicking the row opens the detail, and reopening the list shows
 * the same row in grey. A long press is then built by hand from a down event, a looper advance
 * past the long-press timeout and an up event. Confirming the dialog that follows must empty the
 * list down to its "no messages" footer.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NotifyMsgActivityTest {

	/**
	 * JUnit runs this after every test of the class, including one that fails.
	 */
	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void notificationIsReadInItsDetailAndDeletedByALongPress() {
		// The wait below expects exactly one row, and that count depends on this member being
		// newly registered here.
		String phone = TestSupport.newPhone();
		TestSupport.register(phone, "王五", "abc12345", "锦绣花园");
		Context app = RuntimeEnvironment.getApplication();
		// The stand-in tells the member of each order placed.
		assertEquals(2, MeFlow.placeOrder(TestSupport.prefs("config").getString("id", ""), phone, 2, null, "101"));

		// An Intent with no extras, as nothing else is needed to list the member's messages.
		NotifyMsgActivity list = TestSupport.open(NotifyMsgActivity.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.list_notifi_msg);
		TestSupport.waitFor("the message", 20000, () -> TestSupport.count(rows) == 1);
		// Robolectric's populateItems makes the ListView build its adapter rows, so that
		// getChildAt(0) returns a view and not null.
		shadowOf(rows).populateItems();
		View row = rows.getChildAt(0);
		TextView title = (TextView) row.findViewById(R.id.notifi_msg_list_title);
		assertEquals("订单提交成功", title.getText().toString());
		// Unread rows use black; the colour is compared as the resolved int, not the resource id.
		assertEquals(app.getResources().getColor(R.color.black), title.getCurrentTextColor());

		// The click on the row is what starts the detail screen that TestSupport.next then takes
		// up.
		row.performClick();
		NotifiMsgDetailActivity detail = TestSupport.next(list, NotifiMsgDetailActivity.class);
		TestSupport.awaitShows(detail, "订单提交成功");

		// Shown again, it is read (grey).
		NotifyMsgActivity again = TestSupport.open(NotifyMsgActivity.class, new Intent());
		// A second list screen is opened, so the row is drawn anew from the message's current
		// state.
		ListView againRows = (ListView) again.findViewById(R.id.list_notifi_msg);
		TestSupport.waitFor("the message", 20000, () -> TestSupport.count(againRows) == 1);
		shadowOf(againRows).populateItems();
		View readRow = againRows.getChildAt(0);
		// c999999 is the grey that marks a read row, against the black checked before the detail
		// was opened.
		assertEquals(app.getResources().getColor(R.color.c999999),
				((TextView) readRow.findViewById(R.id.notifi_msg_list_title)).getCurrentTextColor());

		// A long press (held, then released) asks to delete it, and opens nothing.
		long down = SystemClock.uptimeMillis();
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; the point (5,
		// 5) lies inside the row.
		readRow.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Advancing the clock by the timeout plus 300 ms lets the pending long-press callback run;
		// with a 500 ms timeout the looper moves 800 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
		// The up event reuses the same downTime, so it ends the same gesture instead of starting a
		// tap.
		readRow.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs whatever the up event posted, so a click, had one been handled, would already have
		// started its activity.
		shadowOf(Looper.getMainLooper()).idle();
		// No started activity means the long press did not also open the detail.
		assertNull(shadowOf(again).getNextStartedActivity());
		// Confirming the delete dialog starts the removal.
		MeFlow.latestDialog().findViewById(R.id.btnDetermine).performClick();
		TestSupport.waitFor("no messages", 20000, () -> MeFlow.footer(againRows, "没有任何消息"));
		// The footer's presence alone does not prove the row is gone, so the row count is checked
		// as well.
		assertEquals(0, TestSupport.count(againRows));
	}
}
