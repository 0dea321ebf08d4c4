package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.Member;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.chat.EimApplication;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

	@Test
	public void memberLogsInAndGoesToTheTabs() {
		assertEquals(MainTabsUpdateAct.class.getName(),
				TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD).getComponent().getClassName());
		assertTrue(EimApplication.getInstance().isLogin());
		assertEquals("1001", Member.getInstance().getApmCode());
	}
}
