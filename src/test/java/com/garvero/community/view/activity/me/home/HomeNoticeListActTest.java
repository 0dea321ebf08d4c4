/*
 * Opens the notice list from the services grid for the seeded member, checks its three notices in
 * order, opens the second in its detail and goes back. After a pull to refresh, that row's icon
 * must show it as read. A second test shrinks the static page size to 2, so the three notices
 * arrive over two pages, and waits for the "all loaded" footer. The page size is shared static
 * state: it is saved when the test instance is made and restored after each test.
 */
package com.garvero.community.view.activity.me.home;

import static com.garvero.community.view.activity.me.home.HomeTestSupport.home;
import static com.garvero.community.view.activity.me.home.HomeTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.config.ListPageConfig;

/** Notices (HomeNoticeListAct → HomeNoticeDetailAct) of 张三's community, 锦绣花园: three in the seed. */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeListActTest {

	/**
	 * JUnit makes a new instance for each test, so this field holds the value from before that
	 * test changed it.
	 */
	private final int mPageSize = ListPageConfig.pageItemCount;

	@After
	public void pageSizeBack() {
		// Puts the page size back, so a later test in the same JVM starts from the original value.
		ListPageConfig.pageItemCount = mPageSize;
	}

	@Test
	public void listOpensTheDetailAndRefreshShowsItRead() {
		HomeAct home = home(TestSupport.tabs(TestSupport.PHONE));
		home.findViewById(R.id.home_notice_view).performClick();
		HomeNoticeListAct notices = TestSupport.next(home, HomeNoticeListAct.class);
		ListView list = (ListView) notices.findViewById(R.id.home_notice_list);
		// rows keeps only views holding a title, so footers are not counted toward the three.
		TestSupport.waitFor("the notices", 20000, () -> rows(list, R.id.home_notice_titleTxt).size() == 3);
		assertEquals(Arrays.asList("停水通知", "电梯年检", "端午活动"), rows(list, R.id.home_notice_titleTxt));
		// Index 1 is the second notice, "电梯年检", the row clicked below.
		assertEquals("2015-06-05", rows(list, R.id.home_notice_dateTxt).get(1));

		// performItemClick takes the row view, its position and its id; position 1 selects the
		// second notice.
		list.performItemClick(list.getChildAt(1), 1, 1);
		HomeNoticeDetailAct detail = TestSupport.next(notices, HomeNoticeDetailAct.class);
		TestSupport.waitFor("the notice", 20000,
				() -> TestSupport.text(detail, R.id.home_notice_detail_titleTxt).length() > 0);
		assertEquals("电梯年检", TestSupport.text(detail, R.id.home_notice_detail_titleTxt));
		assertEquals("2015-06-05", TestSupport.text(detail, R.id.home_notice_detail_dateTxt));
		// trim drops the whitespace around the content, so only the text is compared.
		assertEquals("1栋、2栋电梯6月8日年检，暂停使用半天。",
				TestSupport.text(detail, R.id.home_notice_detail_contentTxt).trim());
		detail.findViewById(R.id.home_notice_detail_back).performClick();
		assertTrue(detail.isFinishing());

		// Read now: after a pull to refresh its row shows the open letter.
		TestSupport.pullDown(notices.findViewById(R.id.swipeRefresh_notice));
		// The icon is read as the resource id the drawable was made from; home_email_open marks a
		// read notice.
		TestSupport.waitFor("the notice shown read", 20000, () -> icon(list, 1) == R.drawable.home_email_open);
		// The refresh must neither drop nor repeat rows.
		assertEquals(3, rows(list, R.id.home_notice_titleTxt).size());
	}

	@Test
	public void pagesLoadUntilAllAreShown() {
		// With 2 rows a page, the three notices come as one page of 2 and a second page of 1.
		ListPageConfig.pageItemCount = 2;
		HomeAct home = home(TestSupport.tabs(TestSupport.PHONE));
		home.findViewById(R.id.home_notice_view).performClick();
		HomeNoticeListAct notices = TestSupport.next(home, HomeNoticeListAct.class);
		ListView list = (ListView) notices.findViewById(R.id.home_notice_list);
		TestSupport.waitFor("all notices", 20000, () -> TestSupport.shows(list, "已加载全部数据"));
		assertEquals(Arrays.asList("停水通知", "电梯年检", "端午活动"), rows(list, R.id.home_notice_titleTxt));
		// A single footer means the end footer is the only one left attached.
		assertEquals("only the end footer", 1, list.getFooterViewsCount());
	}

	/**
	 * Returns the resource id of the image in the given shown row, through Robolectric's drawable
	 * shadow.
	 */
	private static int icon(ListView list, int row) {
		View v = list.getChildAt(row);
		return shadowOf(((ImageView) v.findViewById(R.id.home_notice_pic)).getDrawable()).getCreatedFromResId();
	}
}
