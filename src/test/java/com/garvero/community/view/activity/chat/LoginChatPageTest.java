/*
 * Drives the 管家 tab of the main tabs screen after a chat login and checks each housekeeper row:
 * its state label, its unread badge and its last message text, then the chat screen that a row
 * opens. In the offline test a housekeeper peer sends two messages and is closed before the member
 * logs in, so the order of sending, closing and logging in matters. The unread state is then
 * followed through opening the chat and coming back to the tab.
 */
package com.garvero.community.view.activity.chat;

import static com.garvero.community.ChatScreens.KEEPER_WANG;
import static com.garvero.community.ChatScreens.keeperList;
import static com.garvero.community.ChatScreens.keeperRow;
import static com.garvero.community.ChatScreens.text;
import static com.garvero.community.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.garvero.community.ChatPeer;
import com.garvero.community.ChatScreens;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.MainTabsUpdateAct;

/** The 管家 tab: the community's housekeepers from the stand-in, with unread counts and last messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginChatPageTest {

	/**
	 * JUnit applies this rule around each test method, so whatever setup and teardown ownSession
	 * gives runs once per test.
	 */
	@Rule
	public final TestRule session = ChatScreens.ownSession();

	@Test
	public void housekeeperTabListsTheCommunitysHousekeepersAndOpensTheChat() {
		ActivityController<MainTabsUpdateAct> tabs = ChatScreens.loginToTabs();
		ListView list = keeperList(tabs.get());
		// Rows are found by housekeeper name, not by a fixed position, so the checks do not depend
		// on the order the adapter lists them in.
		View liu = row(list, keeperRow(list, "刘管家"));
		assertEquals("一般", text(liu, R.id.textState));
		// A null text means the badge shows nothing for a housekeeper who has sent no messages.
		assertNull(text(liu, R.id.textUnreadMessage));
		assertEquals("空闲", text(row(list, keeperRow(list, "王管家")), R.id.textState));
		// Only community 1001's housekeepers.
		assertEquals(3, list.getAdapter().getCount());

		ChatActivity chat = ChatScreens.openChat(tabs, "刘管家").get();
		assertEquals("刘管家", TestSupport.text(chat, R.id.chat_qun_tital));
	}

	@Test
	public void offlineMessagesArriveAtLoginAsUnreadUntilTheChatIsOpened() throws Exception {
		// Try-with-resources closes the peer before loginToTabs, so both messages are sent while
		// the member has no chat login yet.
		try (ChatPeer wang = ChatPeer.housekeeper(KEEPER_WANG)) {
			// Sent while the member is away: the server keeps them until the member's chat login.
			wang.sendJson(TestSupport.PHONE, "type", "0", "strContent", "明天上午送货", "strName", "王管家");
			wang.sendJson(TestSupport.PHONE, "type", "0", "strContent", "请留意电话", "strName", "王管家");
		}
		ActivityController<MainTabsUpdateAct> tabs = ChatScreens.loginToTabs();
		ListView list = keeperList(tabs.get());
		// Badge and last text are polled together because delivery at login is asynchronous: 2 is
		// the count of the two messages sent, and the content shown is the later one.
		TestSupport.waitFor("unread messages", 20000, () -> {
			View wang = row(list, keeperRow(list, "王管家"));
			return "2".equals(text(wang, R.id.textUnreadMessage)) && "请留意电话".equals(text(wang, R.id.textContent));
		});
		assertNull(text(row(list, keeperRow(list, "刘管家")), R.id.textUnreadMessage));

		// Opening the chat shows them and marks them read.
		ActivityController<ChatActivity> chat = ChatScreens.openChat(tabs, "王管家");
		// Waits for the history to load before the exact array check; a check made at once could
		// see an empty list.
		ChatScreens.waitForLastTexts(chat.get(), "明天上午送货", "请留意电话");
		assertArrayEquals(new String[] { "明天上午送货", "请留意电话" }, ChatScreens.messageTexts(chat.get()));
		// Back on the tab.
		chat.pause().stop().destroy();
		// The tab is resumed after the chat is destroyed, as when the user returns to it; the
		// badge is polled because it clears asynchronously.
		tabs.resume();
		TestSupport.waitFor("read", 20000,
				() -> text(row(list, keeperRow(list, "王管家")), R.id.textUnreadMessage) == null);
		// Only the badge clears when the messages are read; the last message text stays on the
		// row.
		assertEquals("请留意电话", text(row(list, keeperRow(list, "王管家")), R.id.textContent));
	}
}
