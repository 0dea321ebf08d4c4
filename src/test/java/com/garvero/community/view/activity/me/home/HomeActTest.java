package com.garvero.community.view.activity.me.home;

import static com.garvero.community.view.activity.me.home.HomeTestSupport.home;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.ownerInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;

/** The services grid (HomeAct), opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActTest {

	@Test
	public void tilesOpenTheirScreensAndContactDialsTheOfficeOnceTheOwnerIsKnown() {
		MainTabsUpdateAct tabs = TestSupport.tabs(TestSupport.PHONE);
		HomeAct home = home(tabs);
		Object[][] tiles = { { R.id.home_repair_view, HomeRepairListAct.class },
				{ R.id.home_notice_view, HomeNoticeListAct.class },
				{ R.id.home_appointment_view, HomeRepairSubmitAct.class },
				{ R.id.home_manInfo_view, HomeManInfoAct.class },
				{ R.id.home_service_view, HomeServiceListAct.class } };
		for (Object[] tile : tiles) {
			home.findViewById((Integer) tile[0]).performClick();
			TestSupport.started(home, (Class<? extends Activity>) tile[1]);
		}
		// The bills and the complaints open; their back button closes them.
		home.findViewById(R.id.home_bill_view).performClick();
		HomeBillListAct bills = TestSupport.next(home, HomeBillListAct.class);
		bills.findViewById(R.id.home_bill_back).performClick();
		assertTrue(bills.isFinishing());
		home.findViewById(R.id.home_complain_view).performClick();
		HomeComplainListAct complaints = TestSupport.next(home, HomeComplainListAct.class);
		complaints.findViewById(R.id.home_complain_back).performClick();
		assertTrue(complaints.isFinishing());

		// Before the owner info is known, contact shows the error (the screen it starts then is left aside).
		home.findViewById(R.id.home_contact_view).performClick();
		TestSupport.awaitToast("小区ID为空");
		shadowOf(home).getNextStartedActivity();

		// The owner info stores the owner's community; the grid reads it when it is opened again.
		ownerInfo(home);
		home.findViewById(R.id.home_main_back).performClick();
		assertTrue(home.isFinishing());
		HomeAct again = home(tabs);
		again.findViewById(R.id.home_contact_view).performClick();
		TestSupport.waitFor("the dialer", 20000, () -> shadowOf(again).peekNextStartedActivity() != null);
		Intent dial = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://028-85550001", dial.getDataString());
	}
}
