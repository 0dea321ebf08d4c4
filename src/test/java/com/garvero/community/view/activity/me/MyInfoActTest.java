/*
 * Covers the member info screen, with a fresh registration in each test. The tests change the
 * nickname and head photo and see them on the Me tab and after a new login. They change the login
 * password, which needs the old one, and they set, change and recover the pay password, checking
 * each by placing orders. They also check the message settings and logout. Child screens report
 * back through TestSupport.giveBack once they finish, which is how the info screen picks up a
 * change. The pay-password steps must run in order, because each one changes which password the
 * server accepts.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.garvero.community.ChatScreens;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActTest {

	/**
	 * Every test registers with this password. The login-password test also uses it as the correct
	 * old password.
	 */
	private static final String PASSWORD = "abc12345";

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void changedNameAndHeadPhotoShowOnTheMeTab() {
		String phone = TestSupport.newPhone();
		MainTabsUpdateAct tabs = TestSupport.open(MainTabsUpdateAct.class,
				TestSupport.register(phone, "王五", PASSWORD, "锦绣花园"));
		TestSupport.click(tabs, R.id.fragment_me);
		View page = TestSupport.page(tabs, 4).getView();
		page.findViewById(R.id.personal_detail).performClick();
		// The row on the Me page starts the info screen from the tabs activity, so it is looked
		// for there.
		MyInfoAct info = TestSupport.next(tabs, MyInfoAct.class);
		assertEquals("王五", TestSupport.text(info, R.id.personal_maintain_nickName));
		assertEquals(phone, TestSupport.text(info, R.id.personal_maintain_phone_text));

		TestSupport.click(info, R.id.personal_maintain_nickName_layout);
		ChangeNameAct name = TestSupport.next(info, ChangeNameAct.class);
		assertEquals("王五", TestSupport.text(name, R.id.personal_maintain_change_name_edit));
		TestSupport.type(name, R.id.personal_maintain_change_name_edit, "赵六");
		TestSupport.click(name, R.id.personal_maintain_change_name_done);
		TestSupport.awaitFinish(name);
		// Hands the finished name screen's result back to the info screen. Without this step the
		// nickname field would keep the old name.
		TestSupport.giveBack(info, name);
		assertEquals("赵六", TestSupport.text(info, R.id.personal_maintain_nickName));

		// A picture picked from the gallery becomes the head photo.
		TestSupport.click(info, R.id.personal_maintaininfo_headpic);
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Answers the gallery request with a picture file. The stored head path then moves from
		// the default to one under /upload/head/, which the wait below polls for.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/image/head/default.png"))));
		SharedPreferences config = TestSupport.prefs("config");
		TestSupport.waitFor("the uploaded head photo", 20000,
				() -> config.getString("imgRes", "").startsWith("/upload/head/"));
		String photo = config.getString("imgRes", "");

		TestSupport.click(info, R.id.personal_maintain_back);
		TestSupport.giveBack(tabs, info);
		// Giving the info screen's result back to the tabs lets the Me page show the new name.
		assertEquals("赵六", TestSupport.text(page, R.id.personal_name));

		// The stand-in keeps both: a new login brings them back.
		TestSupport.login(phone, PASSWORD);
		// Login refills "config" from the server, so these reads check what the server kept, not
		// what the screens wrote earlier.
		assertEquals("赵六", config.getString("name", null));
		assertEquals(photo, config.getString("imgRes", null));
	}

	@Test
	public void loginPasswordChangesOnlyWithTheOldOne() {
		String phone = TestSupport.newPhone();
		// Starts from an ended chat session, so the wait below sees this member's chat login
		// before the password changes.
		ChatScreens.endChatSession();
		TestSupport.register(phone, "王五", PASSWORD, "锦绣花园");
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
		MyInfoAct info = TestSupport.open(MyInfoAct.class, new Intent().putExtra("name", "王五"));
		TestSupport.click(info, R.id.personal_maintain_password);
		ChangePwdAct pwd = TestSupport.next(info, ChangePwdAct.class);
		TestSupport.type(pwd, R.id.personal_password_old, "wrong123");
		TestSupport.type(pwd, R.id.personal_password_new, "newpass99");
		TestSupport.type(pwd, R.id.personal_password_sure, "newpass99");
		TestSupport.click(pwd, R.id.personal_password_done);
		TestSupport.awaitToast("旧密码错误");
		// A wrong old password is refused, and the screen stays open for another try.
		assertFalse(pwd.isFinishing());

		TestSupport.type(pwd, R.id.personal_password_old, PASSWORD);
		TestSupport.click(pwd, R.id.personal_password_done);
		TestSupport.awaitFinish(pwd);
		assertEquals(MainTabsUpdateAct.class.getName(),
				TestSupport.login(phone, "newpass99").getComponent().getClassName());
		// The chat session (closed by the change) logs in again with the new password.
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
	}

	@Test
	public void payPasswordIsSetChangedWithTheOldOneAndFoundAgain() {
		String phone = TestSupport.newPhone();
		TestSupport.register(phone, "王五", PASSWORD, "锦绣花园");
		String memberId = TestSupport.prefs("config").getString("id", "");
		MyInfoAct info = TestSupport.open(MyInfoAct.class, new Intent().putExtra("name", "王五"));
		// A member with no pay password sees the set label, and the find-password row stays
		// hidden. That row is clicked later, once a password exists.
		assertEquals("设置支付密码", TestSupport.text(info, R.id.personal_maintain_payPw));
		assertEquals(View.GONE, info.findViewById(R.id.relativeFindPassword).getVisibility());

		TestSupport.click(info, R.id.personal_maintain_payPw);
		SetPayPwAct set = TestSupport.next(info, SetPayPwAct.class);
		TestSupport.type(set, R.id.personal_payPw_new, "112233");
		TestSupport.type(set, R.id.personal_payPw_sure, "112233");
		TestSupport.click(set, R.id.personal_payPw_done);
		TestSupport.awaitFinish(set);
		TestSupport.giveBack(info, set);
		assertEquals("修改支付密码", TestSupport.text(info, R.id.personal_maintain_payPw));
		// The flag that a pay password exists is stored as the string "1".
		assertEquals("1", TestSupport.prefs("config").getString("hasPaypassword", null));

		TestSupport.click(info, R.id.personal_maintain_payPw);
		ChangePayPwAct change = TestSupport.next(info, ChangePayPwAct.class);
		TestSupport.type(change, R.id.personal_change_payPw_old, "999999");
		TestSupport.type(change, R.id.personal_change_payPw_new, "445566");
		TestSupport.type(change, R.id.personal_change_payPw_sure, "445566");
		TestSupport.click(change, R.id.personal_change_payPw_done);
		TestSupport.awaitToast("支付密码错误");
		assertFalse(change.isFinishing());
		TestSupport.type(change, R.id.personal_change_payPw_old, "112233");
		TestSupport.click(change, R.id.personal_change_payPw_done);
		TestSupport.awaitFinish(change);
		TestSupport.giveBack(info, change);
		assertEquals("1", TestSupport.prefs("config").getString("hasPaypassword", null));
		// The stand-in checks the pay password before the balance (a new card holds 0.00): 62 = balance too low.
		assertEquals(81, MeFlow.placeOrder(memberId, phone, 3, "112233", "101"));
		// After the change, 445566 passes the password check and stops only at the balance. The
		// old 112233 gets 81 instead.
		assertEquals(62, MeFlow.placeOrder(memberId, phone, 3, "445566", "101"));

		// Forgotten: an SMS code to the member's own phone, then a new one.
		TestSupport.click(info, R.id.relativeFindPassword);
		ApplyPayPasswordActivity apply = TestSupport.next(info, ApplyPayPasswordActivity.class);
		// A phone other than the member's own is refused before any code is sent, so the latest
		// toast can be read at once.
		TestSupport.type(apply, R.id.personal_forget_phones, "13800000009");
		TestSupport.click(apply, R.id.personal_forget_getVerifyCodeBtn);
		assertEquals("输入的手机号与登录帐号不一致!", ShadowToast.getTextOfLatestToast());
		// verifyBySms waits for a code that differs from the one held before the request, so a
		// code left over from registration cannot pass for the new one.
		ResetPayPasswordActivity reset = MeFlow.verifyBySms(apply, phone, ResetPayPasswordActivity.class);
		TestSupport.type(reset, R.id.personal_change_password_password, "778899");
		TestSupport.type(reset, R.id.personal_change_password_again, "778899");
		TestSupport.click(reset, R.id.personal_change_password_done);
		TestSupport.awaitFinish(reset);
		// Finishing the reset screen also finishes the apply form behind it.
		assertTrue(apply.isFinishing());
		// The recovered password passes the password check as well, and again stops at the
		// balance.
		assertEquals(62, MeFlow.placeOrder(memberId, phone, 3, "778899", "101"));
	}

	@Test
	public void messageSettingsAreKeptAndLogoutClearsTheMember() {
		TestSupport.register(TestSupport.newPhone(), "王五", PASSWORD, "锦绣花园");
		MyInfoAct info = TestSupport.open(MyInfoAct.class, new Intent().putExtra("name", "王五"));
		TestSupport.click(info, R.id.set_message);
		MessageConfigActivity settings = TestSupport.next(info, MessageConfigActivity.class);
		((CheckBox) settings.findViewById(R.id.offline_message)).performClick();
		SharedPreferences messages = TestSupport.prefs("message_config");
		assertFalse(messages.getBoolean("offline_message", true));
		assertTrue(messages.getBoolean("order_message", true));

		TestSupport.click(info, R.id.personal_maintain_logout);
		// Logout asks for confirmation in a dialog, and the sure button of the latest dialog
		// confirms it.
		MeFlow.latestDialog().findViewById(R.id.logout_sure).performClick();
		TestSupport.awaitFinish(info);
		TestSupport.started(info, LoginAct.class);
		// After logout the member id is gone from "config" and the chat application is no longer
		// logged in.
		assertNull(TestSupport.prefs("config").getString("id", null));
		assertFalse(EimApplication.getInstance().isLogin());
	}
}
