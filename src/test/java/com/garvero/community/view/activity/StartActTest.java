/*
 * Checks that launching StartAct with no prior login leads straight to LoginAct.
 */
package com.garvero.community.view.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.me.LoginAct;

@RunWith(RobolectricTestRunner.class)
public class StartActTest {

	@Test
	public void freshInstallLandsOnLogin() {
		// setup() drives the activity through create, start and resume, so any activity it starts
		// on launch is recorded.
		StartAct act = Robolectric.buildActivity(StartAct.class).setup().get();
		TestSupport.started(act, LoginAct.class);
	}
}
