package com.garvero.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, and reports the screen that shows. Not a test (surefire's default
 * run leaves it out); with the stand-ins running it is started by
 * {@code bash stubs/with-standins.sh mvn -q test -Dtest=StartExample}. The pom's test JVM settings are the host's
 * network: the stand-ins' hosts file (-Djdk.net.hosts.file) and the chat server's trust store.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// The launcher Activity the manifest names, then each screen it hands on to.
		Context app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			next = shadowOf(screen).getNextStartedActivity();
		}
		// The main looper runs the replies of the stand-ins for two seconds.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(screen.getWindow().getDecorView(), texts);
		System.out.println("screen: " + screen.getClass().getName() + texts);
	}

	private static void collectTexts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.append(" | ").append(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collectTexts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
