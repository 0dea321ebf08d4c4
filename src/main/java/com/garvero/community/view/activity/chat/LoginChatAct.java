/*
 * Shows the chat groups that the stored phone user belongs to and joins each of them over XMPP.
 * getRoom sends a signed request with the encrypted phone number and decrypts each room's name, id
 * and description. It puts rooms with unread local messages first, saves each id-to-name pair in
 * preferences, then joins every room through MultiUserChat and registers it with MucManager.
 * Broadcasts keep the list current: a login reloads it, a new message moves a room to the top, a
 * finished chat moves it to the end, and a join request adds the joined room. Apart from
 * getLoginConfig, the IActivitySupport methods here return null or false or do nothing.
 */
package com.garvero.community.view.activity.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.controller.manager.MucManager;
import com.garvero.community.controller.manager.XmppConnectionManager;
import com.garvero.community.db.DataBaseHelper;
import com.garvero.community.model.FriendRooms;
import com.garvero.community.model.LoginConfig;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.view.activity.me.LoginAct;
import com.garvero.community.view.adapter.chat.LoginAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginChatAct extends Activity implements IActivitySupport{

	private EimApplication application;
	private Receiver receiver;
	/**
	 * Parallel to mRoomId and the same length; a slot stays null when joining that room did not
	 * succeed.
	 */
	private MultiUserChat[] mChat;
	private LoginConfig loginConfig;
	private ListView listView;
	/**
	 * The list the adapter shows, reordered in place by the broadcasts; it stays null until the
	 * first full load with mode 0 or 2.
	 */
	private List<FriendRooms> sycRooms;
	private SharedPreferences preferences;
	/**
	 * Static, so every instance of this activity shares the last loaded room ids.
	 */
	private static String[] mRoomId;
	private RelativeLayout login;
	private SQLiteDatabase db;
	private View view;
	LoginAdapter adapter;
	int[] messageNum;// 未读消息条数


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_login_act);
		application = (EimApplication) getApplication();
		application.getActivityList().add(this);
		// The config preferences hold the phone number, nickname, login flags, city and the saved
		// room names.
		preferences = getSharedPreferences("config", 0);
		registerReceive();
		init();

		// init must run first, because getRoom uses listView and login right away; mode 0 is the
		// first full load.
		getRoom(0, null);
	}

	/**
	 * One receiver is registered once for each of the four actions. The single unregisterReceiver
	 * call in onDestroy removes all of these filters.
	 */
	private void registerReceive() {
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garvero.community.reviceMessages");// 接收消息
		registerReceiver(receiver, filter);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.garvero.community.LoginSuccess");// 登录成功
		registerReceiver(receiver, filter2);
		
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("com.garvero.community.JoinRoomReceiver");// 接收申请群成功群Id
		registerReceiver(receiver, filter3);

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("com.garvero.community.ChatQunFinish");// 群聊天结束
		registerReceiver(receiver, filter4);
	}

   @Override
   public void onResume()
   {
	   super.onResume();
   }
	

	@Override
	public LoginConfig getLoginConfig() {
		// This is a new local object; the loginConfig field is only set from it in init.
		LoginConfig loginConfig = new LoginConfig();
		SharedPreferences preference = getSharedPreferences("eim_login_set", 0);
	
		// Host and port are read from the eim_login_set file; the user name, password, service
		// name and flags are read from the config file held in preferences.
		loginConfig.setXmppHost(preference.getString("xmpp_host", "chat.example"));
		loginConfig.setXmppPort(preference.getInt("xmpp_port",
				getResources().getInteger(R.integer.xmpp_port)));
		String cellPhone = preferences.getString("cellPhone", "");
		String password = preferences.getString("password", "");
		loginConfig.setUsername(cellPhone);
		loginConfig.setPassword(password);
		loginConfig.setXmppServiceName(preferences.getString(
				"xmpp_service_name",
				getResources().getString(R.string.xmpp_service_name)));

		loginConfig.setAutoLogin(preferences.getBoolean("isAutoLogin",
				getResources().getBoolean(R.bool.is_autologin)));
		loginConfig.setNovisible(preferences.getBoolean("isNovisible",
				getResources().getBoolean(R.bool.is_novisible)));
		loginConfig.setRemember(preferences.getBoolean("isRemember",
				getResources().getBoolean(R.bool.is_remember)));
		loginConfig.setFirstStart(preferences.getBoolean("isFirstStart", true));
		return loginConfig;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		application.getActivityList().remove(this);
	}
	

	/**
	 * Moves the room whose jid equals roomId to the end of the list. For example, [A, B, C] with
	 * roomId B becomes [A, C, B]. Before that it counts the rows with a message flag set; the
	 * adapter's msgFlage must have at least as many entries as the list has rows.
	 */
	private void reSortRooms(String roomId) {
		int num = 0;// 未读消息条数
		for (int j = 0; j < listView.getCount(); j++) {
			if (adapter.msgFlage.get(j)) {
				num += 1;
			}
		}
		// The loop stops after the first match, so removing an item during the indexed loop never
		// skips one.
		for (int i = 0; i < sycRooms.size(); i++) {
			if (roomId.equals(sycRooms.get(i).getJid())) {
				FriendRooms f = sycRooms.get(i);
				sycRooms.remove(i);
				sycRooms.add(sycRooms.size(), f);
				break;
			}
		}
	}

	/**
	 * 将最新消息的群列表放在第一位
	 * 
	 * @param jid
	 */
	private void sortRooms(String jid) {
		// j follows the loop position, so remove(j) takes out the item that was matched.
		int j = 0;

		for (FriendRooms f : sycRooms) {
			// The incoming sender is a full room address, so the stored room id is matched as a
			// substring of it. For example, [A, B, C] with a message from B becomes [B, A, C].
			if (jid.contains(f.getJid())) {
				sycRooms.remove(j);
				sycRooms.add(0, f);
				// Leaving the loop at once matters: going on with the for-each after changing the
				// list would throw ConcurrentModificationException.
				break;
			}
			j++;
		}

	}

	/**
	 * 广播接收
	 * 
	 */
	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/** 申请已经成功加入群 */
			if (intent.getAction().equals(
					"com.garvero.community.JoinRoomReceiver")) {
				// The room extra is a full room address; postJoin sends only the part before '@'.
				String roomName = intent.getStringExtra("room");
				String cellPhone = intent.getStringExtra("cellphone");
				String groupId = intent.getStringExtra("groupId");
				postJoin(roomName, cellPhone, groupId);
			}
			// 收到群推送消息
			else if (intent.getAction().equals(
					"com.garvero.community.reviceMessages")) {
				String jid = intent.getStringExtra("from");
				// A message that arrives before the first full load is ignored here.
				if (sycRooms != null) {
					sortRooms(jid);
					adapter.listGroup = sycRooms;
					adapter.notifyDataSetChanged();
				}
			}
			// 登录成功，广播接收登录成功，刷新群列表
			else if (intent.getAction().equals(
					"com.garvero.community.LoginSuccess")) {
				getRoom(2, null);
			}
			// 群聊天结束
			else if (intent.getAction().equals(
					"com.garvero.community.ChatQunFinish")) {
				// With nothing loaded there is no room to move, so the whole list is fetched
				// again.
				if (sycRooms == null || sycRooms.size() == 0) {
					getRoom(2, null);
				} else {
					String roomId = intent.getStringExtra("roomId");
					reSortRooms(roomId);
					adapter.listGroup = sycRooms;
					adapter.notifyDataSetChanged();
				}

			}
		}

	}

	/**
	 * 申请加入房间
	 * 
	 * @param room
	 * @param cellPhone
	 */
	private void postJoin(final String room, String cellPhone, String groupId) {

		final String roomId = room.split("@")[0];
		final RequestParams params = new RequestParams();
		params.put("roomId", roomId);
		params.put("groupId", groupId);
		params.put("cellPhone", DES3.desEncrypt(cellPhone, "DES3_KEY_PLACEHOLDER_24B"));
		params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
		String url = "http://chat.example:3535/client/room/joinRoom.action";

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		// A failed request is dropped without any notice to the user.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					int state = jsonObject.getInt("msg");
					String msg = ShowMessage.show(state);
					// The room is fetched and inserted (mode 1) whatever the status was, before
					// the toast for a status other than success.
					getRoom(1, room);
					// 根据群id找到群信息，并显示出要申请的群
					if (!"成功".equals(msg)) {
						Toast.makeText(LoginChatAct.this, msg, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
				}
			}
		});

	}

	/**
	 * 界面初始化
	 */
	protected void init() {
		loginConfig = getLoginConfig();
		login = (RelativeLayout) findViewById(R.id.chat_login_guanjia);
		listView = (ListView) findViewById(R.id.chat_login_list);
	}

	/**
	 * 网络获取群列表
	 */
	private void getRoom(final int flage, final String roomJid) {

		RequestParams params = new RequestParams();
		String cellPhone = preferences.getString("cellPhone", "");
		// With no phone number stored, no request is sent and the list is replaced by a prompt
		// that opens the login screen.
		if (cellPhone.equals("")) {
			listView.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
			login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LoginChatAct.this,
							LoginAct.class);
					startActivity(intent);
				}
			});

		} else {
			params.put("cellPhone", DES3.desEncrypt(cellPhone, "DES3_KEY_PLACEHOLDER_24B"));
			params.put("apmId", preferences.getString("apmCode", ""));
			params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
			String url = "http://chat.example:3535/client/room/getJoinRooms.action";

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {

					try {

						JSONObject jsonObject = new JSONObject(new String(
								responseBody));
						int state = jsonObject.getInt("msg");
						String msg = ShowMessage.show(state);
						if (!"成功".equals(msg)) {
							Toast.makeText(LoginChatAct.this, msg,
									Toast.LENGTH_LONG).show();
						}

						// The room list is read only when msg is 2; any other status at most shows
						// a toast.
						if (state == 2) {
							JSONArray jArray = jsonObject.getJSONArray("list");
							final List<FriendRooms> rooms = new ArrayList<FriendRooms>();

							// The message database is opened for this phone number and kept in db,
							// which the adapter also uses.
							DataBaseHelper dateHelper = new DataBaseHelper(
									LoginChatAct.this,
									preferences.getString("cellPhone", ""),
									null, 1);
							db = dateHelper.getReadableDatabase();
							SharedPreferences.Editor editor = preferences.edit();

							if (jArray != null && jArray.length() > 0) {
								// Both arrays are sized to this response, which replaces the room
								// ids from any earlier load.
								mChat = new MultiUserChat[jArray.length()];
								mRoomId = new String[jArray.length()];
								listView.setVisibility(View.VISIBLE);
								login.setVisibility(View.GONE);
								for (int i = 0; i < jArray.length(); i++) {

									String roomName = DES3.desDecrypt(jArray
											.getJSONObject(i).getString(
													"roomName"), "DES3_KEY_PLACEHOLDER_24B");
									String id = DES3.desDecrypt(jArray
											.getJSONObject(i).getString("roomId"), "DES3_KEY_PLACEHOLDER_24B");
									String description = DES3.desDecrypt(
											jArray.getJSONObject(i).getString(
													"description"), "DES3_KEY_PLACEHOLDER_24B");

									// 将取得的房间号和房间名存入配置
									FriendRooms room = new FriendRooms();
									// Each room id maps to its name in preferences; the commit
									// comes after the loop.
									editor.putString(id, roomName);
									room.setName(roomName);
									room.setJid(id);
									room.setDescription(description);
									// In mode 1 the handler returns at the first matching room, so
									// the later rooms, the preference commit and the adapter setup
									// below are not reached.
									if (flage == 1 && roomJid.contains(id)
											&& sycRooms != null) {
										sycRooms.add(0, room);
										adapter.listGroup = sycRooms;
										adapter.notifyDataSetChanged();
										return;
									} else {
										// This counts stored messages from this room that are
										// still marked unread (flag "0").
										Cursor c = db
												.rawQuery(
														"select * from im_msg_his_qun where msg_readflage=? and msg_from=?",
														new String[] {
																"0",
																id
																		+ "@conference.chat.example" });
										// 有未读消息的群排在前面
										if (c.getCount() > 0) {
											// Rooms with unread messages go to the front in
											// reverse server order. For example, server order A,
											// B, C with A and C unread gives [C, A, B].
											rooms.add(0, room);
										} else {
											rooms.add(room);
										}
										c.close();
									}

									// mRoomId follows the server order, not the sorted order of
									// rooms.
									mRoomId[i] = id;

								}
								editor.commit();

								// The adapter is created only once. This first listener reads the
								// local rooms list and starts the chat for a result with request
								// code 302.
								if (adapter == null) {
									adapter = new LoginAdapter(
											LoginChatAct.this, rooms, db);
									listView.setAdapter(adapter);
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent(
													LoginChatAct.this,
													ChatQunAct.class);
											intent.putExtra("id",
													rooms.get(position)
															.getJid());
											intent.putExtra("roomName", rooms
													.get(position).getName());
											startActivityForResult(intent, 302);
										}

									});
								}

								// Full loads replace sycRooms, join every room, and swap in a
								// listener that reads sycRooms, so a click follows any later
								// reordering done by broadcasts.
								if (flage == 0 || flage == 2) {
									sycRooms = rooms;
									joinChat();
									adapter.db = db;
									adapter.listGroup = sycRooms;
									adapter.notifyDataSetChanged();
									
									listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent(
													LoginChatAct.this,
													ChatQunAct.class);
											intent.putExtra("id",
													sycRooms.get(position)
															.getJid());
											intent.putExtra("roomName",
													sycRooms.get(position)
															.getName());
											startActivity(intent);
										}

									});
								}

							} else {
								// An empty list shows the prompt, which leads to login, address
								// selection or group selection.
								listView.setVisibility(View.GONE);
								login.setVisibility(View.VISIBLE);
								login.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										verifyRoomNumber(rooms);
									}
								});
							}
						}
					} catch (JSONException e) {
						Log.e("error", e.getMessage());
					}

				}
			});
		}

	}

	/**
	 * Not logged in opens login; with no stored city the user picks an address; otherwise the user
	 * picks a group to join.
	 */
	private void verifyRoomNumber(List<FriendRooms> lis) {
		if (preferences.getString("isLogin", "0").equals("0")) {
			Intent intent = new Intent(LoginChatAct.this, LoginAct.class);
			startActivity(intent);

		} else {
			if (preferences.getString("city", "").equals("")) {
				Intent intent = new Intent();
				intent.setClass(LoginChatAct.this, ChooseAddressActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(LoginChatAct.this, ChooseGroupAct.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * 进入群
	 */
	private void joinChat() {
		// The stored display name is used as the nickname in every room.
		String userName = preferences.getString("name", "");
		for (int i = 0; i < mRoomId.length; i++) {
			mChat[i] = joinMultiUserChat(userName, mRoomId[i], "");
			// Only rooms that were joined here are registered; rooms that are already joined, or
			// that fail, stay null in mChat.
			if (mChat[i] != null) {
				MucManager.getInstance().addMuc(mRoomId[i], mChat[i]);
			}

		}
	}

	public MultiUserChat joinMultiUserChat(String user, String roomsName,
			String password) {
		MultiUserChat muc = null;

		// 首先确认XMPPConnection是连接上的
		if (XmppConnectionManager.getInstance().getConnection() != null
				&& XmppConnectionManager.getInstance().getConnection()
						.isConnected()) {
			try {
				muc = new MultiUserChat(XmppConnectionManager.getInstance()
						.getConnection(), roomsName
						+ "@conference."
						+ XmppConnectionManager.getInstance().getConnection()
								.getServiceName());

				boolean buj = muc.isJoined();
				if (!buj) {

					DiscussionHistory history = new DiscussionHistory();
					DataBaseHelper dateHelper = new DataBaseHelper(
							LoginChatAct.this,
							preferences.getString("cellPhone", ""), null, 1);
					SQLiteDatabase db = dateHelper.getReadableDatabase();
					// This reads the newest stored group message across all rooms; column 8 is
					// read as a millisecond timestamp.
					Cursor cc = db.rawQuery("select * from im_msg_his_qun order by msg_time desc limit?,?",
									new String[] { "0", "1" });
					String t = "";
					while (cc.moveToNext()) {
						t = cc.getString(8);
					}
					cc.close();
					if (t.isEmpty()) {
						// With no stored messages, history starts now, so no past messages are
						// requested.
						history.setSince(new Date(System.currentTimeMillis()));

					} else {
						// 从最后一条消息时间往前两秒开始取历史消息
						long GMTTime = Long.parseLong(t) - 2000;
						history.setSince(new Date(GMTTime));
					}
					// The join waits up to Smack's packet reply timeout.
					muc.join(user, password, history,
							SmackConfiguration.getPacketReplyTimeout());
				} else {
					muc = null;
				}
			} catch (XMPPException e) {
				e.printStackTrace();
				muc = null;
			}
		}
		return muc;
	}

	/**
	 * Callers that use this activity through IActivitySupport get no application, context, dialog
	 * or network state from these methods.
	 */
	@Override
	public EimApplication getEimApplication() {
		return null;
	}

	@Override
	public void stopService() {
	}

	@Override
	public void startService() {
	}

	@Override
	public boolean validateInternet() {
		return false;
	}

	@Override
	public boolean hasInternetConnected() {
		return false;
	}

	@Override
	public void isExit() {
	}

	@Override
	public boolean hasLocationGPS() {
		return false;
	}

	@Override
	public boolean hasLocationNetWork() {
		return false;
	}

	@Override
	public void checkMemoryCard() {
	}

	@Override
	public void showToast(String msg, int longint) {
	}

	@Override
	public void showToast(String msg) {
	}

	@Override
	public ProgressDialog getProgressDialog() {
		return null;
	}

	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public SharedPreferences getLoginUserSharedPre() {
		return null;
	}

	@Override
	public void saveLoginConfig(LoginConfig loginConfig) {

	}

	@Override
	public boolean getUserOnlineState() {
		return false;
	}

	@Override
	public void setUserOnlineState(boolean isOnline) {

	}

	@Override
	public void setNotiType(int iconId, String contentTitle,
			String contentText, Class activityClaz, String from) {

	}

}
