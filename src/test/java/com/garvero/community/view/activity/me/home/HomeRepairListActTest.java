package com.garvero.community.view.activity.me.home;

import static com.garvero.community.view.activity.me.home.HomeTestSupport.get;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.home;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.next;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.ownerInfo;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.rows;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.tabs;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

/** Repairs of the seeded owner 张三 (HomeRepairListAct, HomeRepairSubmitAct, HomeRepairDetailAct). */
@RunWith(RobolectricTestRunner.class)
public class HomeRepairListActTest {

	private static final int[] FIELDS = { R.id.home_repair_detail_content_titleEdit,
			R.id.home_repair_detail_content_descEdit, R.id.home_repair_detail_content_roomNoEdit,
			R.id.home_repair_detail_content_phoneEdit, R.id.home_repair_detail_content_nameEdit,
			R.id.home_repair_detail_content_timeEdit };

	@Test
	public void submittedRepairWithPhotoShowsInTheListAndItsDetail() {
		HomeAct home = home(tabs(TestSupport.PHONE));
		ownerInfo(home).finish();
		home.findViewById(R.id.home_repair_view).performClick();
		HomeRepairListAct repairs = next(home, HomeRepairListAct.class);
		ListView list = (ListView) repairs.findViewById(R.id.home_repair_list);
		TestSupport.waitFor("the repairs", 20000,
				() -> rows(list, R.id.home_repair_item_titleTxt).contains("厨房水管漏水"));

		repairs.findViewById(R.id.home_repair_add).performClick();
		HomeRepairSubmitAct submit = next(repairs, HomeRepairSubmitAct.class);
		String title = "阳台灯不亮" + System.nanoTime() % 100000;
		String[] values = { title, "灯泡换了也不亮", "1栋1单元101", "13800000001", "张三" };
		for (int i = 0; i < values.length; i++) {
			((EditText) submit.findViewById(FIELDS[i])).setText(values[i]);
		}
		// The time field asks for a date, then for a time.
		submit.findViewById(R.id.home_repair_detail_content_timeEdit).requestFocus();
		ok(ShadowDialog.getLatestDialog());
		ok(ShadowDialog.getLatestDialog());
		String bookTime = text(submit, R.id.home_repair_detail_content_timeEdit);
		assertTrue(bookTime, bookTime.matches("\\d{4}-\\d{1,2}-\\d{1,2}  \\d{1,2}:\\d{1,2}"));
		// A picture from the gallery goes into the first slot and opens the second.
		submit.findViewById(R.id.home_repair_detail_content_PicBtn1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pickIntent = shadowOf(submit).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
		shadowOf(submit).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Gallery.picture()));
		assertEquals(View.VISIBLE, submit.findViewById(R.id.home_repair_detail_content_PicBtn2).getVisibility());

		submit.findViewById(R.id.home_repair_detail_add).performClick();
		TestSupport.waitFor("the repair stored", 20000,
				() -> get("/client/repair/repairList.action?owerId=O1&pageSize=100").contains(title));
		submit.findViewById(R.id.home_repair_submit_back).performClick();

		HomeTestSupport.pullToRefresh(repairs.findViewById(R.id.swipeRefresh_repair));
		TestSupport.waitFor("the new repair listed", 20000,
				() -> rows(list, R.id.home_repair_item_titleTxt).indexOf(title) == 0);
		assertEquals("灯泡换了也不亮", rows(list, R.id.home_repair_item_contentTxt).get(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		HomeRepairDetailAct detail = next(repairs, HomeRepairDetailAct.class);
		TestSupport.waitFor("the repair", 20000,
				() -> text(detail, R.id.home_repair_detail_content_statusEdit).length() > 0);
		String[] shown = { title, "灯泡换了也不亮", "1栋1单元101", "13800000001", "张三", bookTime };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], text(detail, FIELDS[i]));
			assertFalse(detail.findViewById(FIELDS[i]).isEnabled());
		}
		assertEquals("已接收", text(detail, R.id.home_repair_detail_content_statusEdit));
		String repairId = detail.getIntent().getStringExtra("repairId");
		assertTrue("the photo was uploaded", get("/client/repair/repairDetail.action?owerId=O1&repairId=" + repairId)
				.matches(".*\"imgRes\":\\[\\{\"url\":\"/upload/repair/[^\"]+\\.png\"\\}\\].*"));
	}

	@Test
	public void eachOfTheSixFieldsIsRequired() {
		HomeAct home = home(tabs(TestSupport.PHONE));
		home.findViewById(R.id.home_appointment_view).performClick();
		HomeRepairSubmitAct submit = next(home, HomeRepairSubmitAct.class);
		for (int empty = 0; empty < FIELDS.length; empty++) {
			for (int i = 0; i < FIELDS.length; i++) {
				((EditText) submit.findViewById(FIELDS[i])).setText(i == empty ? "" : "2015-6-3  9:5");
			}
			ShadowToast.reset();
			submit.findViewById(R.id.home_repair_detail_add).performClick();
			assertEquals("field " + empty, "请填完整信息", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Taps the dialog's OK button (the dialog handles it on the main looper). */
	private static void ok(Dialog d) {
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's gallery: one PNG picture, as MediaStore describes it (its file path in _data). */
	public static class Gallery extends ContentProvider {
		static final File FILE = new File("stubs/server/image/category/32.png").getAbsoluteFile();

		static Uri picture() {
			Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
			Uri uri = Uri.parse("content://test.gallery/images/1");
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
					.registerInputStreamSupplier(uri, () -> {
						try {
							return new FileInputStream(FILE);
						} catch (FileNotFoundException e) {
							throw new AssertionError(e);
						}
					});
			return uri;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { FILE.getPath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
