package com.garvero.community.view.activity.me.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;

/** Helpers of the property-service tests: the screens are reached as the app reaches them. */
final class HomeTestSupport {

	private HomeTestSupport() {
	}

	/** Opens the property services as the Me tab does (MePage's 物业 entry). */
	static HomeAct home(MainTabsUpdateAct tabs) {
		TestSupport.page(tabs, 4).getView().findViewById(R.id.personal_property_txt).performClick();
		return TestSupport.next(tabs, HomeAct.class);
	}

	/** Opens the owner info from the grid and waits until it shows the room (registered) or the community. */
	static HomeManInfoAct ownerInfo(HomeAct home) {
		home.findViewById(R.id.home_manInfo_view).performClick();
		HomeManInfoAct info = TestSupport.next(home, HomeManInfoAct.class);
		TestSupport.waitFor("owner info", 20000,
				() -> TestSupport.text(info, R.id.home_maninfo_change_apm).length() > 0);
		return info;
	}

	/** The texts of the given view in each row the list shows (footers left out). */
	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = row.findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}
}
