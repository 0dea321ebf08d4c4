/*
 * Opens the life-services list from the services grid after the owner info has loaded, and waits
 * for the "all loaded" footer. It checks the three names and phone numbers in order. Clicking the
 * second entry must start a dial intent for that entry's number.
 */
package com.garvero.community.view.activity.me.home;

import static com.garvero.community.view.activity.me.home.HomeTestSupport.home;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.ownerInfo;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

/** Life services (HomeServiceListAct) of 张三's community, 锦绣花园. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceListActTest {

	@Test
	public void listShowsTheServicesAndAnEntryOpensTheDialer() {
		HomeAct home = home(TestSupport.tabs(TestSupport.PHONE));
		// The owner info is loaded and closed first, then the services tile is clicked on the
		// grid.
		ownerInfo(home).finish();
		home.findViewById(R.id.home_service_view).performClick();
		HomeServiceListAct services = TestSupport.next(home, HomeServiceListAct.class);
		ListView list = (ListView) services.findViewById(R.id.home_serivce_list);
		// The end footer shows the whole list arrived, so the full lists below can be compared.
		TestSupport.waitFor("the services", 20000, () -> TestSupport.shows(list, "已加载全部数据"));
		assertEquals(Arrays.asList("开锁王", "家电维修", "家政保洁"), rows(list, R.id.home_service_nameTxt));
		assertEquals(Arrays.asList("13811110001", "13811110002", "13811110003"),
				rows(list, R.id.home_service_phoneTxt));

		// Position 1 is "家电维修", whose number is 13811110002.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent dial = shadowOf(services).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://13811110002", dial.getDataString());
	}
}
