package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garvero.community.ChatScreens;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActTest {

	private static final String PASSWORD = "abc12345";

	@After
	public void close() {
		MeFlow.closeAll();
	}

	@Test
	public void changedNameAndHeadPhotoShowOnTheMeTab() {
		String phone = MeFlow.newPhone();
		MainTabsUpdateAct tabs = MeFlow.open(MainTabsUpdateAct.class,
				MeFlow.register(phone, "王五", PASSWORD, "锦绣花园"));
		MeFlow.click(tabs, R.id.fragment_me);
		View page = tabs.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragement_content_viewPager + ":4").getView();
		page.findViewById(R.id.personal_detail).performClick();
		MyInfoAct info = MeFlow.next(tabs, MyInfoAct.class);
		assertEquals("王五", MeFlow.text(info, R.id.personal_maintain_nickName));
		assertEquals(phone, MeFlow.text(info, R.id.personal_maintain_phone_text));

		MeFlow.click(info, R.id.personal_maintain_nickName_layout);
		ChangeNameAct name = MeFlow.next(info, ChangeNameAct.class);
		assertEquals("王五", MeFlow.text(name, R.id.personal_maintain_change_name_edit));
		MeFlow.type(name, R.id.personal_maintain_change_name_edit, "赵六");
		MeFlow.click(name, R.id.personal_maintain_change_name_done);
		MeFlow.awaitFinish(name);
		MeFlow.giveBack(info, name);
		assertEquals("赵六", MeFlow.text(info, R.id.personal_maintain_nickName));

		// A picture picked from the gallery becomes the head photo.
		MeFlow.click(info, R.id.personal_maintaininfo_headpic);
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/image/head/default.png"))));
		SharedPreferences config = config();
		TestSupport.waitFor("the uploaded head photo", 20000,
				() -> config.getString("imgRes", "").startsWith("/upload/head/"));
		String photo = config.getString("imgRes", "");

		MeFlow.click(info, R.id.personal_maintain_back);
		MeFlow.giveBack(tabs, info);
		assertEquals("赵六", ((TextView) page.findViewById(R.id.personal_name)).getText().toString());

		// The stand-in keeps both: a new login brings them back.
		TestSupport.login(phone, PASSWORD);
		assertEquals("赵六", config.getString("name", null));
		assertEquals(photo, config.getString("imgRes", null));
	}

	@Test
	public void loginPasswordChangesOnlyWithTheOldOne() {
		String phone = MeFlow.newPhone();
		ChatScreens.endChatSession();
		MeFlow.register(phone, "王五", PASSWORD, "锦绣花园");
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
		MyInfoAct info = MeFlow.open(MyInfoAct.class, new Intent().putExtra("name", "王五"));
		MeFlow.click(info, R.id.personal_maintain_password);
		ChangePwdAct pwd = MeFlow.next(info, ChangePwdAct.class);
		MeFlow.type(pwd, R.id.personal_password_old, "wrong123");
		MeFlow.type(pwd, R.id.personal_password_new, "newpass99");
		MeFlow.type(pwd, R.id.personal_password_sure, "newpass99");
		MeFlow.click(pwd, R.id.personal_password_done);
		MeFlow.awaitToast("旧密码错误");
		assertFalse(pwd.isFinishing());

		MeFlow.type(pwd, R.id.personal_password_old, PASSWORD);
		MeFlow.click(pwd, R.id.personal_password_done);
		MeFlow.awaitFinish(pwd);
		assertEquals(MainTabsUpdateAct.class.getName(),
				TestSupport.login(phone, "newpass99").getComponent().getClassName());
		// The chat session (closed by the change) logs in again with the new password.
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
	}

	@Test
	public void payPasswordIsSetChangedWithTheOldOneAndFoundAgain() {
		String phone = MeFlow.newPhone();
		MeFlow.register(phone, "王五", PASSWORD, "锦绣花园");
		String memberId = config().getString("id", "");
		MyInfoAct info = MeFlow.open(MyInfoAct.class, new Intent().putExtra("name", "王五"));
		assertEquals("设置支付密码", MeFlow.text(info, R.id.personal_maintain_payPw));
		assertEquals(View.GONE, info.findViewById(R.id.relativeFindPassword).getVisibility());

		MeFlow.click(info, R.id.personal_maintain_payPw);
		SetPayPwAct set = MeFlow.next(info, SetPayPwAct.class);
		MeFlow.type(set, R.id.personal_payPw_new, "112233");
		MeFlow.type(set, R.id.personal_payPw_sure, "112233");
		MeFlow.click(set, R.id.personal_payPw_done);
		MeFlow.awaitFinish(set);
		MeFlow.giveBack(info, set);
		assertEquals("修改支付密码", MeFlow.text(info, R.id.personal_maintain_payPw));
		assertEquals("1", config().getString("hasPaypassword", null));

		MeFlow.click(info, R.id.personal_maintain_payPw);
		ChangePayPwAct change = MeFlow.next(info, ChangePayPwAct.class);
		MeFlow.type(change, R.id.personal_change_payPw_old, "999999");
		MeFlow.type(change, R.id.personal_change_payPw_new, "445566");
		MeFlow.type(change, R.id.personal_change_payPw_sure, "445566");
		MeFlow.click(change, R.id.personal_change_payPw_done);
		MeFlow.awaitToast("支付密码错误");
		assertFalse(change.isFinishing());
		MeFlow.type(change, R.id.personal_change_payPw_old, "112233");
		MeFlow.click(change, R.id.personal_change_payPw_done);
		MeFlow.awaitFinish(change);
		MeFlow.giveBack(info, change);
		assertEquals("1", config().getString("hasPaypassword", null));
		// The stand-in checks the pay password before the balance (a new card holds 0.00): 62 = balance too low.
		assertEquals(81, MeFlow.placeOrder(memberId, phone, 3, "112233", "101"));
		assertEquals(62, MeFlow.placeOrder(memberId, phone, 3, "445566", "101"));

		// Forgotten: an SMS code to the member's own phone, then a new one.
		MeFlow.click(info, R.id.relativeFindPassword);
		ApplyPayPasswordActivity apply = MeFlow.next(info, ApplyPayPasswordActivity.class);
		MeFlow.type(apply, R.id.personal_forget_phones, "13800000009");
		MeFlow.click(apply, R.id.personal_forget_getVerifyCodeBtn);
		assertEquals("输入的手机号与登录帐号不一致!", ShadowToast.getTextOfLatestToast());
		String registrationCode = MeFlow.smsCode(phone);
		MeFlow.type(apply, R.id.personal_forget_phones, phone);
		MeFlow.click(apply, R.id.personal_forget_getVerifyCodeBtn);
		TestSupport.waitFor("SMS code", 20000, () -> !MeFlow.smsCode(phone).equals(registrationCode));
		MeFlow.type(apply, R.id.personal_forget_verify, MeFlow.smsCode(phone));
		MeFlow.click(apply, R.id.personal_forget_surebtn);
		ResetPayPasswordActivity reset = MeFlow.awaitNext(apply, ResetPayPasswordActivity.class);
		MeFlow.type(reset, R.id.personal_change_password_password, "778899");
		MeFlow.type(reset, R.id.personal_change_password_again, "778899");
		MeFlow.click(reset, R.id.personal_change_password_done);
		MeFlow.awaitFinish(reset);
		assertTrue(apply.isFinishing());
		assertEquals(62, MeFlow.placeOrder(memberId, phone, 3, "778899", "101"));
	}

	@Test
	public void messageSettingsAreKeptAndLogoutClearsTheMember() {
		MeFlow.register(MeFlow.newPhone(), "王五", PASSWORD, "锦绣花园");
		MyInfoAct info = MeFlow.open(MyInfoAct.class, new Intent().putExtra("name", "王五"));
		MeFlow.click(info, R.id.set_message);
		MessageConfigActivity settings = MeFlow.next(info, MessageConfigActivity.class);
		((CheckBox) settings.findViewById(R.id.offline_message)).performClick();
		SharedPreferences messages = RuntimeEnvironment.getApplication().getSharedPreferences("message_config",
				Context.MODE_PRIVATE);
		assertFalse(messages.getBoolean("offline_message", true));
		assertTrue(messages.getBoolean("order_message", true));

		MeFlow.click(info, R.id.personal_maintain_logout);
		MeFlow.latestDialog().findViewById(R.id.logout_sure).performClick();
		MeFlow.awaitFinish(info);
		assertEquals(LoginAct.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertNull(config().getString("id", null));
		assertFalse(EimApplication.getInstance().isLogin());
	}

	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}
