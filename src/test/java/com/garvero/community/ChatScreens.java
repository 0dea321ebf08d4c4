package com.garvero.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.android.controller.ActivityController;

import com.garvero.community.notify.NotifyManage;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.chat.ChatActivity;
import com.garvero.community.view.activity.chat.LoginChatPage;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

/**
 * The chat screens as a member reaches them: login (which opens the chat session), the housekeeper tab of the main
 * screen, and a chat opened from it. The seeded member 13800000001 lives in community 1001, whose housekeepers are
 * 王管家 (13900001001), 刘管家 (13900001002) and 钱管家 (1390000100).
 */
public final class ChatScreens {

	private ChatScreens() {
	}

	public static final String KEEPER_WANG = "13900001001", KEEPER_LIU = "13900001002", KEEPER_QIAN = "1390000100";

	/**
	 * Closes a chat session left by an earlier test of this JVM (its listeners talk to that test's application), and
	 * drops the NotifyManage kept on that application, as a new process would.
	 */
	public static void endChatSession() {
		XmppConnectionManager.getInstance().desotryXmpp();
		XmppConnectionManager.getInstance().setChat(null);
		try {
			Field notify = NotifyManage.class.getDeclaredField("mNotifyManage");
			notify.setAccessible(true);
			notify.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A rule ending the chat sessions before and after each test of a class. */
	public static TestRule ownSession() {
		return new ExternalResource() {
			@Override
			protected void before() {
				endChatSession();
			}

			@Override
			protected void after() {
				endChatSession();
			}
		};
	}

	/** Logs the seeded member in through LoginAct and opens the main screen it leads to, once chatting works. */
	public static ActivityController<MainTabsUpdateAct> loginToTabs() {
		ActivityController<MainTabsUpdateAct> tabs = TestSupport.start(TestSupport.login(TestSupport.PHONE,
				TestSupport.PASSWORD));
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
		return tabs;
	}

	/** The housekeeper list of the 管家 tab. */
	public static ListView keeperList(MainTabsUpdateAct tabs) {
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (f instanceof LoginChatPage) {
				return (ListView) f.getView().findViewById(R.id.listview);
			}
		}
		throw new AssertionError("no housekeeper tab");
	}

	/** The position of the housekeeper's row, waiting for the list; -1 never (fails instead). */
	public static int keeperRow(ListView list, String name) {
		int[] at = { -1 };
		TestSupport.waitFor("housekeeper " + name, 20000,
				() -> (at[0] = TestSupport.indexOf(list, R.id.textName, name)) >= 0);
		return at[0];
	}

	/** The text of a TextView, or null when it is not visible. */
	public static String text(View parent, int id) {
		TextView v = (TextView) parent.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	/** Taps the housekeeper on the 管家 tab and opens the chat screen the tap starts (the tabs pause meanwhile). */
	public static ActivityController<ChatActivity> openChat(ActivityController<MainTabsUpdateAct> tabs,
			String keeperName) {
		ListView list = keeperList(tabs.get());
		int at = keeperRow(list, keeperName);
		list.performItemClick(TestSupport.row(list, at), at, list.getAdapter().getItemId(at));
		Intent chat = TestSupport.started(tabs.get(), ChatActivity.class);
		tabs.pause();
		return TestSupport.start(chat);
	}

	/** The chat screen's message list (after its pull-down header, before its footer). */
	public static ListView messages(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.listview);
	}

	/** The texts of the chat's text rows, oldest first (null for rows of other kinds). */
	public static String[] messageTexts(ChatActivity chat) {
		ListView list = messages(chat);
		int n = TestSupport.count(list);
		String[] texts = new String[n];
		for (int i = 0; i < n; i++) {
			View v = TestSupport.row(list, i + list.getHeaderViewsCount());
			View content = v.findViewById(R.id.tv_chatcontent);
			texts[i] = content instanceof TextView && v.findViewById(R.id.tv_username) != null
					? ((TextView) content).getText().toString() : null;
		}
		return texts;
	}

	/** Waits until the chat shows the given texts as its last text rows. */
	public static void waitForLastTexts(ChatActivity chat, String... last) {
		TestSupport.waitFor("chat texts", 20000, () -> {
			String[] all = messageTexts(chat);
			if (all.length < last.length) {
				return false;
			}
			for (int i = 0; i < last.length; i++) {
				if (!last[i].equals(all[all.length - last.length + i])) {
					return false;
				}
			}
			return true;
		});
	}
}
