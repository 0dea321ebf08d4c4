package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		MeFlow.closeAll();
	}

	@Test
	public void forgottenPasswordIsSetAgainAfterAnSmsCode() {
		String phone = MeFlow.newPhone();
		ChatScreens.endChatSession();
		MeFlow.register(phone, "王五", "abc12345", "锦绣花园");
		String registrationCode = MeFlow.smsCode(phone);
		// The registration's chat session ends, as at logout: the member is on the login screen.
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
		ChatScreens.endChatSession();

		LoginAct login = MeFlow.open(LoginAct.class, new Intent());
		MeFlow.click(login, R.id.personal_login_forget);
		FindPwdAct find = MeFlow.next(login, FindPwdAct.class);
		MeFlow.type(find, R.id.personal_forget_phones, phone);
		MeFlow.click(find, R.id.personal_forget_getVerifyCodeBtn);
		TestSupport.waitFor("SMS code", 20000, () -> !MeFlow.smsCode(phone).equals(registrationCode));
		MeFlow.type(find, R.id.personal_forget_verify, MeFlow.smsCode(phone));
		MeFlow.click(find, R.id.personal_forget_surebtn);
		FindPwdAct2 reset = MeFlow.awaitNext(find, FindPwdAct2.class);

		MeFlow.type(reset, R.id.personal_change_password_password, "found7788");
		MeFlow.type(reset, R.id.personal_change_password_again, "found7789");
		MeFlow.click(reset, R.id.personal_change_password_done);
		MeFlow.awaitToast("两次密码不一致");
		assertFalse(reset.isFinishing());
		MeFlow.type(reset, R.id.personal_change_password_again, "found7788");
		MeFlow.click(reset, R.id.personal_change_password_done);
		MeFlow.awaitFinish(reset);
		assertTrue(find.isFinishing());

		assertEquals(MainTabsUpdateAct.class.getName(),
				TestSupport.login(phone, "found7788").getComponent().getClassName());
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
	}
}
