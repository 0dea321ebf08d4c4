/*
 * Binds chat-list rows from a list of ChatMsgEntity items. Each row shows an unread badge, name,
 * time, a content preview, an avatar and a coloured state label. getView inflates the row layout
 * only when no recycled view is given and keeps its child views in a ViewHolder stored as the
 * view's tag, then fills every field from the entity at that position. updateListView swaps in a
 * new list and redraws, so the list passed in becomes the one every later getView call reads.
 */
package com.garvero.community.view.adapter.chat;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvero.community.R;
import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.view.widget.RoundImageView;

import java.util.List;

public class HousrKeeperMessageAdapter extends BaseAdapter {
	/**
	 * Read by getCount, getItem and getView, and reassigned by the constructor and updateListView,
	 * so the caller's list is used directly.
	 */
	private List<ChatMsgEntity> list;
	private Activity activity;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public HousrKeeperMessageAdapter(List<ChatMsgEntity> list, Activity activity, ImageLoader mImageLoader,
			DisplayImageOptions options) {
		this.list = list;
		this.activity = activity;
		this.mImageLoader = mImageLoader;
		this.options = options;
	}

	public void updateListView(List<ChatMsgEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity chatMessage = list.get(position);
		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its six
		// child views are looked up once; recycled rows get their holder back from the tag.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(R.layout.housekeeper_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textUnreadMessage = (TextView) convertView.findViewById(R.id.textUnreadMessage);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.textName);
			viewHolder.textState = (TextView) convertView.findViewById(R.id.textState);
			viewHolder.textTime = (TextView) convertView.findViewById(R.id.textTime);
			viewHolder.textContent = (TextView) convertView.findViewById(R.id.textContent);
			viewHolder.roundImage = (RoundImageView) convertView.findViewById(R.id.roundImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 消息未读的数量
		String unreadNum = chatMessage.getUnreadNum();
		// A null or "0" count hides the badge, and any other string is shown as-is. Visibility is
		// set in both directions because a recycled row may still show the previous item's badge.
		if (null == unreadNum || unreadNum.equals("0")) {
			if (viewHolder.textUnreadMessage.getVisibility() == View.VISIBLE) {
				viewHolder.textUnreadMessage.setVisibility(View.GONE);
			}
		} else {
			if (viewHolder.textUnreadMessage.getVisibility() == View.GONE) {
				viewHolder.textUnreadMessage.setVisibility(View.VISIBLE);
			}
			viewHolder.textUnreadMessage.setText(unreadNum);
		}

		viewHolder.textTime.setText(chatMessage.getStrTime());
		viewHolder.textName.setText(chatMessage.getStrName());
		String type = chatMessage.getType();
		// Types "8", "1", "2" and "3" show a fixed bracketed placeholder instead of the message
		// text; every other type shows getStrContent.
		if (type.equals("8")) {
			viewHolder.textContent.setText("[商品详情]");
		} else if (type.equals("1")) {
			viewHolder.textContent.setText("[图片]");
		} else if (type.equals("2")) {
			viewHolder.textContent.setText("[语音]");
		} else if (type.equals("3")) {
			viewHolder.textContent.setText("[订单]");
		} else {
			viewHolder.textContent.setText(chatMessage.getStrContent());
		}
		String sex = chatMessage.getSex();
		// Only sex "2" picks the lady avatar; null or any other value gets the man avatar. This
		// runs before the state block so the offline branch can swap in the gray variant.
		if (null != sex && sex.equals("2")) {
			viewHolder.roundImage.setImageResource(R.drawable.avatar_lady_normal_icon);
		} else {
			viewHolder.roundImage.setImageResource(R.drawable.avatar_man_normal_icon);
		}
		// 管家状态
		String hourseKeeperState = chatMessage.getHousrKeeperState();
		// States "1" and "5" share one label and colour. Each branch sets both text and colour
		// because a recycled row may carry another state's colour.
		if (hourseKeeperState.equals("1") || hourseKeeperState.equals("5")) {
			// 空闲
			viewHolder.textState.setText("空闲");
			viewHolder.textState.setTextColor(Color.parseColor(activity.getString(R.color.color_70c42e)));
		} else if (hourseKeeperState.equals("2")) {
			// 一般
			viewHolder.textState.setText("一般");
			viewHolder.textState.setTextColor(Color.parseColor(activity.getString(R.color.color_33BAE0)));
		} else if (hourseKeeperState.equals("3")) {
			// 忙碌
			viewHolder.textState.setText("忙碌");
			viewHolder.textState.setTextColor(Color.parseColor(activity.getString(R.color.color_DB224E)));
		} else if (hourseKeeperState.equals("4")) {
			// 离线
			viewHolder.textState.setText("离线");
			viewHolder.textState.setTextColor(Color.parseColor(activity.getString(R.color.color_999999)));
			// Offline rows repeat the sex test so the gray avatar matches the one chosen above.
			if (null != sex && sex.equals("2")) {
				viewHolder.roundImage.setImageResource(R.drawable.avatar_lady_gray_icon);
			} else {
				viewHolder.roundImage.setImageResource(R.drawable.avatar_man_gray_icon);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		RoundImageView roundImage;
		TextView textUnreadMessage;
		TextView textName;
		TextView textState;
		TextView textTime;
		TextView textContent;
	}

}
