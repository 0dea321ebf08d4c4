package com.garvero.community;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import com.garvero.community.view.activity.me.LoginAct;

/**
 * Test helpers: the main looper is paused under Robolectric, so replies posted to it run only while a test idles it.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** The seeded member of the backend stand-in (stubs/server/seed.json). */
	public static final String PHONE = "13800000001", PASSWORD = "123456";

	/**
	 * Logs in through LoginAct against the backend stand-in, as a user does, and returns the screen it opens next
	 * (MainTabsUpdateAct, or ChangeZoneAct for a member with no community).
	 */
	public static Intent login(String phone, String password) {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) act.findViewById(R.id.personal_login_phones)).setText(phone);
		((EditText) act.findViewById(R.id.personal_login_password)).setText(password);
		act.findViewById(R.id.personal_login_login).performClick();
		ShadowActivity shadow = shadowOf(act);
		waitFor("login", 20000, () -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** Idles the main looper until the condition holds, failing after the given time. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
}
