/*
 * Drives the repair screens for the seeded owner. The first test submits a repair with a unique
 * title, five typed fields, a booking time set through a date dialog and then a time dialog, and
 * one gallery picture. It polls the server's repair list until the title appears and refreshes the
 * list to find the repair on top. It then checks the detail's read-only fields and that the server
 * holds one uploaded photo. The second test blanks each of the six fields in turn and expects the
 * incomplete-form toast. Both tests index the same FIELDS array.
 */
package com.garvero.community.view.activity.me.home;

import static com.garvero.community.view.activity.me.home.HomeTestSupport.home;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.ownerInfo;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;
import com.garvero.community.R;
import com.garvero.community.TestSupport;

/** Repairs of the seeded owner 张三 (HomeRepairListAct, HomeRepairSubmitAct, HomeRepairDetailAct). */
@RunWith(RobolectricTestRunner.class)
public class HomeRepairListActTest {

	/**
	 * Order matters: the first five ids line up with the typed values and all six with the detail
	 * check, the sixth being the booking time.
	 */
	private static final int[] FIELDS = { R.id.home_repair_detail_content_titleEdit,
			R.id.home_repair_detail_content_descEdit, R.id.home_repair_detail_content_roomNoEdit,
			R.id.home_repair_detail_content_phoneEdit, R.id.home_repair_detail_content_nameEdit,
			R.id.home_repair_detail_content_timeEdit };

	/**
	 * The owner id O1 used in the server queries below is the seeded owner this member is linked
	 * to.
	 */
	@Test
	public void submittedRepairWithPhotoShowsInTheListAndItsDetail() {
		HomeAct home = home(TestSupport.tabs(TestSupport.PHONE));
		// The owner info is opened only so that it loads, then closed; the repair tile is clicked
		// on the grid afterwards.
		ownerInfo(home).finish();
		home.findViewById(R.id.home_repair_view).performClick();
		HomeRepairListAct repairs = TestSupport.next(home, HomeRepairListAct.class);
		ListView list = (ListView) repairs.findViewById(R.id.home_repair_list);
		// Waiting for a seeded repair shows the first page has arrived before the new repair is
		// added.
		TestSupport.waitFor("the repairs", 20000,
				() -> rows(list, R.id.home_repair_item_titleTxt).contains("厨房水管漏水"));

		repairs.findViewById(R.id.home_repair_add).performClick();
		HomeRepairSubmitAct submit = TestSupport.next(repairs, HomeRepairSubmitAct.class);
		// nanoTime % 100000 adds a suffix from 0 to 99999; a nanoTime ending in 123456789 gives
		// "阳台灯不亮56789".
		String title = "阳台灯不亮" + System.nanoTime() % 100000;
		String[] values = { title, "灯泡换了也不亮", "1栋1单元101", "13800000001", "张三" };
		// values has five entries, so this fills fields 0 to 4 and leaves the time field to the
		// dialogs.
		for (int i = 0; i < values.length; i++) {
			((EditText) submit.findViewById(FIELDS[i])).setText(values[i]);
		}
		// The time field asks for a date, then for a time.
		submit.findViewById(R.id.home_repair_detail_content_timeEdit).requestFocus();
		// The first OK accepts the date; only then does the time dialog appear, which the second
		// OK accepts.
		ok(ShadowDialog.getLatestDialog());
		ok(ShadowDialog.getLatestDialog());
		String bookTime = TestSupport.text(submit, R.id.home_repair_detail_content_timeEdit);
		// Expected form: a four-digit year, month and day of one or two digits, two spaces, then
		// hour and minute, as in "2015-6-3  9:5".
		assertTrue(bookTime, bookTime.matches("\\d{4}-\\d{1,2}-\\d{1,2}  \\d{1,2}:\\d{1,2}"));
		// A picture from the gallery goes into the first slot and opens the second.
		submit.findViewById(R.id.home_repair_detail_content_PicBtn1).performClick();
		// The first item of the chooser dialog is the one that starts the pick intent checked
		// below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pickIntent = shadowOf(submit).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
		// Feeds RESULT_OK with a Uri for a local png back to the submit screen, as the gallery's
		// reply would.
		shadowOf(submit).receiveResult(pickIntent, Activity.RESULT_OK,
				new Intent().setData(TestSupport.galleryPicture(new File("stubs/server/image/category/32.png"))));
		// The second slot becomes visible only after the first holds a picture.
		assertEquals(View.VISIBLE, submit.findViewById(R.id.home_repair_detail_content_PicBtn2).getVisibility());

		submit.findViewById(R.id.home_repair_detail_add).performClick();
		// The server list is read with pageSize=100, and the whole JSON string is searched, so the
		// new title is found wherever it lands.
		TestSupport.waitFor("the repair stored", 20000,
				() -> TestSupport.backend("repair/repairList.action?owerId=O1&pageSize=100").toJSONString()
						.contains(title));
		submit.findViewById(R.id.home_repair_submit_back).performClick();

		// Pulling the list down makes it request the repairs again, now including the new one.
		TestSupport.pullDown(repairs.findViewById(R.id.swipeRefresh_repair));
		TestSupport.waitFor("the new repair listed", 20000,
				() -> rows(list, R.id.home_repair_item_titleTxt).indexOf(title) == 0);
		assertEquals("灯泡换了也不亮", rows(list, R.id.home_repair_item_contentTxt).get(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		HomeRepairDetailAct detail = TestSupport.next(repairs, HomeRepairDetailAct.class);
		// A non-empty status shows the detail has loaded.
		TestSupport.waitFor("the repair", 20000,
				() -> TestSupport.text(detail, R.id.home_repair_detail_content_statusEdit).length() > 0);
		// Same five values plus the booking time the dialogs produced, in FIELDS order.
		String[] shown = { title, "灯泡换了也不亮", "1栋1单元101", "13800000001", "张三", bookTime };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], TestSupport.text(detail, FIELDS[i]));
			// Every field of the detail is disabled, so a stored repair cannot be edited there.
			assertFalse(detail.findViewById(FIELDS[i]).isEnabled());
		}
		assertEquals("已接收", TestSupport.text(detail, R.id.home_repair_detail_content_statusEdit));
		// The detail's own repairId extra is used to fetch the same record from the server.
		String repairId = detail.getIntent().getStringExtra("repairId");
		JSONArray photos = TestSupport.backend("repair/repairDetail.action?owerId=O1&repairId=" + repairId)
				.getJSONArray("imgRes");
		assertEquals("the photo was uploaded", 1, photos.size());
		// The photo entry holds a url and nothing else.
		assertEquals(1, photos.getJSONObject(0).size());
		String url = photos.getJSONObject(0).getString("url");
		// The url must be a .png path under /upload/repair/ with no quote in it.
		assertTrue(url, url.matches("/upload/repair/[^\"]+\\.png"));
	}

	@Test
	public void eachOfTheSixFieldsIsRequired() {
		HomeAct home = home(TestSupport.tabs(TestSupport.PHONE));
		// The appointment tile leads to the same submit screen as the list's add button.
		home.findViewById(R.id.home_appointment_view).performClick();
		HomeRepairSubmitAct submit = TestSupport.next(home, HomeRepairSubmitAct.class);
		// Six rounds, each leaving exactly one field blank and the other five filled.
		for (int empty = 0; empty < FIELDS.length; empty++) {
			for (int i = 0; i < FIELDS.length; i++) {
				((EditText) submit.findViewById(FIELDS[i])).setText(i == empty ? "" : "2015-6-3  9:5");
			}
			// Clearing earlier toasts makes the latest toast come from this click only.
			ShadowToast.reset();
			submit.findViewById(R.id.home_repair_detail_add).performClick();
			// The message carries the blank field's index, so a failure names that field.
			assertEquals("field " + empty, "请填完整信息", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Taps the dialog's OK button (the dialog handles it on the main looper). */
	private static void ok(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog handles the click on the main looper; idling it lets the next dialog appear
		// before getLatestDialog is called.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
