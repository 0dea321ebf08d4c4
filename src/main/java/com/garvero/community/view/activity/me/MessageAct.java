/*
 * Shows a fixed sample message list: creatList builds one row map per avatar from constant arrays,
 * then init registers the activity in the application's activity list and binds the adapter to the
 * list view. onDestroy removes the activity from that list.
 */
package com.garvero.community.view.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.garvero.community.R;
import com.garvero.community.view.activity.chat.EimApplication;
import com.garvero.community.view.adapter.personal.MessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息记录列表
 * 
 */
public class MessageAct extends Activity {

	/**
	 * Filled by creatList before init hands it to the adapter, which is why onCreate calls them in
	 * that order.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();  // 存放ListView内容的集合
	private EimApplication mApp;

	/**
	 * 用来保存ListView内容的数组
	 * */
	private int[] id = { R.drawable.personal_message_pic01,							// 用户头像
				R.drawable.personal_message_pic02,
				R.drawable.personal_message_pic03 };
	private String[] titles = { "如来", "玉帝", "耶和华" }; 							// 发消息的用户
	/**
	 * Single entries, reused for every row.
	 */
	private String[] subtitles = { "上午12：33" }; 									// 时间
	private String[] descriptions = { "家里的空间空间看看看看" }; 							// 消息内容

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_message);
		creatList();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in init; mApp is set there.
		mApp.getActivityList().remove(this);
	}

	private void init() {
		mApp = (EimApplication) getApplication();
		mApp.getActivityList().add(this);

		MessageAdapter adapter = new MessageAdapter(this, id, list);

		listView = (ListView) findViewById( R.id.personal_message_list);
		listView.setAdapter(adapter);
	}

	private void creatList() {
		// Rows follow id.length (3), so titles needs at least that many entries; every row gets
		// subtitles[0] and descriptions[0].
		for (int i = 0; i < id.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text1", titles[i]);
			map.put("text2", subtitles[0]);
			map.put("text3", descriptions[0]);

			list.add(map);
		}
	}
}
