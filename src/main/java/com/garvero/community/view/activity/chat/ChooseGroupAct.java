/*
 * Lets the signed-in user pick one staff group for their apartment, then creates a group chat room
 * for it and invites that group's members. onCreate starts getData, whose success callback fills
 * listGroup and only then calls init to bind the list. A row tap runs createRoom to create and
 * configure an XMPP multi-user room named from the stored phone and apartment code. It then
 * registers the room with MucManager and reports it to the server through postData. When the
 * server answers with code 2, addMember invites the members and the chat screen opens. listGroup
 * and muc are shared by these asynchronous steps, so each step relies on the one before it having
 * set them.
 */
package com.garvero.community.view.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvero.community.R;
import com.garvero.community.controller.manager.MucManager;
import com.garvero.community.xmpp.manager.XmppConnectionManager;
import com.garvero.community.security.DES3;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ShowMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 首页通信录的创建群
public class ChooseGroupAct extends Activity{

	/**
	 * Null until getData receives code 2; each Node is one list row, and the adapter, click
	 * handler, addMember and postData all index it by row position.
	 */
	private List<Node> listGroup;
	private ListView listView;
	private ImageButton backImageView;
	private SharedPreferences preferences;
	private EimApplication application;
	/**
	 * Room created by the latest row tap; postData's callback hands it to addMember, so it must
	 * still hold that room when the server reply arrives.
	 */
	private MultiUserChat muc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_choose_group);
        
        // 销毁页面
        application = (EimApplication)getApplication();
        // The activity registers itself in the application's activity list and removes itself
        // again in onDestroy.
        application.getActivityList().add(this);
        
        // These preferences supply name, apmCode, cellPhone and apmName, which become the room id,
        // display names and request parameters below.
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);

        backImageView = (ImageButton)findViewById(R.id.chat_choose_group_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // The list view gets no adapter until the reply to this request has been parsed.
        getData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.getActivityList().remove(this);
	}
	
	private void init() {
		listView = (ListView)findViewById(R.id.chat_choose_group_list);
		ChooseGroupAdapter adapter = new ChooseGroupAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The room id is cellPhone followed by apmCode, e.g. phone 111 and code 22 give
				// room 11122; postData and its callback rebuild the same string.
				String userName = preferences.getString("name", "");
				String apmCode = preferences.getString("apmCode", "");
				String names = preferences.getString("cellPhone", "");
				// Passing an empty password makes createRoom skip the password fields.
				muc = createRoom(userName, names + apmCode,"");
				// createRoom returns null on any failure; nothing is then registered or posted,
				// and the tap has no further effect.
				if (muc != null) {
					MucManager.getInstance().addMuc(names + apmCode, muc);
					postData(position);
				}
				
			}
		});
	}
	
	/**
	 * Draws one row per Node; createMember rebuilds each row's contents, so a row never depends on
	 * what a reused view held before.
	 */
	private class ChooseGroupAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			return listGroup.size();
		}

		@Override
		public Object getItem(int position) {
			return listGroup.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled view without a holder tag is inflated again rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.chat_choose_group_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			createMember(holder.members, position);
			return convertView;
		}
		
		private class ViewHolder {
			LinearLayout members;
			
			public ViewHolder(View view) {
				members = (LinearLayout)view.findViewById(R.id.chat_choose_group_members);
			}
		}
		
	}
	 //群主邀请群成员 进入群房间  
    private void addMember(int position,MultiUserChat mucs){  
    	// For each employee of the chosen group, sends an invitation to their cellPhone at the
    	// fixed chat domain, with a reason of "[groupID]" plus the group id, e.g. id 7 gives
    	// "[groupID]7". A NotConnectedException is printed and the loop moves on to the next
    	// member.
    	for (int i = 0; i < listGroup.get(position).list.size(); i++) {
    		String cellphone = listGroup.get(position).list.get(i).get("cellPhone");
	         String id = cellphone + "@" + "service.example";  
	         String reason = "[groupID]"+listGroup.get(position).id;		//要告诉群成员的信息,邀请自己加群  
	         if(mucs!=null){  
	        	 try {
	        	 mucs.invite(id, reason);  
	        	 } catch (SmackException.NotConnectedException e) {
	        		 e.printStackTrace();
	        	 }
	         }  
		} 
    }  
    
	/**
	 * 创建一个多用户聊天室
	 * @param user
	 * @param roomName
	 * @param password
	 * @return 创建成功的聊天室，失败时为 null
	 */
	@SuppressWarnings("deprecation")
	public MultiUserChat createRoom(String user, String roomName,String password){
		// A room is attempted only on a live connection; otherwise the user sees a toast and null
		// is returned.
		MultiUserChat muc = null;
	    XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
	    if(conn!=null&&conn.isConnected()) {
	    	try {
	    		
	    		// 创建聊天室  
	    		muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomName + "@conference."+ XmppConnectionManager.getInstance().getConnection().getServiceName());  
	    		// create joins the room under the nickname user, and the XEP-0045 service keeps a
	    		// new room locked until the configuration form below is submitted.
	    		muc.create(user);  
	    		
	    		// 获得聊天室的配置表单  
	    		Form form = muc.getConfigurationForm();  
	    		
	    		// 根据原始表单创建一个要提交的新表单  
	    		Form submitForm = form.createAnswerForm();  
	    		
	    		// 向要提交的表单添加默认答复  
	    		Iterator<FormField> fields = form.getFields().iterator();  
	    		// Fills in the server's default for every visible field that has a variable name,
	    		// so any field not set explicitly below keeps that default.
	    		while (fields.hasNext()) {  
	    			FormField field = fields.next();  
	    			if (!FormField.Type.hidden.equals(field.getType()) && field.getVariable() != null) {  
	    				submitForm.setDefaultAnswer(field.getVariable());  
	    			}  
	    		}  
	    		
	    		// 设置聊天室的新拥有者  
	    		List<String> owners = new ArrayList<String>();  
	    		// The account of the current connection becomes the only listed owner.
	    		owners.add(XmppConnectionManager.getInstance().getConnection().getUser());
	    		submitForm.setAnswer("muc#roomconfig_roomowners", owners);  
	    		
	    		submitForm.setAnswer("muc#roomconfig_persistentroom", true);// 设置聊天室是持久聊天室，即将要被保存下来  
	    		
	    		submitForm.setAnswer("muc#roomconfig_membersonly", true);// 房间仅对成员开放 
	    		
	    		submitForm.setAnswer("muc#roomconfig_allowinvites", true);// 允许占有者邀请其他人  
	    		
	    		// An empty password leaves the room open to members without a secret; this class
	    		// always passes an empty string.
	    		if (!password.equals("")) {  
	    			submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);  // 登录房间对话是否要密码  
	    			submitForm.setAnswer("muc#roomconfig_roomsecret", password);         // 设置进入密码  
	    		}  

	    		submitForm.setAnswer("muc#roomconfig_enablelogging", true);// 记录房间对话  
	    		submitForm.setAnswer("x-muc#roomconfig_reservednick", false);// 仅允许使用预留昵称登录房间  
	    		submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);// 允许使用者修改昵称  
	    		submitForm.setAnswer("x-muc#roomconfig_registration", false);// 允许用户注册房间  

	    		submitForm.setAnswer("muc#roomconfig_roomname", user+"的管家群");// 房间名称

	    		// 发送已完成的表单（有默认值）到服务器来配置聊天室 
	    		muc.sendConfigurationForm(submitForm);
	    		
	    		// Any exception between create and sendConfigurationForm skips this return, is
	    		// printed, and leads to null at the end.
	    		return muc;
	    	} catch (XMPPException | SmackException | IllegalStateException e) {  // IllegalState: joined already (a second tap)
	    		e.printStackTrace();
	    	}
	    }else{
	    	Toast.makeText(this, "网络未连接", Toast.LENGTH_LONG).show();
	    }
		return null;
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		// The query carries the stored apartment code and a fixed MD5 sign value.
		params.put("apmId", preferences.getString("apmCode", ""));
		params.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:3535/client/apartment/getStewardList.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				try {
					JSONObject jsonObject = new JSONObject(new String(data));
					// msg is a status code that ShowMessage turns into text; any text other than
					// "成功" is shown as a toast, and only code 2 is parsed as data.
					int msg = jsonObject.getInt("msg");
					String message = ShowMessage.show(msg);
					if (!"成功".equals(message)) {
						Toast.makeText(ChooseGroupAct.this, message, Toast.LENGTH_LONG).show();
					}
					if (msg == 2) {
						// The list is reset before parsing; an empty array returns before init, so
						// the screen keeps no adapter.
						listGroup = new ArrayList<Node>();
						JSONArray ja = jsonObject.getJSONArray("list");
						if (ja == null || ja.length() == 0) {
							return;
						}
						List<Map<String, String>> list1;
						for (int i = 0; i < ja.length(); i++) {
							list1 = new ArrayList<Map<String, String>>();
							Node node1 = new Node();
							// Each entry must have groupName, id and employees; a missing key
							// throws JSONException, which is logged, and init is never called.
							node1.groupName = ja.getJSONObject(i).getString("groupName");
							node1.id = ja.getJSONObject(i).getString("id");
							JSONArray jsonArray = ja.getJSONObject(i).getJSONArray("employees");
							if (jsonArray != null) {
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject json1 = jsonArray.getJSONObject(j);
									Map<String, String> map = new HashMap<String, String>();
									// Employee name and phone arrive DES3-encrypted and are
									// decrypted with the same key that postData uses to encrypt.
									map.put("name", DES3.desDecrypt(json1.getString("name"), "DES3_KEY_PLACEHOLDER"));
									map.put("cellPhone", DES3.desDecrypt(json1.getString("cellPhone"), "DES3_KEY_PLACEHOLDER"));
									list1.add(map);
								}
								node1.list = list1;
							}
							listGroup.add(node1);
						}
						// The adapter is bound only after every group has parsed.
						init();
					}
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
				}
			}
			
			// A network failure is ignored, and the list stays empty.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	
	// 向开发者服务器发送创建成功的群
	private void postData(final int position) {
		// Registers the new room with the server: roomId matches the XMPP room name from
		// onItemClick, and roomName matches the name sent to ChatQunAct.
		String cellPhone = preferences.getString("cellPhone", "");
		String name = preferences.getString("name", "");
		String apmCode = preferences.getString("apmCode", "");
		RequestParams params = new RequestParams();
		params.put("roomId", cellPhone+apmCode);
		params.put("roomName", name + "的管家群");
		params.put("cellPhone", DES3.desEncrypt(cellPhone, "DES3_KEY_PLACEHOLDER"));
		params.put("groupId", listGroup.get(position).id);
		params.put("apmId", apmCode);
		String description = preferences.getString("apmName", "") + name + "的管家群";
		params.put("description", description);
		params.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:3535/client/room/addRoom.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				try {
					JSONObject jsonObject = new JSONObject(new String(data));
					int msg = jsonObject.getInt("msg");
					String message = ShowMessage.show(msg);
					if (!"成功".equals(message)) {
						Toast.makeText(ChooseGroupAct.this, message, Toast.LENGTH_LONG).show();
					}
					// Members are invited only after the server accepts the room. Then ChatQunAct
					// opens with the room id and display name, ChooseAddressActivity closes if it
					// is still referenced, and this screen finishes.
					if (msg == 2) {
						addMember(position,muc);
						String names = preferences.getString("cellPhone", "") + preferences.getString("apmCode", "");
						Intent intent = new Intent();
						intent.setClass(ChooseGroupAct.this, ChatQunAct.class);
						intent.putExtra("id", names);
						intent.putExtra("roomName", preferences.getString("name", "") + "的管家群");
						startActivity(intent);
						if(ChooseAddressActivity.addressActivity != null){
							ChooseAddressActivity.addressActivity.finish();
						}
						finish();
					}
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// When this runs, the XMPP room and its MucManager entry already exist, but no
				// invitations are sent.
				Toast.makeText(ChooseGroupAct.this, "保存失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	// 将群成员加入群
	private void postJoin(String cellphone) {
		// Sends one member's encrypted phone to the join endpoint; only non-success messages are
		// shown, and a network failure is silent.
		RequestParams params = new RequestParams();
		params.put("roomId", preferences.getString("cellPhone", ""));
		params.put("cellPhone", DES3.desEncrypt(cellphone, "DES3_KEY_PLACEHOLDER"));
		params.put("sign", MD5.MD5Encode("APP_SIGN_PLACEHOLDER"));
		String url = "http://service.example:3535/client/room/joinRoom.action";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				try {
					JSONObject jsonObject = new JSONObject(new String(data));
					int msg = jsonObject.getInt("msg");
					String message = ShowMessage.show(msg);
					if (!"成功".equals(message)) {
						Toast.makeText(ChooseGroupAct.this, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	
	/**
	 * Rebuilds a row: a header with the group name, then one horizontal line per employee with the
	 * name in a 200-pixel column, a phone icon, and the phone number 30 pixels to its right.
	 */
	private void createMember(LinearLayout layout, int position) {
		// Clearing first stops a recycled row from adding children on top of the previous group's
		// members.
		layout.removeAllViewsInLayout();
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 5;
		textView.setText(listGroup.get(position).groupName);
		textView.setTextColor(Color.parseColor("#000000"));
		textView.setTextSize(15);
		layout.addView(textView, params);
		
		for (int i = 0; i < listGroup.get(position).list.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setPadding(5, 5, 5, 5);
			layout.addView(linearLayout);
			
			TextView textView1 = new TextView(this);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					200, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView1.setText(listGroup.get(position).list.get(i).get("name"));
			linearLayout.addView(textView1, params1);
			
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setBackgroundResource(R.drawable.chat_choose_group_telephone);
			linearLayout.addView(imageView, params2);
			
			TextView textView2 = new TextView(this);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params3.leftMargin = 30;
			textView2.setText(listGroup.get(position).list.get(i).get("cellPhone"));
			linearLayout.addView(textView2, params3);
		}
	}
	
	/**
	 * One group: id is sent as groupId and embedded in the invite reason, groupName heads the row,
	 * and list holds maps with decrypted "name" and "cellPhone" values.
	 */
	private class Node {
		private String id;
		private String groupName;
		private List<Map<String, String>> list;
	}

}
