package com.garvero.community.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.constant.Constant;
import com.garvero.community.file.FileManage;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.chat.LoginChatPage;
import com.garvero.community.view.activity.kitchen.KitchenPage;
import com.garvero.community.view.activity.me.MePage;
import com.garvero.community.view.activity.shoppingcar.ShoppingCarPage;
import com.garvero.community.view.activity.supermarket.SupermarketPageUpdate;
import com.garvero.community.view.receiver.HomeWatcherReceiver;

/**
 * The start: a logged-in member reaches the five tabs, the entries into them, the version check against the backend
 * stand-in and the sale-event advert.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsUpdateActTest {

	private static final int[] BUTTONS = { R.id.fragment_chaoshi, R.id.fragment_chufang, R.id.fragment_guanjia,
			R.id.fragment_car, R.id.fragment_me };
	/** The update the tests offer, a small file the stand-in serves under /image. */
	private static final String APK = "/apk/community-2.apk";
	private static final Class<?>[] PAGES = { SupermarketPageUpdate.class, KitchenPage.class, LoginChatPage.class,
			ShoppingCarPage.class, MePage.class };

	@Test
	public void loggedInStartLandsOnTheTabs() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// The next start of the process finds the login in the config preferences.
		EimApplication app = EimApplication.getInstance();
		app.setLogin(false);
		app.onCreate();
		assertTrue(app.isLogin());

		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		MainTabsUpdateAct tabs = TestSupport.next(start, MainTabsUpdateAct.class);

		// The stand-in offers the installed version: the check ends without a dialog.
		TestSupport.waitFor("version check", 20000, () -> logged("版本号相同无需升级"));
		assertNull(updateDialog());

		// Each tab button shows its page.
		for (int i = PAGES.length - 1; i >= 0; i--) {
			tabs.findViewById(BUTTONS[i]).performClick();
			TestSupport.idle();
			assertShowsPage(tabs, i);
		}

		// Back once warns, back again closes.
		back(tabs);
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		assertFalse(tabs.isFinishing());
		back(tabs);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void entriesChooseThePage() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// The tag extra chooses the first page.
		ActivityController<MainTabsUpdateAct> c = Robolectric
				.buildActivity(MainTabsUpdateAct.class, new Intent().putExtra("tag", 3)).setup();
		MainTabsUpdateAct tabs = c.get();
		TestSupport.idle();
		assertShowsPage(tabs, 3);
		// A swipe moves to the neighbouring page and checks its button.
		View pager = tabs.findViewById(R.id.fragement_content_viewPager);
		TestSupport.drag(pager, pager.getWidth() * 0.1f, pager.getHeight() / 2f, pager.getWidth() * 0.9f,
				pager.getHeight() / 2f);
		settle(pager);
		assertShowsPage(tabs, 2);

		// A chat notification sends the next resume to the housekeeper page, once.
		Constant.IS_NOTIFICATION = -1;
		c.pause().resume();
		TestSupport.idle();
		assertShowsPage(tabs, 2);
		tabs.findViewById(BUTTONS[0]).performClick();
		c.pause().resume();
		TestSupport.idle();
		assertShowsPage(tabs, 0);

		// While the tabs show, the home-key receiver listens for the system dialogs closing.
		assertEquals(1, homeKeyReceivers());
		tabs.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		TestSupport.idle();
		c.pause();
		assertEquals(0, homeKeyReceivers());
		c.resume();
		// (Signed in elsewhere, the tabs open the offline dialog: LoginOfflineDialogActivityTest.)
	}

	@Test
	public void newerVersionAsksToUpdate() throws Exception {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// A device's external storage, where the download goes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject before = offer();
		try {
			// Optional: "later" closes the dialog for the rest of this process.
			offer("version", "2", "miniVersion", "1", "description", "新版本\\n修复若干问题", "url", APK);
			Robolectric.buildActivity(MainTabsUpdateAct.class).setup();
			TestSupport.waitFor("optional update dialog", 20000, () -> updateDialog() != null);
			Dialog optional = updateDialog();
			assertEquals("新版本\n修复若干问题",
					TestSupport.text(optional.getWindow().getDecorView(), R.id.dialog_info_txt));
			View later = optional.findViewById(R.id.dialog_cancel_btn);
			assertEquals(View.VISIBLE, later.getVisibility());
			later.performClick();
			TestSupport.idle();
			assertFalse(optional.isShowing());
			assertFalse(EimApplication.getInstance().isUpdate());

			// Forced: no "later"; "update" downloads the offered file from the stand-in.
			EimApplication.getInstance().onCreate(); // the next start of the process checks again
			offer("version", "2", "miniVersion", "2", "description", "必须更新", "url", APK);
			Robolectric.buildActivity(MainTabsUpdateAct.class).setup();
			TestSupport.waitFor("forced update dialog", 20000, () -> updateDialog() != null);
			Dialog forced = updateDialog();
			assertEquals(View.GONE, forced.findViewById(R.id.dialog_cancel_btn).getVisibility());
			forced.findViewById(R.id.dialog_ok_btn_must).performClick();
			TestSupport.idle();
			Dialog progress = ShadowDialog.getLatestDialog();
			TextView number = (TextView) progress.findViewById(R.id.dialog_progress_number);
			long size = new File("stubs/server/image" + APK).length();
			TestSupport.waitFor("download", 20000,
					() -> (size / 1024 + "KB/" + size / 1024 + "KB").equals(number.getText().toString()));
			assertEquals("100%",
					TestSupport.text(progress.getWindow().getDecorView(), R.id.dialog_progress_percent));
			File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
			assertEquals(size, apk.length());
			// The stand-in's file is no package of this app: the installer is not opened, the progress closes.
			TestSupport.waitFor("install check", 20000,
					() -> ShadowToast.showedToast("下载新版本失败") && !progress.isShowing());
			assertFalse(apk.exists());
		} finally {
			offer("version", before.getString("version"), "miniVersion", before.getString("miniVersion"),
					"description", before.getString("description"), "url", before.getString("url"));
		}
	}

	@Test
	public void saleEventAdvertShowsAtTheNextStart() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		// The stand-in's sale event has two pictures: the first start downloads them.
		Robolectric.buildActivity(MainTabsUpdateAct.class).setup();
		String dir = FileManage.getSDPath("image");
		TestSupport.waitFor("advert pictures", 20000,
				() -> new File(dir + "0.jpg").exists() && new File(dir + "1.jpg").exists());
		assertNull(advert());

		// The next start shows one of them full screen for 4.5 s.
		Robolectric.buildActivity(MainTabsUpdateAct.class).setup();
		Dialog ad = advert();
		assertNotNull(ad);
		assertTrue(ad.isShowing());
		assertNotNull(((ImageView) ad.findViewById(R.id.advertising)).getDrawable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		assertFalse(ad.isShowing());
	}

	// ---------------------------------------------------------------------------------------------------------------

	/**
	 * Lets the pager's scroll come to rest a second after the finger leaves. Robolectric draws no frames, so the
	 * pager's computeScroll, which a device's draw passes call, is called here.
	 */
	private static void settle(View pager) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
		TestSupport.idle();
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The update dialog showing, or null. */
	private static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.dialog_ok_btn_must) != null) {
				return d;
			}
		}
		return null;
	}

	/** The advert dialog shown, or null. */
	private static Dialog advert() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.advertising) != null) {
				return d;
			}
		}
		return null;
	}

	private static void assertShowsPage(MainTabsUpdateAct tabs, int i) {
		CustomViewPager pager = (CustomViewPager) tabs.findViewById(R.id.fragement_content_viewPager);
		assertEquals(i, pager.getCurrentItem());
		assertTrue("tab button " + i, ((RadioButton) tabs.findViewById(BUTTONS[i])).isChecked());
		Fragment page = TestSupport.page(tabs, i);
		assertEquals(PAGES[i], page.getClass());
		assertTrue("page " + i + " shown", page.isAdded() && page.getUserVisibleHint() && page.getView() != null);
	}

	private static int homeKeyReceivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof HomeWatcherReceiver
					&& w.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				n++;
			}
		}
		return n;
	}

	private static void back(MainTabsUpdateAct tabs) {
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
	}

	/** Sets what the stand-in's version check offers (stand-in only path /standin/version); returns the offer. */
	private static JSONObject offer(String... keyValues) {
		return TestSupport.json("http://api.example:8090/standin/version", keyValues).getJSONObject("data");
	}
}
