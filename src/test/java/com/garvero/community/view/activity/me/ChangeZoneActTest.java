/*
 * Covers changing the member's community on ChangeZoneAct in three ways: from the My info screen,
 * opened directly with openType "3" as after login, and saving with nothing picked. Each test
 * registers a new member in 锦绣花园, may set a location fix, picks a city and a community through
 * dialogs, saves, and checks the "config" preferences. The @After hook closes the screens and
 * clears the fix.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;

@RunWith(RobolectricTestRunner.class)
public class ChangeZoneActTest {

	@After
	public void close() {
		TestSupport.closeAll();
		LocationClient.setLocation(null);
	}

	@Test
	public void communityChangedFromMyInfoWithTheLocatedPlace() {
		String phone = TestSupport.newPhone();
		TestSupport.register(phone, "王五", "abc12345", "锦绣花园");
		// The fix supplies province 四川省 and district 高新区; these are saved alongside the city and
		// community picked in the dialogs.
		LocationClient.setLocation(new BDLocation(30.66, 104.07, "四川省", "成都市", "高新区", "天府大道"));
		MyInfoAct info = TestSupport.open(MyInfoAct.class, new Intent().putExtra("name", "王五"));
		assertEquals("锦绣花园", TestSupport.text(info, R.id.personal_maintain_zone_text));
		TestSupport.click(info, R.id.personal_maintain_zone);
		ChangeZoneAct zone = TestSupport.next(info, ChangeZoneAct.class);
		assertEquals("修改小区", TestSupport.text(zone, R.id.mycenter_zone_titlebar_tital));
		// The city is picked before the community, whose list is for that city.
		TestSupport.pick(zone.findViewById(R.id.mycenter_zone_change_city_layout), "成都市");
		TestSupport.pick(zone.findViewById(R.id.mycenter_zone_change_zone_layout), "天府新城");
		TestSupport.click(zone, R.id.mycenter_zone_titlebar_save);
		TestSupport.awaitFinish(zone);
		// giveBack returns the finished zone screen's result to My info, which then shows the new
		// community name.
		TestSupport.giveBack(info, zone);
		assertEquals("天府新城", TestSupport.text(info, R.id.personal_maintain_zone_text));
		SharedPreferences config = TestSupport.prefs("config");
		assertEquals("1002", config.getString("apmCode", null));
		// Province and district as the location result gave them.
		assertEquals("四川省", config.getString("province", null));
		assertEquals("高新区", config.getString("region", null));

		// A fresh login keeps the code and name of 天府新城, so the change was saved on the server as
		// well as in the preferences.
		TestSupport.login(phone, "abc12345");
		assertEquals("1002", config.getString("apmCode", null));
		assertEquals("天府新城", config.getString("apmName", null));
	}

	@Test
	public void theLocatedCityIsShownAndSavedWithItsProvince() {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		LocationClient.setLocation(new BDLocation(30.25, 120.15, "浙江省", "杭州市", "西湖区", "文三路"));
		// Opened with openType "3" and a Hangzhou fix; the city field is filled from the fix, so
		// only the community is picked.
		ChangeZoneAct zone = TestSupport.open(ChangeZoneAct.class, new Intent().putExtra("openType", "3"));
		TestSupport.pick(zone.findViewById(R.id.mycenter_zone_change_zone_layout), "西湖人家");
		assertEquals("杭州市", TestSupport.text(zone, R.id.mycenter_zone_change_city));
		TestSupport.click(zone, R.id.mycenter_zone_titlebar_save);
		TestSupport.awaitFinish(zone);
		SharedPreferences config = TestSupport.prefs("config");
		// The saved province comes from the fix and the saved city from the city field.
		assertEquals("浙江省", config.getString("province", null));
		assertEquals("杭州市", config.getString("city", null));
	}

	@Test
	public void communityChosenAfterLoginOpensTheTabsAndNeedsAChoice() {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		// As LoginAct opens it for a member without a community.
		ChangeZoneAct zone = TestSupport.open(ChangeZoneAct.class, new Intent().putExtra("openType", "3"));
		// With no community picked, saving is refused with a toast.
		TestSupport.click(zone, R.id.mycenter_zone_titlebar_save);
		TestSupport.awaitToast("请选择城市和楼盘");
		TestSupport.pick(zone.findViewById(R.id.mycenter_zone_change_zone_layout), "西湖人家");
		TestSupport.click(zone, R.id.mycenter_zone_titlebar_save);
		TestSupport.awaitFinish(zone);
		// With openType "3", saving opens the main tabs, and isLogin is set to "1" below.
		TestSupport.started(zone, MainTabsUpdateAct.class);
		// The code and name saved are those of the community picked here, 西湖人家.
		assertEquals("2001", TestSupport.prefs("config").getString("apmCode", null));
		assertEquals("西湖人家", TestSupport.prefs("config").getString("apmName", null));
		assertTrue(TestSupport.prefs("config").getString("isLogin", "").equals("1"));
	}
}
