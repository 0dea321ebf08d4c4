package com.garvero.community.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.view.activity.me.LoginAct;

@RunWith(RobolectricTestRunner.class)
public class StartActTest {

	@Test
	public void freshInstallLandsOnLogin() {
		StartAct act = Robolectric.buildActivity(StartAct.class).setup().get();
		assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
