package com.garvero.community.view.activity.me.home;

import static com.garvero.community.view.activity.me.home.HomeTestSupport.home;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.ownerInfo;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.tabs;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.me.ChangeZoneAct;

/** The owner info (HomeManInfoAct): registered owner, owner to register, member with no community yet. */
@RunWith(RobolectricTestRunner.class)
public class HomeManInfoActTest {

	/** 李四 (seed) lives in 天府新城 and is no owner yet: he picks building, unit and room, and saves. */
	@Test
	public void ownerNotYetRegisteredPicksTheRoomAndSaves() {
		HomeManInfoAct info = ownerInfo(home(tabs("13800000002")));
		assertEquals("天府新城", text(info, R.id.home_maninfo_change_apm));
		assertEquals("", text(info, R.id.home_maninfo_change_room));
		assertEquals("", prefs("homeConfig").getString("owerId", null));

		info.findViewById(R.id.home_maninfo_room_layout).performClick();
		pick("B座");
		pick("1单元");
		pick("902");
		assertEquals("B座1单元902", text(info, R.id.home_maninfo_change_room));

		info.findViewById(R.id.home_maninfo_save).performClick();
		TestSupport.waitFor("the registered room", 20000,
				() -> "B座,1单元,902".equals(text(info, R.id.home_maninfo_change_room)));
		SharedPreferences home = prefs("homeConfig");
		assertNotEquals("", home.getString("owerId", ""));
		assertEquals("1002", home.getString("apmCode", null));
		assertEquals("天府新城", home.getString("apmName", null));
	}

	/** A member whose community is not known yet is sent to choose one; the owner info then loads for it. */
	@Test
	public void withoutCommunityTheChoiceIsMadeFirstAndUsed() {
		HomeAct home = home(tabs(TestSupport.PHONE));
		prefs("config").edit().putString("apmCode", "").commit();
		home.findViewById(R.id.home_manInfo_view).performClick();
		HomeManInfoAct info = HomeTestSupport.next(home, HomeManInfoAct.class);
		Intent choose = shadowOf(info).getNextStartedActivity();
		assertEquals(ChangeZoneAct.class.getName(), choose.getComponent().getClassName());
		ChangeZoneAct zone = Robolectric.buildActivity(ChangeZoneAct.class, choose).setup().get();
		TestSupport.waitFor("the city", 20000, () -> text(zone, R.id.mycenter_zone_change_city).length() > 0);
		zone.findViewById(R.id.mycenter_zone_change_zone_layout).performClick();
		pick("锦绣花园");
		zone.findViewById(R.id.mycenter_zone_titlebar_save).performClick();
		TestSupport.waitFor("the choice saved", 20000, zone::isFinishing);

		shadowOf(info).receiveResult(choose, shadowOf(zone).getResultCode(), shadowOf(zone).getResultIntent());
		TestSupport.waitFor("the owner info", 20000,
				() -> "1栋,1单元,101".equals(text(info, R.id.home_maninfo_change_room)));
		assertEquals("锦绣花园", text(info, R.id.home_maninfo_change_apm));
		assertEquals("1001", prefs("config").getString("apmCode", null));
		assertEquals("O1", prefs("homeConfig").getString("owerId", null));
	}

	/** Clicks the item with the text in the dialog shown last. */
	private static void pick(String item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = d.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(item + " not offered");
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
