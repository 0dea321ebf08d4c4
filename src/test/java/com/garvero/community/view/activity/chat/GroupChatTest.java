package com.garvero.community.view.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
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
 * The group chat of a room on the chat server's MUC (conference.chat.example), joined by IMSystemMsgService on an
 * invitation, sends from ChatQunAct (no route of the app reaches the group-chat screens; ScreensOpenTest opens them).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	@Rule
	public final TestRule session = ChatScreens.ownSession();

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
			ActivityController<ChatQunAct> qun = TestSupport.start(open);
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
			ChatQunAct again = TestSupport.open(open);
			assertEquals("今天下午三点送水", lastRow(again));
		}
	}

	/** The invitation form, made again by the system (as on a rotation), still adds the member typed in. */
	@Test
	public void invitationFormMadeAgainAddsTheMember() {
		ActivityController<CreateGroup> group = TestSupport
				.start(new Intent(RuntimeEnvironment.getApplication(), CreateGroup.class));
		group.get().execute(false, null); // as the member grid's add cell asks
		TestSupport.idle();
		group.recreate();
		TestSupport.idle();
		TestSupport.type(group.get(), R.id.Phonumber, "13900000001");
		TestSupport.click(group.get(), R.id.btn_right);
		assertEquals("13900000001", CreateGroup.UserInfor.get(CreateGroup.UserInfor.size() - 1).get("UserPhonumber"));
	}

	/** The text of the last message row of the group chat screen. */
	private static String lastRow(ChatQunAct qun) {
		ListView list = (ListView) qun.findViewById(R.id.chat_list);
		int at = list.getAdapter().getCount() - 1;
		assertTrue("no message rows", at >= list.getHeaderViewsCount());
		return TestSupport.text(TestSupport.row(list, at), R.id.formclient_row_msg);
	}
}
