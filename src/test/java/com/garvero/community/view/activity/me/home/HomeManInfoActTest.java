/*
 * Drives the owner info screen in two cases. In the first, a seeded member with a community but no
 * owner record picks building, unit and room through three pickers and saves. The test then checks
 * the stored owner id, community code and community name in the "homeConfig" preferences. In the
 * second, the community code in "config" is blanked first, so the screen starts the community
 * chooser. The test completes that chooser, hands its result back and waits for the owner info of
 * the chosen community.
 */
package com.garvero.community.view.activity.me.home;

import static com.garvero.community.view.activity.me.home.HomeTestSupport.home;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.ownerInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.me.ChangeZoneAct;

/** The owner info (HomeManInfoAct): registered owner, owner to register, member with no community yet. */
@RunWith(RobolectricTestRunner.class)
public class HomeManInfoActTest {

	/** 李四 (seed) lives in 天府新城 and is no owner yet: he picks building, unit and room, and saves. */
	@Test
	public void ownerNotYetRegisteredPicksTheRoomAndSaves() {
		// ownerInfo returns only after the community text is non-empty, so the fields can be read
		// at once.
		HomeManInfoAct info = ownerInfo(home(TestSupport.tabs("13800000002")));
		assertEquals("天府新城", TestSupport.text(info, R.id.home_maninfo_change_apm));
		// An unregistered owner has a blank room.
		assertEquals("", TestSupport.text(info, R.id.home_maninfo_change_room));
		// The null default means this passes only if owerId is stored as an empty string, not if
		// the key is missing.
		assertEquals("", TestSupport.prefs("homeConfig").getString("owerId", null));

		// Only the first pick names a view to tap; the unit and room picks pass null and follow on
		// from the building choice.
		TestSupport.pick(info.findViewById(R.id.home_maninfo_room_layout), "B座");
		TestSupport.pick(null, "1单元");
		TestSupport.pick(null, "902");
		// Before saving, the three parts run together, "B座1单元902"; after saving, the wait below
		// looks for the comma-joined "B座,1单元,902".
		assertEquals("B座1单元902", TestSupport.text(info, R.id.home_maninfo_change_room));

		info.findViewById(R.id.home_maninfo_save).performClick();
		TestSupport.waitFor("the registered room", 20000,
				() -> "B座,1单元,902".equals(TestSupport.text(info, R.id.home_maninfo_change_room)));
		SharedPreferences home = TestSupport.prefs("homeConfig");
		// With "" as the default, this passes only once a non-empty owner id has been stored.
		assertNotEquals("", home.getString("owerId", ""));
		// The code and name are checked together, both for the community shown on screen.
		assertEquals("1002", home.getString("apmCode", null));
		assertEquals("天府新城", home.getString("apmName", null));
	}

	/** A member whose community is not known yet is sent to choose one; the owner info then loads for it. */
	@Test
	public void withoutCommunityTheChoiceIsMadeFirstAndUsed() {
		HomeAct home = home(TestSupport.tabs(TestSupport.PHONE));
		// commit writes synchronously, so the empty code is in place before the click reads it.
		TestSupport.prefs("config").edit().putString("apmCode", "").commit();
		home.findViewById(R.id.home_manInfo_view).performClick();
		HomeManInfoAct info = TestSupport.next(home, HomeManInfoAct.class);
		// Asserts that the info screen itself started ChangeZoneAct because the code was empty.
		Intent choose = TestSupport.started(info, ChangeZoneAct.class);
		// The chooser is launched from the very intent the info screen built.
		ChangeZoneAct zone = TestSupport.open(choose);
		// The city text appearing shows the chooser has loaded its data, so the community picker
		// has entries.
		TestSupport.waitFor("the city", 20000,
				() -> TestSupport.text(zone, R.id.mycenter_zone_change_city).length() > 0);
		TestSupport.pick(zone.findViewById(R.id.mycenter_zone_change_zone_layout), "锦绣花园");
		zone.findViewById(R.id.mycenter_zone_titlebar_save).performClick();
		TestSupport.awaitFinish(zone);

		// Delivers the chooser's result to the info screen, as onActivityResult would.
		TestSupport.giveBack(info, zone);
		TestSupport.waitFor("the owner info", 20000,
				() -> "1栋,1单元,101".equals(TestSupport.text(info, R.id.home_maninfo_change_room)));
		assertEquals("锦绣花园", TestSupport.text(info, R.id.home_maninfo_change_apm));
		// The chosen community's code replaces the empty value written before the click.
		assertEquals("1001", TestSupport.prefs("config").getString("apmCode", null));
		assertEquals("O1", TestSupport.prefs("homeConfig").getString("owerId", null));
	}
}
