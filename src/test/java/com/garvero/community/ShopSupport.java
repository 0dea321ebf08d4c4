package com.garvero.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

/**
 * Helpers of the shopping tests: the tab screen as the login opens it, texts on a screen, the next screen a screen
 * starts, and the backend stand-in's state read over HTTP as the app reads it.
 */
public final class ShopSupport {

	private ShopSupport() {
	}

	/** Logs the seeded member in through LoginAct and opens the tab screen it goes to. */
	public static MainTabsUpdateAct tabs() {
		Intent next = TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		return Robolectric.buildActivity(MainTabsUpdateAct.class, next).setup().get();
	}

	/** The tab page at position (0 supermarket … 4 me), as the pager adapter made it. */
	public static Fragment page(MainTabsUpdateAct tabs, int position) {
		Fragment f = tabs.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragement_content_viewPager + ":" + position);
		assertNotNull("tab page " + position, f);
		return f;
	}

	/** The screen an activity started last, checked to be of the given class. */
	public static Intent next(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen an intent names, through its whole start. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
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

	/** GET of a backend path (e.g. "member/getCartList.action?memberId=1"), as the app sends it. */
	public static JSONObject backend(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8090/client/" + pathAndQuery)
					.openConnection();
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				return JSON.parseObject(new String(out.toByteArray(), "UTF-8"));
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Adds goods to the seeded member's cart from their detail, as many as the "+" button makes. */
	public static void addToCart(String id, String name, int count) {
		BigDecimal before = inCart(id);
		ParticularsActUpdate detail = open(new Intent(RuntimeEnvironment.getApplication(), ParticularsActUpdate.class)
				.putExtra("id", id));
		TestSupport.waitFor("detail", 20000, () -> shows(detail.getWindow().getDecorView(), name));
		for (int i = 1; i < count; i++) {
			detail.findViewById(R.id.buttonAdd).performClick();
		}
		detail.findViewById(R.id.supermarket_particulars_joinCar).performClick();
		TestSupport.waitFor(count + " more in the cart", 20000,
				() -> inCart(id).compareTo(before.add(new BigDecimal(count))) == 0);
	}

	/** The shown cart row (cart tab or cart screen) of the goods with this name, or null. */
	public static View cartRow(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			TextView text = (TextView) child.findViewById(R.id.personal_car_text1);
			if (text != null && name.contentEquals(text.getText())) {
				return child;
			}
		}
		return null;
	}

	/** The seeded member's cart item of the goods on the stand-in, or null. */
	public static JSONObject cartItem(String productId) {
		JSONArray items = backend("member/getCartList.action?memberId=1&page=1&rows=999").getJSONArray("list");
		for (int i = 0; i < items.size(); i++) {
			if (items.getJSONObject(i).getJSONObject("product").getString("id").equals(productId)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** How many of the goods the seeded member's cart holds on the stand-in. */
	public static BigDecimal inCart(String productId) {
		JSONObject item = cartItem(productId);
		return item == null ? BigDecimal.ZERO : item.getBigDecimal("quantity");
	}
}
