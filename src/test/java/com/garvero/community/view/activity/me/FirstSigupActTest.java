/*
 * Covers sign-up in two ways. One test registers through TestSupport and checks what lands in the
 * private "config" preferences, then logs in again with the same password. The other test drives
 * the first sign-up screen alone and checks three refusals in turn: agreement not ticked, wrong
 * code, and code already spent. The order matters, because ticking the agreement and using up the
 * right code each change what the next click of the same button does.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.config.MyInfoConfig;
import com.garvero.community.view.activity.MainTabsUpdateAct;

@RunWith(RobolectricTestRunner.class)
public class FirstSigupActTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void registeredMemberIsLoggedInAndCanLogInAgain() {
		String phone = TestSupport.newPhone();
		TestSupport.register(phone, "新住户", "abc12345", "天府新城");
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Each key is read back from the app's private "config" file. The phone, name and
		// community name must match what register was given.
		assertEquals(phone, config.getString("cellPhone", null));
		assertEquals("新住户", config.getString("name", null));
		assertEquals("1002", config.getString("apmCode", null));
		assertEquals("天府新城", config.getString("apmName", null));
		// The member card as the stand-in made it, and the head picture path the Me tab puts behind its image host.
		assertEquals("0.00", config.getString("cash", null));
		assertEquals("1", config.getString("status", null));
		assertEquals("/head/default.png", config.getString("imgRes", null));

		// A second login with the registration password must land on the tabs screen.
		assertEquals(MainTabsUpdateAct.class.getName(),
				TestSupport.login(phone, "abc12345").getComponent().getClassName());
	}

	@Test
	public void withoutAgreementOrWithAWrongOrReusedVerifyCodeSignUpIsRefused() {
		String phone = TestSupport.newPhone();
		FirstSigupAct act = TestSupport.open(FirstSigupAct.class,
				new Intent().putExtra("request", MyInfoConfig.requestCodeLoginAct));
		TestSupport.type(act, R.id.personal_sigup_phones, phone);
		TestSupport.click(act, R.id.personal_sigup_verifyBtn);
		TestSupport.waitFor("SMS code", 20000, () -> !TestSupport.smsCode(phone).isEmpty());
		String code = TestSupport.smsCode(phone);
		// The same first-digit swap as in the password test: 555555 gives 955555, and 912345 gives
		// 012345.
		String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);

		TestSupport.type(act, R.id.personal_sigup_verify, wrong);
		// Nothing goes on before the service agreement is ticked.
		TestSupport.click(act, R.id.personal_signup_next);
		TestSupport.awaitToast("请同意服务协议");
		// A refusal starts no activity, which getNextStartedActivity returning null proves.
		assertNull(shadowOf(act).getNextStartedActivity());

		TestSupport.click(act, R.id.personal_signup_agreeCheck);
		TestSupport.click(act, R.id.personal_signup_next);
		TestSupport.awaitToast("验证码错误");
		assertNull(shadowOf(act).getNextStartedActivity());

		TestSupport.type(act, R.id.personal_sigup_verify, code);
		TestSupport.click(act, R.id.personal_signup_next);
		// The right code moves on to the second step. The first screen stays open, so its next
		// button can be clicked once more with the same code.
		TestSupport.awaitNext(act, SecondSigupAct.class);
		// The same code a second time: spent.
		TestSupport.click(act, R.id.personal_signup_next);
		TestSupport.awaitToast("验证码失效");
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
