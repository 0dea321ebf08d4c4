package com.garvero.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.me.ChangeZoneAct;
import com.garvero.community.view.activity.me.FirstSigupAct;
import com.garvero.community.view.activity.me.LoginAct;
import com.garvero.community.view.activity.me.SecondSigupAct;

/**
 * Test helpers of all areas: the main looper is paused under Robolectric, so replies posted to it run only while a
 * test idles it ({@link #waitFor}). Screens are opened as the app starts them, members log in or register through
 * the app's screens, and the stand-ins' state is read over HTTP as the app reads it.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** The seeded member of the backend stand-in (stubs/server/seed.json). */
	public static final String PHONE = "13800000001", PASSWORD = "123456";

	private static final Random RANDOM = new Random();

	// ---------------------------------------------------------------------------------------------------------------
	// waiting

	/** Idles the main looper until the condition holds, failing after the given time. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs what the main looper has to do now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast with exactly this text. */
	public static void awaitToast(String text) {
		waitFor("toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")", 20000,
				() -> ShadowToast.showedToast(text));
	}

	/** Waits until the activity has closed itself. */
	public static void awaitFinish(Activity a) {
		waitFor(a.getClass().getSimpleName() + " to close", 20000, a::isFinishing);
	}

	/** Waits until a view of the screen shows the text. */
	public static void awaitShows(Activity a, String text) {
		waitFor(a.getClass().getSimpleName() + " showing \"" + text + "\"", 20000,
				() -> shows(a.getWindow().getDecorView(), text));
	}

	// ---------------------------------------------------------------------------------------------------------------
	// the stand-ins over HTTP

	/** The body of a GET (the stand-ins' files and replies). */
	public static byte[] fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			throw new AssertionError(url, e);
		}
	}

	/** The JSON reply of a GET, the keys and values (URL-encoded here) added to the URL's query. */
	public static JSONObject json(String url, String... keysAndValues) {
		StringBuilder u = new StringBuilder(url);
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				u.append(i == 0 && url.indexOf('?') < 0 ? '?' : '&').append(keysAndValues[i]).append('=')
						.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return JSON.parseObject(new String(fetch(u.toString()), StandardCharsets.UTF_8));
	}

	/** GET of a backend path (e.g. "member/getCartList.action?memberId=1"), as the app sends it. */
	public static JSONObject backend(String pathAndQuery) {
		return json("http://api.example:8090/client/" + pathAndQuery);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// members

	/**
	 * Logs in through LoginAct against the backend stand-in, as a user does, and returns the screen it opens next
	 * (MainTabsUpdateAct, or ChangeZoneAct for a member with no community).
	 */
	public static Intent login(String phone, String password) {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(act, R.id.personal_login_phones, phone);
		type(act, R.id.personal_login_password, password);
		click(act, R.id.personal_login_login);
		waitFor("login", 20000, () -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	/** Logs the member (password {@link #PASSWORD}) in and opens the tab screen the login goes to. */
	public static MainTabsUpdateAct tabs(String phone) {
		return open(login(phone, PASSWORD));
	}

	/** The tab page at position (0 supermarket … 4 me), as the pager adapter made it. */
	public static Fragment page(MainTabsUpdateAct tabs, int position) {
		Fragment f = tabs.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragement_content_viewPager + ":" + position);
		assertNotNull("tab page " + position, f);
		return f;
	}

	/** The app's preferences of that name ("config" holds the logged-in member). */
	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A phone number no member has yet (the stand-in keeps members for the whole run). */
	public static String newPhone() {
		return "15" + String.format("%09d", Math.abs(RANDOM.nextLong() % 1000000000L));
	}

	/** The latest SMS code the stand-in "sent" to the phone (its outbox, GET /standin/sms). */
	public static String smsCode(String phone) {
		return json("http://api.example:8090/standin/sms", "phone", phone).getString("code");
	}

	/**
	 * Registers a new member through the app's screens, as a user does from the login screen: SMS code, nickname and
	 * password, community chosen in ChangeZoneAct; the login screen then opens the tabs. Returns that tabs Intent.
	 */
	public static Intent register(String phone, String name, String password, String community) {
		LoginAct login = open(LoginAct.class, new Intent());
		click(login, R.id.personal_login_sigup);
		FirstSigupAct first = next(login, FirstSigupAct.class);
		type(first, R.id.personal_sigup_phones, phone);
		click(first, R.id.personal_sigup_verifyBtn);
		waitFor("SMS code to " + phone, 20000, () -> !smsCode(phone).isEmpty());
		type(first, R.id.personal_sigup_verify, smsCode(phone));
		click(first, R.id.personal_signup_agreeCheck);
		click(first, R.id.personal_signup_next);
		SecondSigupAct second = awaitNext(first, SecondSigupAct.class);
		type(second, R.id.personal_sigup_nickName, name);
		type(second, R.id.personal_sigup_pwd, password);
		type(second, R.id.personal_sigup_againPwd, password);
		click(second, R.id.editSelectArea);
		ChangeZoneAct zone = next(second, ChangeZoneAct.class);
		pick(zone.findViewById(R.id.mycenter_zone_change_zone_layout), community);
		click(zone, R.id.mycenter_zone_titlebar_save);
		giveBack(second, zone);
		assertEquals(community, text(second, R.id.editSelectArea));
		// The field the user typed in last has the focus (Robolectric's activities track none of their own).
		shadowOf(second).setCurrentFocus(second.findViewById(R.id.personal_sigup_againPwd));
		click(second, R.id.personal_signup_done);
		awaitFinish(second);
		// Registered: both sign-up screens close.
		giveBack(first, second);
		assertTrue(first.isFinishing());
		waitFor("the tabs after registration", 20000, () -> shadowOf(login).peekNextStartedActivity() != null);
		return started(login, MainTabsUpdateAct.class);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// screens

	/** Screens opened by the running test (under its application), closed by {@link #closeAll()}. */
	private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();
	private static Application openedIn;

	/** Starts the screen an intent names, through its whole start (create, start, resume, visible). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Intent intent) {
		Class<T> cls;
		try {
			cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (openedIn != RuntimeEnvironment.getApplication()) {
			// an earlier test's screens, gone with its application
			OPENED.clear();
			openedIn = RuntimeEnvironment.getApplication();
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		OPENED.add(c);
		return c;
	}

	/** Opens the screen an intent names, through its whole start. */
	public static <T extends Activity> T open(Intent intent) {
		return TestSupport.<T>start(intent).get();
	}

	/** Opens a screen with the Intent (its extras) it is started with, through its whole start. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return open(intent.setClass(RuntimeEnvironment.getApplication(), cls));
	}

	/** Closes the screens the test opened (their countdown threads and receivers end with them). */
	public static void closeAll() {
		for (int i = OPENED.size() - 1; i >= 0; i--) {
			try {
				OPENED.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed, or it fails when closed: nothing the test asserts
			}
		}
		OPENED.clear();
	}

	/** The screen an activity started last (taken from its started ones), checked to be of the given class. */
	public static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen the activity started last (fails if it started none or another), through its whole start. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		return open(started(from, expected));
	}

	/** Waits until the activity starts a screen, then opens it. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
		waitFor(expected.getSimpleName() + " from " + from.getClass().getSimpleName(), 20000,
				() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	/** Hands the finished child's result to the parent that started it for a result. */
	public static void giveBack(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The text of the TextView with that id under the parent. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether a shown TextView under root has exactly this text. */
	public static boolean shows(View root, String text) {
		return find(root, text) != null;
	}

	/** The shown TextView under root with exactly this text, or null. */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view (again, until its list dialog shows up; none: the dialog shows already), picks the item. */
	public static void pick(View opener, String item) {
		waitFor("list dialog with \"" + item + "\"", 20000, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d == null || !d.isShowing() || shadowOf(d).getItems() == null) {
				if (opener != null) {
					opener.performClick();
				}
				return false;
			}
			return true;
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.contentEquals(items[i])) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		fail("no \"" + item + "\" in the dialog");
	}

	/** A finger's drag across the view, from and to the given points, in ten moves. */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int k = 1; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10,
					y0 + (y1 - y0) * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Pulls the view down from its top by hand, as far as a layout lets it, as a user asks for a refresh. */
	public static void pullDown(View v) {
		drag(v, v.getWidth() / 2f, 5, v.getWidth() / 2f, 1005);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// lists

	/** The rows of the list's data (headers and footers left out). */
	public static int count(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view the list's adapter makes for the position (header and footer positions count). */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the first row whose view with that id has the text, or -1. */
	public static int indexOf(ListView list, int id, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View v = row(list, i);
			View t = v == null ? null : v.findViewById(id);
			if (t instanceof TextView && text.contentEquals(((TextView) t).getText())) {
				return i;
			}
		}
		return -1;
	}

	/** The row the list shows at the position, scrolled into view. */
	public static View shownRow(ListView list, int position) {
		scrollTo(list, position);
		waitFor("row " + position, 20000, () -> list.getFirstVisiblePosition() <= position
				&& list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls the list to the position and lays its rows out again, as the next frame of a device does. */
	public static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** Scrolls the list to its last row of data, and so its footers into view, as a user does to see the next page. */
	public static void scrollToEnd(ListView list) {
		scrollTo(list, list.getCount() - 1 - list.getFooterViewsCount());
	}

	// ---------------------------------------------------------------------------------------------------------------
	// the device

	/** A picture picked from the phone's gallery: its content Uri, listed with its file (_data) and readable. */
	public static Uri galleryPicture(File file) {
		Gallery.file = file.getAbsoluteFile();
		Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
		Uri uri = Uri.parse("content://test.gallery/images/1");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(Gallery.file);
			} catch (FileNotFoundException e) {
				throw new AssertionError(e);
			}
		});
		return uri;
	}

	/** The phone's gallery: one picture, its columns in the order a device's media store gives for no projection. */
	public static class Gallery extends ContentProvider {
		static File file;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "_display_name" });
			c.addRow(new Object[] { uri.getLastPathSegment(), file.getPath(), file.getName() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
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
