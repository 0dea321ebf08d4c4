/*
 * Drives ChatActivity end to end against a ChatPeer that plays the housekeeper. Each test logs in
 * through ChatScreens, opens a chat, and checks both what the peer receives and what the message
 * list shows. The JUnit rule gives every test its own session. The After method tears down the
 * chat activity and the peer that a test stored in the chat and keeper fields. As the assertions
 * show, messages are told apart by their type field: 0 text, 1 picture, 2 voice, 3 pushed order, 4
 * order reply, 8 goods card.
 */
package com.garvero.community.view.activity.chat;

import static com.garvero.community.ChatScreens.KEEPER_LIU;
import static com.garvero.community.ChatScreens.KEEPER_QIAN;
import static com.garvero.community.ChatScreens.KEEPER_WANG;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import com.alibaba.fastjson.JSONObject;
import com.garvero.community.ChatPeer;
import com.garvero.community.ChatScreens;
import com.garvero.community.R;
import com.garvero.community.ShopSupport;
import com.garvero.community.TestSupport;
import com.garvero.community.view.activity.HousekeeperListActivity;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.me.order.SureAct;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;

/** The chat with a housekeeper (a second chat client in the test plays the housekeeper). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * Set by whichever test opens a peer and null otherwise, which the teardown checks.
	 */
	private ChatPeer keeper;
	private ActivityController<ChatActivity> chat;

	@Rule
	public final TestRule session = ChatScreens.ownSession();

	@After
	public void end() {
		if (chat != null) {
			// The activity goes through pause, stop and destroy in lifecycle order before the peer
			// is closed below.
			chat.pause().stop().destroy();
		}
		if (keeper != null) {
			keeper.close();
		}
	}

	/**
	 * The peer is created before the login and chat open; both are kept in fields so the After
	 * method can release them.
	 */
	private ChatActivity openChatWith(String keeperId, String keeperName) throws Exception {
		keeper = ChatPeer.housekeeper(keeperId);
		ActivityController<MainTabsUpdateAct> tabs = ChatScreens.loginToTabs();
		chat = ChatScreens.openChat(tabs, keeperName);
		return chat.get();
	}

	/** The device's microphone: what it "records" ends up in the recorder's output file. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * The voice test compares the bytes fetched back from the server after upload against this
		 * clip.
		 */
		static final byte[] CLIP = "#!AMR\n voice clip of the test".getBytes();

		@Override
		@Implementation
		protected void stop() {
			super.stop();
			try {
				// getOutputPath is the file the app set on the recorder, so the app finds this
				// clip where it expects its recording.
				Files.write(new File(getOutputPath()).toPath(), CLIP);
			} catch (Exception e) {
				// Wrapping in AssertionError makes a failed write fail the test at once.
				throw new AssertionError(e);
			}
		}
	}

	private static View lastRow(ChatActivity act) {
		ListView list = ChatScreens.messages(act);
		// The last message row sits before any footer views: with 12 adapter items and 1 footer,
		// index 12 - 1 - 1 = 10 is the newest message.
		return TestSupport.row(list, list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
	}

	private static MotionEvent touch(int action, View on) {
		int[] at = new int[2];
		on.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// The touch lands 5 pixels inside the view's top-left corner in window coordinates, with
		// down time and event time at the same moment.
		return MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0);
	}

	@Test
	@Config(shadows = Microphone.class)
	public void pictureAndVoiceAreUploadedSentAndShown() throws Exception {
		ChatActivity act = openChatWith(KEEPER_LIU, "刘管家");
		ShadowActivity screen = shadowOf(act);

		// A picture from the album (the device's media store lists it with its file).
		File photo = new File(act.getCacheDir(), "IMG_0007.jpg");
		// A 64x48 JPEG is written into the cache so the album result can point at a real file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		act.findViewById(R.id.imageChatMore).performClick();
		act.findViewById(R.id.tvAlbum).performClick();
		// Tapping the album entry must start a pick activity for result; the test answers it
		// itself with the photo's gallery Uri.
		Intent album = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		screen.receiveResult(album, Activity.RESULT_OK, new Intent().setData(TestSupport.galleryPicture(photo)));

		// The picture reaches the housekeeper as type 1, carrying the server path of the uploaded
		// copy, which must be fetchable and non-empty.
		JSONObject picture = keeper.next(20000);
		assertEquals("1", picture.getString("type"));
		String path = picture.getString("strPictureURL");
		assertTrue(path, path.startsWith("/upload/chat/"));
		assertTrue(TestSupport.fetch("http://chat.example:8090/image" + path).length > 0);
		// Shown from the uploaded copy: a tap opens it in the picture browser.
		View row = lastRow(act);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imagePhoto).getVisibility());
		row.findViewById(R.id.imagePhoto).performClick();
		Intent browse = TestSupport.started(act, ImageBrowseActivity.class);
		// The browser receives that same path prefixed by the image host, as the first entry of
		// imageList.
		assertEquals("http://gs.example:8090/image" + path, browse.getStringArrayListExtra("imageList").get(0));

		// A voice clip: hold the talk button for three seconds.
		act.findViewById(R.id.imageAudio).performClick();
		View talk = act.findViewById(R.id.btn_rcd);
		assertEquals(View.VISIBLE, talk.getVisibility());
		// The talk button needs a laid-out height before touch coordinates inside it are
		// meaningful.
		TestSupport.waitFor("layout", 5000, () -> talk.getHeight() > 0);
		act.onTouchEvent(touch(MotionEvent.ACTION_DOWN, talk));
		// Idling the main looper 3100 ms between down and up gives a 3-second recording, which the
		// message reports as strVoiceTime 3 and the row shows as 3".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		act.onTouchEvent(touch(MotionEvent.ACTION_UP, talk));

		JSONObject voice = keeper.next(20000);
		assertEquals("2", voice.getString("type"));
		assertEquals("3", voice.getString("strVoiceTime"));
		String clip = voice.getString("strVoiceURL");
		assertArrayEquals(Microphone.CLIP, TestSupport.fetch("http://chat.example:8090/image" + clip));
		View voiceRow = lastRow(act);
		assertEquals("3\"", TestSupport.text(voiceRow, R.id.textAudioTime));
		// A tap plays it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		voiceRow.findViewById(R.id.relativeAudio).performClick();
		// Playback is seen through the row's audio icon switching to an AnimationDrawable.
		assertTrue(((ImageView) lastRow(act).findViewById(R.id.imageAudio)).getDrawable() instanceof AnimationDrawable);
	}

	@Test
	public void goodsCardFromTheGoodsPageIsSent() throws Exception {
		// Here the chat opens from the goods page instead of the housekeeper tab, so the test only
		// logs in and leaves the tabs unused.
		keeper = ChatPeer.housekeeper(KEEPER_LIU);
		ChatScreens.loginToTabs();
		// The goods page's "contact the housekeeper" lets the member choose one, with the goods.
		ParticularsActUpdate goods = ShopSupport.detail("101");
		goods.findViewById(R.id.supermarket_particulars_call).performClick();
		Intent choose = TestSupport.started(goods, HousekeeperListActivity.class);
		// The goods id and name travel as extras through the housekeeper chooser into the chat.
		assertEquals("101", choose.getStringExtra("goodsId"));
		assertEquals("红富士苹果", choose.getStringExtra("goodsName"));
		HousekeeperListActivity keepers = TestSupport.open(choose);
		ListView list = (ListView) keepers.findViewById(R.id.listview);
		int liu = ChatScreens.keeperRow(list, "刘管家");
		// The row index is passed as both position and id of the item click.
		list.performItemClick(TestSupport.row(list, liu), liu, liu);
		chat = TestSupport.start(TestSupport.started(keepers, ChatActivity.class));

		// The chat offers the goods as a card; its button sends it.
		View card = lastRow(chat.get());
		// Before anything is sent, the newest row is the offered goods card, titled with the goods
		// name.
		assertEquals("红富士苹果", TestSupport.text(card, R.id.tv_chatcontent));
		card.findViewById(R.id.btnSendGoods).performClick();
		JSONObject sent = keeper.next(10000);
		// A sent card goes out as type 8 with the goods' id, name, price and image path.
		assertEquals("8", sent.getString("type"));
		assertEquals("101", sent.getString("goodsId"));
		assertEquals("红富士苹果", sent.getString("goodsName"));
		assertEquals("12.80", sent.getString("goodsPrice"));
		assertEquals("/goods/101.png", sent.getString("goodsImage"));
		View shown = lastRow(chat.get());
		assertEquals("￥12.80", TestSupport.text(shown, R.id.textPrice));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.relativeGoodsLayout).getVisibility());
	}

	/**
	 * Plays the housekeeper pushing an order of count units of product 101 at 12.80 under the
	 * given pushId; that pushId later identifies the order's row.
	 */
	private void pushOrder(String pushId, int count) throws Exception {
		keeper.send(TestSupport.PHONE, "{\"type\":\"3\",\"strName\":\"刘管家\",\"pushId\":\"" + pushId
				+ "\",\"products\":[{\"id\":\"101\",\"image\":\"/goods/101.png\",\"quantity\":200,"
				+ "\"supportRadix\":\"1\",\"price\":\"12.80\",\"count\":" + count + ",\"oldPrice\":\"15.00\","
				+ "\"weight\":\"500g\",\"name\":\"红富士苹果\"}]}");
	}

	private View orderRow(String pushId) {
		ListView list = ChatScreens.messages(chat.get());
		// The order row is found by the pushId in its order-code text; a negative index means it
		// has not arrived yet and gives null.
		int at = TestSupport.indexOf(list, R.id.textOrderCode, pushId);
		return at < 0 ? null : TestSupport.row(list, at);
	}

	@Test
	public void orderFromTheHousekeeperIsCancelledOrPaid() throws Exception {
		openChatWith(KEEPER_LIU, "刘管家");
		pushOrder("P2001", 2);
		TestSupport.waitFor("order", 20000, () -> orderRow("P2001") != null);
		View order = orderRow("P2001");
		assertEquals("未处理", TestSupport.text(order, R.id.textOrderState));
		// The total is price times count: 12.80 x 2 = 25.6, shown without a trailing zero.
		assertEquals("￥25.6", TestSupport.text(order, R.id.totalPrice));
		assertEquals("红富士苹果", TestSupport.text(order, R.id.textTitle));

		// Cancel: the housekeeper gets the reply.
		order.findViewById(R.id.buttonCancel).performClick();
		// Cancelling replies with type 4 and ordersState 2 for the same pushId, and the row
		// switches to 已取消.
		JSONObject reply = keeper.next(10000);
		assertEquals("4", reply.getString("type"));
		assertEquals("2", reply.getString("ordersState"));
		assertEquals("P2001", reply.getString("pushId"));
		assertEquals("已取消", TestSupport.text(orderRow("P2001"), R.id.textOrderState));

		// Pay: through the order confirmation, paid on delivery.
		pushOrder("P2002", 1);
		TestSupport.waitFor("second order", 20000, () -> orderRow("P2002") != null);
		orderRow("P2002").findViewById(R.id.buttonDetermine).performClick();
		// Confirming opens SureAct, whose address loads asynchronously; the test waits for it
		// before choosing pay on delivery and confirming.
		SureAct sure = TestSupport.next(chat.get(), SureAct.class);
		TextView address = (TextView) sure.findViewById(R.id.personal_order_sure_address);
		TestSupport.waitFor("address", 20000, () -> address.getText().length() > 0);
		sure.findViewById(R.id.personal_order_sure_getPay).performClick();
		sure.findViewById(R.id.personal_order_sure_sure).performClick();
		// Confirming the payment replies with type 4 and ordersState 1, and the row later switches
		// to 已成交.
		JSONObject paid = keeper.next(20000);
		assertEquals("4", paid.getString("type"));
		assertEquals("1", paid.getString("ordersState"));
		assertEquals("P2002", paid.getString("pushId"));
		TestSupport.waitFor("paid", 5000, () -> "已成交"
				.equals(TestSupport.text(orderRow("P2002"), R.id.textOrderState)));
	}

	/** Pulls the list down from its top and lets go, as a user asks for older messages. */
	private static void pullDown(ListView list) {
		TestSupport.scrollTo(list, 0);
		TestSupport.pullDown(list);
	}

	@Test
	public void historyShowsTheNewestPageFirstAndOlderPagesOnPull() throws Exception {
		keeper = ChatPeer.housekeeper(KEEPER_WANG);
		ActivityController<MainTabsUpdateAct> tabs = ChatScreens.loginToTabs();
		// Twenty-five texts are sent while no chat is open, so all of them count as unread on
		// 王管家's row.
		for (int i = 1; i <= 25; i++) {
			keeper.sendJson(TestSupport.PHONE, "type", "0", "strContent", "消息" + i, "strName", "王管家");
		}
		ListView keepers = ChatScreens.keeperList(tabs.get());
		TestSupport.waitFor("25 unread", 20000, () -> "25".equals(
				ChatScreens.text(TestSupport.row(keepers, ChatScreens.keeperRow(keepers, "王管家")), R.id.textUnreadMessage)));

		chat = ChatScreens.openChat(tabs, "王管家");
		ChatActivity act = chat.get();
		ChatScreens.waitForLastTexts(act, "消息25");
		String[] page = ChatScreens.messageTexts(act);
		// Only the newest page of 10 shows first: of messages 1 to 25, that is 16 to 25, with the
		// oldest at the top.
		assertEquals(10, page.length);
		assertEquals("消息16", page[0]);
		ListView list = ChatScreens.messages(act);
		pullDown(list);
		// Each pull prepends up to 10 older messages: first 20 rows starting at 消息6, then the
		// remaining 5 for 25 rows starting at 消息1.
		TestSupport.waitFor("second page", 10000, () -> ChatScreens.messageTexts(act).length == 20);
		assertEquals("消息6", ChatScreens.messageTexts(act)[0]);
		pullDown(list);
		TestSupport.waitFor("last page", 10000, () -> ChatScreens.messageTexts(act).length == 25);
		assertEquals("消息1", ChatScreens.messageTexts(act)[0]);
		assertEquals("消息25", ChatScreens.messageTexts(act)[24]);
		// Nothing older: the list stays as it is.
		pullDown(list);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		// With nothing older, the header returns to its idle tip and the count stays at 25.
		TestSupport.waitFor("pull done", 10000, () -> "下拉加载更多消息".equals(tips.getText().toString()));
		assertEquals(25, ChatScreens.messageTexts(act).length);
	}

	@Test
	public void messagesOutsideTheOpenChatRaiseNotifications() throws Exception {
		// 王管家's id (13900001001) starts with 钱管家's (1390000100): still another chat.
		ChatActivity act = openChatWith(KEEPER_WANG, "钱管家");
		keeper.sendJson(TestSupport.PHONE, "type", "0", "strContent", "王管家找您", "strName", "王管家");
		try (ChatPeer qian = ChatPeer.housekeeper(KEEPER_QIAN)) {
			qian.sendJson(TestSupport.PHONE, "type", "0", "strContent", "钱管家在线", "strName", "钱管家");
			ChatScreens.waitForLastTexts(act, "钱管家在线");
		}
		// 王管家's text must stay out of the open chat; waiting first for 钱管家's later text gives it
		// time to arrive.
		assertFalse(Arrays.asList(ChatScreens.messageTexts(act)).contains("王管家找您"));
		NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		// A chat message from another housekeeper is posted with notification id 10, titled by the
		// sender and carrying the text.
		Notification other = shadowOf(nm).getNotification(10);
		assertEquals("王管家", shadowOf(other).getContentTitle().toString());
		assertEquals("王管家找您", shadowOf(other).getContentText().toString());

		// A system message of the server (sent by the backend stand-in).
		TestSupport.json("http://api.example:8090/standin/chat/push", "phone", TestSupport.PHONE, "pushId", "77",
				"title", "订单已送达", "content", "请签收");
		// A system push from the server uses notification id 11, separate from the chat's 10.
		TestSupport.waitFor("system notification", 20000, () -> shadowOf(nm).getNotification(11) != null);
		assertEquals("订单已送达", shadowOf(shadowOf(nm).getNotification(11)).getContentText().toString());
	}

	@Test
	public void textGoesToTheHousekeeperAndTheReplyShows() throws Exception {
		ChatActivity act = openChatWith(KEEPER_LIU, "刘管家");
		EditText input = (EditText) act.findViewById(R.id.et_sendmessage);
		input.setText("你好，水管漏水");
		act.findViewById(R.id.btn_send).performClick();

		JSONObject sent = keeper.next(10000);
		assertEquals("0", sent.getString("type"));
		assertEquals("你好，水管漏水", sent.getString("strContent"));
		// The outgoing strName is the logged-in member's name, and the input is cleared once the
		// text is sent.
		assertEquals("张三", sent.getString("strName"));
		assertEquals("", input.getText().toString());

		keeper.sendJson(TestSupport.PHONE, "type", "0", "strContent", "马上派人上门", "strName", "刘管家");
		ChatScreens.waitForLastTexts(act, "你好，水管漏水", "马上派人上门");
	}
}
