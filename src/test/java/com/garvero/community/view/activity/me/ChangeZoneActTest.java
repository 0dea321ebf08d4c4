package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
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

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;

@RunWith(RobolectricTestRunner.class)
public class ChangeZoneActTest {

	@After
	public void close() {
		MeFlow.closeAll();
		LocationClient.setLocation(null);
	}

	@Test
	public void communityChangedFromMyInfoWithTheLocatedPlace() {
		String phone = MeFlow.newPhone();
		MeFlow.register(phone, "王五", "abc12345", "锦绣花园");
		LocationClient.setLocation(new BDLocation(30.66, 104.07, "四川省", "成都市", "高新区", "天府大道"));
		MyInfoAct info = MeFlow.open(MyInfoAct.class, new Intent().putExtra("name", "王五"));
		assertEquals("锦绣花园", MeFlow.text(info, R.id.personal_maintain_zone_text));
		MeFlow.click(info, R.id.personal_maintain_zone);
		ChangeZoneAct zone = MeFlow.next(info, ChangeZoneAct.class);
		assertEquals("修改小区", MeFlow.text(zone, R.id.mycenter_zone_titlebar_tital));
		MeFlow.pick(zone.findViewById(R.id.mycenter_zone_change_city_layout), "成都市");
		MeFlow.pick(zone.findViewById(R.id.mycenter_zone_change_zone_layout), "天府新城");
		MeFlow.click(zone, R.id.mycenter_zone_titlebar_save);
		MeFlow.awaitFinish(zone);
		MeFlow.giveBack(info, zone);
		assertEquals("天府新城", MeFlow.text(info, R.id.personal_maintain_zone_text));
		SharedPreferences config = config();
		assertEquals("1002", config.getString("apmCode", null));
		// Province and district as the location result gave them.
		assertEquals("四川省", config.getString("province", null));
		assertEquals("高新区", config.getString("region", null));

		TestSupport.login(phone, "abc12345");
		assertEquals("1002", config.getString("apmCode", null));
		assertEquals("天府新城", config.getString("apmName", null));
	}

	@Test
	public void communityChosenAfterLoginOpensTheTabsAndNeedsAChoice() {
		MeFlow.register(MeFlow.newPhone(), "王五", "abc12345", "锦绣花园");
		// As LoginAct opens it for a member without a community.
		ChangeZoneAct zone = MeFlow.open(ChangeZoneAct.class, new Intent().putExtra("openType", "3"));
		MeFlow.click(zone, R.id.mycenter_zone_titlebar_save);
		MeFlow.awaitToast("请选择城市和楼盘");
		MeFlow.pick(zone.findViewById(R.id.mycenter_zone_change_zone_layout), "西湖人家");
		MeFlow.click(zone, R.id.mycenter_zone_titlebar_save);
		MeFlow.awaitFinish(zone);
		assertEquals(MainTabsUpdateAct.class.getName(),
				shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2001", config().getString("apmCode", null));
		assertEquals("西湖人家", config().getString("apmName", null));
		assertTrue(config().getString("isLogin", "").equals("1"));
	}

	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}
