package com.garvero.community.view.adapter.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.model.FriendRooms;

import java.util.ArrayList;
import java.util.List;

public class LoginAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<FriendRooms> listGroup;
	public SQLiteDatabase db;
	Cursor cursor;
	int mesNum = 0;
	public List<Boolean> msgFlage;

	public LoginAdapter(Context mainContext, List<FriendRooms> listGroup,
			SQLiteDatabase sqLiteDatabase) {
		inflater = (LayoutInflater) mainContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listGroup = listGroup;
		msgFlage = new ArrayList<Boolean>();
		db = sqLiteDatabase;
	}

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
	public View getView(int position, View conertView, ViewGroup parent) {
		ViewHolder holder;
		if (conertView == null || conertView.getTag() == null) {
			conertView = inflater.inflate(R.layout.chat_login_item, null);
			holder = new ViewHolder(conertView);
			conertView.setTag(holder);
		} else {
			holder = (ViewHolder) conertView.getTag();
		}
		holder.name.setText(listGroup.get(position).getName());
		holder.description.setText(listGroup.get(position).getDescription());
		String sqlTableName = "im_msg_his_qun";
		String sql = "select * from " + sqlTableName
				+ " where msg_readflage=? and msg_from=?";
		String name = listGroup.get(position).getJid() + "@conference.gs.example";
		this.cursor = db.rawQuery(sql, new String[] { "0", name });
		try {
			mesNum = cursor.getCount();
		} catch (Exception e) {
			mesNum = 0;
		}
		if (mesNum > 0) {
			holder.messageNum.setText(mesNum + "");
			holder.messageNum.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);
			msgFlage.add(position, true);
		} else {
			holder.messageNum.setVisibility(View.INVISIBLE);
			holder.imageView.setVisibility(View.INVISIBLE);
			msgFlage.add(position, false);
		}
		cursor.close();
		return conertView;
	}

	class ViewHolder {
		TextView name;
		TextView description;
		TextView messageNum;// 消息数
		ImageView imageView;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.chat_login_item_name);
			description = (TextView) view.findViewById(R.id.chat_login_description);
			messageNum = (TextView) view.findViewById(R.id.chat_login_item_messagenum);
			imageView = (ImageView) view.findViewById(R.id.chat_login_item_pic);
		}
	}

}
