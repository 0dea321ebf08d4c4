/*
 * Drives the forgotten-password flow from start to end under Robolectric. A newly registered
 * member, with the chat session ended, goes from the login screen through the SMS-code form to the
 * reset screen. The test then logs in with the new password. Each screen is reached from the one
 * before it, so the steps must run in this order. The tear-down calls TestSupport.closeAll after
 * the test.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.ChatScreens;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void forgottenPasswordIsSetAgainAfterAnSmsCode() {
		String phone = TestSupport.newPhone();
		ChatScreens.endChatSession();
		TestSupport.register(phone, "王五", "abc12345", "锦绣花园");
		// The registration's chat session ends, as at logout: the member is on the login screen.
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
		ChatScreens.endChatSession();

		LoginAct login = TestSupport.open(LoginAct.class, new Intent());
		TestSupport.click(login, R.id.personal_login_forget);
		FindPwdAct find = TestSupport.next(login, FindPwdAct.class);
		// A wrong code is refused with the server's word; the right one goes on.
		TestSupport.type(find, R.id.personal_forget_phones, phone);
		TestSupport.click(find, R.id.personal_forget_getVerifyCodeBtn);
		TestSupport.waitFor("SMS code", 20000, () -> !TestSupport.smsCode(phone).isEmpty());
		String code = TestSupport.smsCode(phone);
		// Changes only the first digit of the real code: 123456 becomes 923456 and 987654 becomes
		// 087654, so the entry can never equal the code.
		TestSupport.type(find, R.id.personal_forget_verify, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
		TestSupport.click(find, R.id.personal_forget_surebtn);
		TestSupport.awaitToast("验证码错误");
		// The refused code must not open the reset screen.
		assertNull(shadowOf(find).getNextStartedActivity());
		TestSupport.type(find, R.id.personal_forget_verify, code);
		TestSupport.click(find, R.id.personal_forget_surebtn);
		FindPwdAct2 reset = TestSupport.awaitNext(find, FindPwdAct2.class);

		TestSupport.type(reset, R.id.personal_change_password_password, "found7788");
		// The second entry differs from the first in its last character. The mismatch toast is
		// expected, and the screen has to stay open.
		TestSupport.type(reset, R.id.personal_change_password_again, "found7789");
		TestSupport.click(reset, R.id.personal_change_password_done);
		TestSupport.awaitToast("两次密码不一致");
		assertFalse(reset.isFinishing());
		TestSupport.type(reset, R.id.personal_change_password_again, "found7788");
		TestSupport.click(reset, R.id.personal_change_password_done);
		// Finishing the reset screen also finishes the form behind it, which the next line
		// asserts.
		TestSupport.awaitFinish(reset);
		assertTrue(find.isFinishing());

		// The new password must reach the tabs screen; the old one is not tried again.
		assertEquals(MainTabsUpdateAct.class.getName(),
				TestSupport.login(phone, "found7788").getComponent().getClassName());
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
	}
}
