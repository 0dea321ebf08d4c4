package com.garvero.community.view.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.garvero.community.ChatPeer;
import com.garvero.community.ChatScreens;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.controller.manager.MucManager;
import com.garvero.community.controller.service.IMSystemMsgService;
import com.garvero.community.xmpp.manager.XmppConnectionManager;

/**
 * The older group-chat screens (no route of the app reaches them): each opens, and the group chat of a room on the
 * chat server's MUC (conference.chat.example), joined by IMSystemMsgService on an invitation, sends from ChatQunAct.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	@Before
	public void noEarlierSession() {
		ChatScreens.endChatSession();
	}

	@After
	public void endSession() {
		ChatScreens.endChatSession();
	}

	@Test
	public void eachGroupChatScreenOpensWithTheExtrasItReads() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD); // the screens read the member it stores
		// screen, the title view and text it shows (0: none), its extras
		Object[][] screens = { { ChatQunAct.class, R.id.chat_qun_tital, "张三的管家群", "id", "g-open", "roomName", "张三的管家群" },
				{ ChatHistoryAct.class, R.id.chat_history_title, "g-open", "to", "g-open@conference.chat.example" },
				{ ChooseGroupAct.class, 0, null }, { CreateGroup.class, 0, null }, { QunLiaoAct.class, 0, null },
				{ ContacterMainAct.class, 0, null }, { ImagePagerActivity.class, 0, null } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) s[0];
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
			for (int i = 3; i < s.length; i += 2) {
				intent.putExtra((String) s[i], (String) s[i + 1]);
			}
			if (type == ImagePagerActivity.class) {
				intent.putExtra("image_urls", new String[] { "http://chat.example:3535/image/a.png" });
			}
			Activity a = Robolectric.buildActivity(type, intent).setup().get();
			assertFalse(type.getSimpleName(), a.isFinishing());
			if ((Integer) s[1] != 0) {
				assertEquals(s[2], ((TextView) a.findViewById((Integer) s[1])).getText().toString());
			}
		}
		// CreateGroup's fragments: the member grid, whose last cell (add) opens the invitation form.
		CreateGroup group = Robolectric.buildActivity(CreateGroup.class).setup().get();
		group.ReplaceFragment(new CreateGroupFragment());
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) group.findViewById(R.id.grid_view);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(group.findViewById(R.id.Phonumber));
	}

	@Test
	public void invitedMemberSendsToTheRoomFromChatQunAct() throws Exception {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		TestSupport.waitFor("chat login", 20000, () -> XmppConnectionManager.getInstance().isLoginSuccess());
		Robolectric.buildService(IMSystemMsgService.class).create().startCommand(0, 1);

		String roomId = "g" + System.currentTimeMillis();
		try (ChatPeer keeper = ChatPeer.housekeeper(ChatScreens.KEEPER_WANG)) {
			MultiUserChat room = MultiUserChatManager.getInstanceFor(keeper.connection())
					.getMultiUserChat(roomId + "@conference.chat.example");
			room.create("王管家");
			room.sendConfigurationForm(new Form(DataForm.Type.submit));
			BlockingQueue<Message> heard = new LinkedBlockingQueue<Message>();
			room.addMessageListener(heard::add);
			// as ChooseGroupAct invites: the reason carries the group id
			room.invite(TestSupport.PHONE + "@chat.example", "[groupID]1001-1");
			TestSupport.waitFor("the room joined", 20000, () -> MucManager.getInstance().getMuc().containsKey(roomId));

			Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatQunAct.class).putExtra("id", roomId)
					.putExtra("roomName", "王管家的群");
			ActivityController<ChatQunAct> qun = Robolectric.buildActivity(ChatQunAct.class, open).setup();
			EditText input = (EditText) qun.get().findViewById(R.id.chat_content);
			input.setText("今天下午三点送水");
			qun.get().findViewById(R.id.chat_sendbtn).performClick();
			Message[] got = new Message[1];
			TestSupport.waitFor("the group message", 20000,
					() -> (got[0] = heard.poll()) != null && "今天下午三点送水".equals(got[0].getBody()));
			// from the member's nickname (its name), in the room
			assertEquals(roomId + "@conference.chat.example/张三", got[0].getFrom());
			assertEquals("", input.getText().toString());
			assertEquals("今天下午三点送水", lastRow(qun.get()));

			// opened again, the screen shows the room's history
			qun.pause().stop().destroy();
			ChatQunAct again = Robolectric.buildActivity(ChatQunAct.class, open).setup().get();
			assertEquals("今天下午三点送水", lastRow(again));
		}
	}

	/** The text of the last message row of the group chat screen. */
	private static String lastRow(ChatQunAct qun) {
		ListView list = (ListView) qun.findViewById(R.id.chat_list);
		int at = list.getAdapter().getCount() - 1;
		assertTrue("no message rows", at >= list.getHeaderViewsCount());
		View row = list.getAdapter().getView(at, null, list);
		return ((TextView) row.findViewById(R.id.formclient_row_msg)).getText().toString();
	}
}
