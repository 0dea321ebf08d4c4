package com.garvero.community.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.garvero.community.ChatPeer;
import com.garvero.community.ChatScreens;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.activity.me.LoginAct;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

/** Signed in elsewhere: the chat server's conflict ends the session, and the member logs in again or leaves. */
@RunWith(RobolectricTestRunner.class)
public class LoginOfflineDialogActivityTest {

	@Rule
	public final TestRule session = ChatScreens.ownSession();

	/** The member's account signs in on another device; the main screen then opens the offline dialog. */
	private static LoginOfflineDialogActivity signInElsewhere(ActivityController<MainTabsUpdateAct> tabs,
			ChatPeer[] otherDevice) throws Exception {
		otherDevice[0] = new ChatPeer(TestSupport.PHONE, TestSupport.PASSWORD, "member");
		TestSupport.waitFor("offline dialog", 20000, () -> shadowOf(tabs.get()).peekNextStartedActivity() != null);
		Intent offline = TestSupport.started(tabs.get(), LoginOfflineDialogActivity.class);
		assertFalse(XmppConnectionManager.getInstance().isLoginSuccess());
		LoginOfflineDialogActivity dialog = TestSupport.open(offline);
		assertEquals("您的账号已在其他设备登录，如非本人操作，请及时修改密码",
				TestSupport.text(dialog, R.id.textToastMsg));
		return dialog;
	}

	@Test
	public void signedInElsewhereTheMemberLogsInAgainOrLeaves() throws Exception {
		ChatPeer[] other = new ChatPeer[1];
		try {
			ActivityController<MainTabsUpdateAct> tabs = ChatScreens.loginToTabs();
			LoginOfflineDialogActivity dialog = signInElsewhere(tabs, other);

			// Log in again: the login screen, and after it a new chat session (which in turn ends the other one).
			dialog.findViewById(R.id.logout_sure).performClick();
			TestSupport.started(dialog, LoginAct.class);
			assertTrue(dialog.isFinishing());
			assertFalse(EimApplication.getInstance().isLogin());
			ActivityController<MainTabsUpdateAct> again = ChatScreens.loginToTabs();
			TestSupport.waitFor("other device signed out", 20000, () -> !other[0].isConnected());
			other[0].close();

			// Signed in elsewhere once more; this time the member leaves.
			LoginOfflineDialogActivity second = signInElsewhere(again, other);
			second.findViewById(R.id.logout_cancel).performClick();
			assertTrue(second.isFinishing());
			assertFalse(EimApplication.getInstance().isLogin());
			assertNull(XmppConnectionManager.getInstance().getConnection());
		} finally {
			if (other[0] != null) {
				other[0].close();
			}
		}
	}
}
