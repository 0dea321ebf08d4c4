package com.garvero.community.view.activity.me.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;

/** Helpers of the property-service tests: the screens are reached as the app reaches them. */
final class HomeTestSupport {

	private HomeTestSupport() {
	}

	/** Logs the member in through LoginAct and opens the tabs it leads to. */
	static MainTabsUpdateAct tabs(String phone) {
		Intent next = TestSupport.login(phone, TestSupport.PASSWORD);
		return Robolectric.buildActivity(MainTabsUpdateAct.class, next).setup().get();
	}

	/** Opens the property services as the Me tab does (MePage's 物业 entry). */
	static HomeAct home(MainTabsUpdateAct tabs) {
		Fragment me = tabs.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragement_content_viewPager + ":4");
		me.getView().findViewById(R.id.personal_property_txt).performClick();
		return next(tabs, HomeAct.class);
	}

	/** Builds the screen the given one started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", in);
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	/** Opens the owner info from the grid and waits until it shows the room (registered) or the community. */
	static HomeManInfoAct ownerInfo(HomeAct home) {
		home.findViewById(R.id.home_manInfo_view).performClick();
		HomeManInfoAct info = next(home, HomeManInfoAct.class);
		TestSupport.waitFor("owner info", 20000, () -> text(info, R.id.home_maninfo_change_apm).length() > 0);
		return info;
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The texts of the given view in each row the list shows (footers left out). */
	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = row.findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** Pulls the list down by hand, as far as the layout lets it, so that it refreshes. */
	static void pullToRefresh(View swipeLayout) {
		long t = SystemClock.uptimeMillis();
		float x = swipeLayout.getWidth() / 2f;
		swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int i = 1; i <= 10; i++) {
			swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 5 + 100 * i, 0));
		}
		swipeLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 1005, 0));
	}

	/** Whether a view under root shows the text. */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** GET on the backend stand-in, as the app asks it. */
	static String get(String pathAndQuery) {
		try (InputStream in = new URL("http://api.example:8090" + pathAndQuery).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
