/*
 * The whole stored conversation with one peer is loaded once in onCreate, one page at a time, from
 * MessageManager, then sorted and shown read-only with the list moved to the last row. The adapter
 * reads mHistory directly and it is never reloaded, so messages stored later show only after the
 * screen is reopened.
 */
package com.garvero.community.view.activity.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.controller.manager.MessageManager;
import com.garvero.community.model.IMMessage;
import com.garvero.community.utils.DateUtil;
import com.garvero.community.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录: every stored message with one peer, oldest first. Extra "to" is the peer's bare JID:
 * a room (roomId@conference.domain) shows the group chat, anyone else the one-to-one chat.
 */
public class ChatHistoryAct extends ActivitySupport {

	/**
	 * Rows per query, and a page shorter than this ends the loop: 120 messages take pages of 50,
	 * 50 and 20, while exactly 50 messages take one extra, empty query.
	 */
	private static final int PAGE_SIZE = 50;

	private String to;
	private List<IMMessage> mHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_history);
		to = getIntent().getStringExtra("to");

		((TextView) findViewById(R.id.chat_history_title)).setText(StringUtil.getUserNameByJid(to));
		((ImageView) findViewById(R.id.chat_history_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHistory = loadHistory();
		ListView listView = (ListView) findViewById(R.id.chat_history_list);
		listView.setAdapter(new HistoryAdapter());
		// Moves to the last row, the newest after sorting.
		listView.setSelection(mHistory.size() - 1);
	}

	private List<IMMessage> loadHistory() {
		List<IMMessage> all = new ArrayList<IMMessage>();
		// With no peer extra the screen simply shows an empty list.
		if (to == null) {
			return all;
		}
		// A peer containing "@conference." is treated as a room and read through the group query.
		boolean room = to.contains("@conference.");
		MessageManager manager = MessageManager.getInstance(context);
		// The loop has no upper bound; it ends only when the manager returns a page shorter than
		// PAGE_SIZE.
		for (int page = 1;; page++) {
			List<IMMessage> list = room ? manager.getMessageListByFrom_qun(to, page, PAGE_SIZE)
					: manager.getMessageListByFrom(to, page, PAGE_SIZE);
			all.addAll(list);
			if (list.size() < PAGE_SIZE) {
				break;
			}
		}
		// The order comes from IMMessage's own comparison, whatever order the pages arrived in.
		Collections.sort(all);
		return all;
	}

	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return mHistory.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is offered, and its views
			// are cached in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_history_item, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tvHistoryName);
				holder.time = (TextView) convertView.findViewById(R.id.tvHistoryTime);
				holder.content = (TextView) convertView.findViewById(R.id.tvHistoryContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			IMMessage message = mHistory.get(position);
			// msgType 1 marks the user's own message, shown as "我"; other rows show the user name
			// taken from the sender's sub JID.
			holder.name.setText(message.getMsgType() == 1 ? "我" : StringUtil.getUserNameByJid(message.getFromSubJid()));
			holder.time.setText(formatTime(message.getTime()));
			String content = message.getContent() == null ? "" : message.getContent();
			// Picture and voice messages are shown as a short label instead of their markup; the
			// picture test comes first.
			if (content.contains("<image>")) {
				content = "[图片]";
			} else if (content.contains("<voice>")) {
				content = "[语音]";
			}
			holder.content.setText(content);
			return convertView;
		}
	}

	/**
	 * The stored time is read as epoch milliseconds; a null or non-numeric value throws
	 * NumberFormatException and is shown as empty text.
	 */
	private static String formatTime(String time) {
		try {
			return DateUtil.date2Str(new Date(Long.parseLong(time)), "yyyy-MM-dd HH:mm:ss");
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static class ViewHolder {
		TextView name;
		TextView time;
		TextView content;
	}
}
