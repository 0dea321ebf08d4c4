package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.jsondao.Product;
import com.garvero.community.jsondao.SubmitOrderByPw;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.DES3;
import com.garvero.community.view.activity.MainTabsUpdateAct;

/**
 * Helpers for the account screens' tests: they open the screens the app starts, the way it starts them (the
 * Intent an activity handed to startActivity), hand results back, and read SMS codes from the stand-in's outbox.
 */
public final class MeFlow {

	private static final Random RANDOM = new Random();

	private MeFlow() {
	}

	/** A phone number no member has yet (the stand-in keeps members for the whole run). */
	public static String newPhone() {
		return "15" + String.format("%09d", Math.abs(RANDOM.nextLong() % 1000000000L));
	}

	/** The latest SMS code the stand-in "sent" to the phone (its outbox, GET /standin/sms). */
	public static String smsCode(String phone) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8090/standin/sms?phone=" + phone)
					.openConnection();
			try (InputStream in = c.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
			}
		} catch (Exception e) {
			throw new AssertionError("stand-in SMS outbox", e);
		}
	}

	/** Screens opened by the running test, closed by {@link #closeAll()}. */
	private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

	/** Opens a screen with the Intent it is started with, through its whole start. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(),
				cls)).setup();
		OPENED.add(c);
		return c.get();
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

	/** Opens the screen the activity started last (fails if it started none), through its whole start. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent started = shadowOf(from).peekNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", started);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		shadowOf(from).getNextStartedActivity();
		return open(expected, started);
	}

	/** Waits until the activity starts a screen, then opens it. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
		TestSupport.waitFor(expected.getSimpleName() + " from " + from.getClass().getSimpleName(), 20000,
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

	public static void focus(Activity a, int id) {
		shadowOf(a).setCurrentFocus(a.findViewById(id));
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with exactly this text. */
	public static void awaitToast(String text) {
		TestSupport.waitFor("toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")", 20000,
				() -> ShadowToast.showedToast(text));
	}

	/** Waits until the activity has closed itself. */
	public static void awaitFinish(Activity a) {
		TestSupport.waitFor(a.getClass().getSimpleName() + " to close", 20000, a::isFinishing);
	}

	/** Waits until a view of the screen shows the text. */
	public static void awaitShows(Activity a, String text) {
		TestSupport.waitFor(a.getClass().getSimpleName() + " showing \"" + text + "\"", 20000,
				() -> shows(a.getWindow().getDecorView(), text));
	}

	public static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when one of the list's footers (the app's "all loaded" or "nothing here" lines) has the text. */
	public static boolean footer(ListView list, String text) {
		for (View f : shadowOf(list).getFooterViews()) {
			if (f.findViewById(R.id.footer_error_info_txt) != null
					&& text.contentEquals(((TextView) f.findViewById(R.id.footer_error_info_txt)).getText())) {
				return true;
			}
			if (f instanceof ViewGroup && ((ViewGroup) f).getChildAt(0) instanceof TextView
					&& text.contentEquals(((TextView) ((ViewGroup) f).getChildAt(0)).getText())) {
				return true;
			}
			if (f instanceof TextView && text.contentEquals(((TextView) f).getText())) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the view (again, until its list dialog shows up), then picks the item with that text. */
	public static void pick(View opener, String item) {
		TestSupport.waitFor("list dialog with \"" + item + "\"", 20000, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d == null || !d.isShowing()) {
				opener.performClick();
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

	/** True while the app's "please wait" dialog (or another) still shows. */
	public static boolean latestDialogShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** The dialog shown last (the app's own confirmation dialogs). */
	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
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
		TestSupport.waitFor("SMS code to " + phone, 20000, () -> !smsCode(phone).isEmpty());
		type(first, R.id.personal_sigup_verify, smsCode(phone));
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
		focus(second, R.id.personal_sigup_againPwd);
		click(second, R.id.personal_signup_done);
		awaitFinish(second);
		// Registered: both sign-up screens close.
		giveBack(first, second);
		assertTrue(first.isFinishing());
		TestSupport.waitFor("the tabs after registration", 20000,
				() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent tabs = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabsUpdateAct.class.getName(), tabs.getComponent().getClassName());
		return tabs;
	}

	/**
	 * Places an order for one piece of a product as the order confirmation screen (SureAct) sends it: paid on delivery
	 * (payWay 2) or by member card with the pay password (payWay 3). Returns the stand-in's reply (its msg).
	 */
	public static int placeOrder(String memberId, String phone, int payWay, String payPassword, String productId) {
		SubmitOrderByPw order = new SubmitOrderByPw();
		order.setMemberId(memberId);
		order.setFirstName(DES3.desEncrypt("收货人", "YOUR_DES3_KEY"));
		order.setTelephone(DES3.desEncrypt(phone, "YOUR_DES3_KEY"));
		order.setAddress(DES3.desEncrypt("1单元101室", "YOUR_DES3_KEY"));
		order.setPaymentMethod(payWay);
		if (payPassword != null) {
			order.setPassword(DES3.desEncrypt(payPassword, "YOUR_DES3_KEY"));
		}
		Product p = new Product();
		p.setId(productId);
		p.setQuantity("1");
		List<Product> products = new ArrayList<Product>();
		products.add(p);
		order.setProducts(products);
		AtomicReference<String> reply = new AtomicReference<String>();
		HttpPortConTool tool = new HttpPortConTool();
		tool.setOnSubmitOrderByPListener(new HttpPortConTool.OnSubmitOrderByPListener() {
			@Override
			public void onSOrderByPSuccess(int rcode, Header[] headers, byte[] body) {
				reply.set(new String(body, StandardCharsets.UTF_8));
			}

			@Override
			public void onSOrderByPFailure(int rcode, Header[] headers, byte[] body, Throwable error) {
				reply.set("failed: " + error);
			}
		});
		tool.postSubmitOrderByPw(JSON.toJSONString(order));
		TestSupport.waitFor("the order", 20000, () -> reply.get() != null);
		return JSON.parseObject(reply.get()).getIntValue("msg");
	}

	/** The counter badge the app put over a view, or null when none shows. */
	public static String badge(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}

	/** Adds the products to the member's favourites, as the goods detail screen's favourite button does. */
	public static void collect(String memberId, String... productIds) {
		AtomicInteger done = new AtomicInteger();
		HttpPortConTool tool = new HttpPortConTool();
		tool.setOnAddCollectionListener(new HttpPortConTool.OnAddCollectionListener() {
			@Override
			public void onACollectionSuccess(int statusCode, Header[] headers, byte[] response) {
				done.incrementAndGet();
			}

			@Override
			public void onACollectionFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				throw new AssertionError("favourite not added", error);
			}
		});
		for (String id : productIds) {
			// one at a time: the newest favourite comes first
			int n = done.get();
			tool.postAddMyCollection(memberId, id, null, null);
			TestSupport.waitFor("favourite " + id, 20000, () -> done.get() > n);
		}
	}

	/** Opens the products' details for the member, as the goods detail screen loads them (they join the history). */
	public static void browse(String memberId, String... productIds) {
		AtomicInteger done = new AtomicInteger();
		HttpPortConTool tool = new HttpPortConTool();
		tool.setOnGoodsDetailListener(new HttpPortConTool.OnGoodsDetailListener() {
			@Override
			public void onGDetailSuccess(GoodsDetail goodsDetail) {
				done.incrementAndGet();
			}

			@Override
			public void onGDetailFailure(int rcode, Header[] headers, byte[] body, Throwable error) {
				throw new AssertionError("goods detail not loaded", error);
			}
		});
		for (String id : productIds) {
			// one at a time: the history keeps the order they were seen in
			int n = done.get();
			tool.getGoodsDetail(id, memberId, null);
			TestSupport.waitFor("goods " + id, 20000, () -> done.get() > n);
		}
	}

	/** Scrolls a list to its end, as a user does to see the next page. */
	public static void scrollToEnd(ListView list) {
		list.scrollListBy(list.getHeight());
	}

	/** Scrolls a list back to its first row and lays its rows out (a tap hits the row it shows). */
	public static void scrollToTop(ListView list) {
		for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight());
		}
		shadowOf(list).populateItems();
	}
}
