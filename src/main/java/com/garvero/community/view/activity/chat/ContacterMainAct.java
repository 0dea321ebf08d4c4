package com.garvero.community.view.activity.chat;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录: the groups created on CreateGroup in this run, by name. Each entry of listdate is a map
 * with the group's "name".
 */
public class ContacterMainAct extends ListActivity {

	public static List<HashMap<String, String>> listdate = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new SimpleAdapter(this, listdate, android.R.layout.simple_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 }));
	}
}
