/*
 * Checks logging in. A correct login reaches the tabs screen, marks the chat application as logged
 * in, and stores the member and the default address in three preference files. An empty password
 * and a wrong password are both refused without starting anything.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.Member;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.chat.EimApplication;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void memberLogsInAndGoesToTheTabs() {
		// TestSupport.login returns the intent started after login; its component class names the
		// screen shown next.
		assertEquals(MainTabsUpdateAct.class.getName(),
				TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD).getComponent().getClassName());
		assertTrue(EimApplication.getInstance().isLogin());
		assertEquals("1001", Member.getInstance().getApmCode());
		// The member and the first (default) delivery address are kept.
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("张三", config.getString("name", null));
		assertEquals("锦绣花园", config.getString("apmName", null));
		// The phone used to log in is kept in a separate "loginUserData" file.
		assertEquals(TestSupport.PHONE, app.getSharedPreferences("loginUserData", Context.MODE_PRIVATE)
				.getString("loginUserPhone", null));
		SharedPreferences address = app.getSharedPreferences("addressConfig", Context.MODE_PRIVATE);
		assertEquals("1001", address.getString("apmId", null));
		assertEquals("锦绣花园", address.getString("zone_name", null));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		LoginAct act = TestSupport.open(LoginAct.class, new Intent());
		TestSupport.type(act, R.id.personal_login_phones, TestSupport.PHONE);
		TestSupport.click(act, R.id.personal_login_login);
		// This refusal is read at once from the latest toast, with no wait. It comes before any
		// request is sent, unlike the wrong password below, which needs awaitToast for the
		// server's answer.
		assertEquals("请输入账号或密码", ShadowToast.getTextOfLatestToast());

		TestSupport.type(act, R.id.personal_login_password, "654321");
		TestSupport.click(act, R.id.personal_login_login);
		TestSupport.awaitToast("密码错误");
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(act.isFinishing());
		// A refused login must leave the chat application logged out.
		assertFalse(EimApplication.getInstance().isLogin());
	}
}
