package com.garvero.community.view.activity.me.home;

import static com.garvero.community.view.activity.me.home.HomeTestSupport.home;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.next;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.ownerInfo;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;

/** The services grid (HomeAct), opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeActTest {

	@Test
	public void tilesOpenTheirScreensAndContactDialsTheOffice() {
		MainTabsUpdateAct tabs = tabs(TestSupport.PHONE);
		HomeAct home = home(tabs);
		Object[][] tiles = { { R.id.home_bill_view, HomeBillListAct.class },
				{ R.id.home_repair_view, HomeRepairListAct.class },
				{ R.id.home_complain_view, HomeComplainListAct.class },
				{ R.id.home_notice_view, HomeNoticeListAct.class },
				{ R.id.home_appointment_view, HomeRepairSubmitAct.class },
				{ R.id.home_manInfo_view, HomeManInfoAct.class },
				{ R.id.home_service_view, HomeServiceListAct.class } };
		for (Object[] tile : tiles) {
			home.findViewById((Integer) tile[0]).performClick();
			assertEquals(((Class<?>) tile[1]).getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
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

	@Test
	public void billsAndComplaintsOpenAndGoBack() {
		HomeAct home = home(tabs(TestSupport.PHONE));
		home.findViewById(R.id.home_bill_view).performClick();
		HomeBillListAct bills = next(home, HomeBillListAct.class);
		bills.findViewById(R.id.home_bill_back).performClick();
		assertTrue(bills.isFinishing());
		home.findViewById(R.id.home_complain_view).performClick();
		HomeComplainListAct complaints = next(home, HomeComplainListAct.class);
		complaints.findViewById(R.id.home_complain_back).performClick();
		assertTrue(complaints.isFinishing());
	}

	@Test
	public void contactBeforeTheOwnerInfoIsKnownShowsTheErrorAndDialsNothing() {
		HomeAct home = home(tabs(TestSupport.PHONE));
		home.findViewById(R.id.home_contact_view).performClick();
		TestSupport.waitFor("the error", 20000, () -> ShadowToast.showedToast("小区ID为空"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
