/*
 * Shows notification messages as a list, with each row's title and receive time; the title is
 * black once a message is read and grey before. Tapping a row opens the detail screen with that
 * message's push id and read status. Long-pressing asks for confirmation, then sends a delete
 * request through AsyncHttpReq using the shared parameter map, with a loading dialog showing.
 * delHandler gets the response, closes the loading dialog, and on success asks the hosting
 * NotifyMsgActivity to reload. Because of that cast, this adapter must be created with a
 * NotifyMsgActivity as its context.
 */
package com.garvero.community.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvero.community.R;
import com.garvero.community.dialog.LoadingDialog;
import com.garvero.community.entity.MessageList;
import com.garvero.community.http.AsyncHttpReq;
import com.garvero.community.json.ParseJson;
import com.garvero.community.jsondao.Member;
import com.garvero.community.reqType.ReqEnum;
import com.garvero.community.security.MD5;
import com.garvero.community.view.activity.me.NotifiMsgDetailActivity;
import com.garvero.community.view.activity.me.NotifyMsgActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifiMessageAdapter extends BaseAdapter {

	/**
	 * Compared as READ.equals(status), so a null or unknown status is shown as unread (grey
	 * title).
	 */
	private static final String READ = "1";
	private Context 			mContext;
	private List<MessageList> 	mData;
	private LayoutInflater  	mInflater;
	private ViewHolder 			holder;
	private AsyncHttpReq 		asyncHttpReq;
	/**
	 * One map serves every delete request; each confirm overwrites the same three keys, so it
	 * never holds more than those.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * The context must be a NotifyMsgActivity, because delHandler casts mContext to that type to
	 * refresh the list.
	 */
	public NotifiMessageAdapter(Activity context, List<MessageList> list){
		this.mData = list;
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MessageList at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when there is no recycled row; the holder is stored as the
		// view's tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView  = mInflater.inflate(R.layout.notifi_msg_list, null);
			holder = new ViewHolder();
			holder.notifi_msg_list_layout = (RelativeLayout) convertView.findViewById(R.id.notifi_msg_list_layout);
			holder.notifi_msg_list_title  = (TextView)       convertView.findViewById(R.id.notifi_msg_list_title);
			holder.notifi_msg_list_time	  = (TextView)       convertView.findViewById(R.id.notifi_msg_list_time);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String messageTitle  = mData.get(position).getMessageTitle();
		mData.get(position).getMessageId();
		final String messagePushId = mData.get(position).getMessagePushId();
		final String messageStatus = mData.get(position).getMessageStatus();
		final String messageReceiveTime = mData.get(position).getMessageReceiveTime();
		mData.get(position).getMessageBelongTo();
		mData.get(position).getMessageTotal();
		// Only a status of exactly "1" gets the black title; every other value gets the c999999
		// colour.
		if (READ.equals(messageStatus)) {
			holder.notifi_msg_list_title.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			holder.notifi_msg_list_title.setTextColor(mContext.getResources().getColor(R.color.c999999));
		}
		holder.notifi_msg_list_title.setText(messageTitle);
		holder.notifi_msg_list_time.setText(messageReceiveTime);
		
		// Listeners are set again on every bind, so a recycled row's handlers always capture the
		// push id and status of the item now shown, not of its earlier item.
		holder.notifi_msg_list_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent	i	= new Intent(mContext, NotifiMsgDetailActivity.class);
				i.putExtra("message_pushid", 		messagePushId);
				i.putExtra("message_read_status", 	messageStatus);
				mContext.startActivity(i);
			}
		});
		
		// Returning true consumes the long press, so the ordinary click listener does not also
		// open the detail screen.
		holder.notifi_msg_list_layout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				final AlertDialog delDialog = new AlertDialog.Builder(mContext).create();
				View	delView	= mInflater.inflate(R.layout.del_address_dialog, null);
				TextView dialog_msg	 = (TextView)delView.findViewById(R.id.textToastMsg);
				dialog_msg.setText("确定要删除此条消息吗?");
				delDialog.setView(delView,0, 0, 0, 0);
				Button btnCancel   = (Button) 	 delView.findViewById(R.id.btnCancel);
		   		Button btnDetermine= (Button)	 delView.findViewById(R.id.btnDetermine);		
		   		btnCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				});
		   		
		   		btnDetermine.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The confirm dialog is closed first, then the loading dialog is shown; it
						// is closed again only in delHandler.
						delDialog.dismiss();
						LoadingDialog.createLoadingDialog(mContext, "删除中...");
						
						map.put("pushId", messagePushId);
						map.put("memberId", Member.getInstance().getId());
						// The sign value is an MD5 of a fixed string, so it is the same for every
						// request and every message.
						map.put("sign", 	MD5.MD5Encode("com.garvero.housekeeper"));
						asyncHttpReq = new AsyncHttpReq(delHandler, map, 
								"http://api.example:8090/client/member/deleteMyMessage.action", ReqEnum.GET);
						// The request reports its result back through delHandler as a Message.
						asyncHttpReq.execute(new String[]{""});
					}	
			  	});
		   		
				delDialog.show();
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Created when the adapter is constructed, so it runs on that thread's looper; the response is
	 * handled there and can touch the activity's views.
	 */
	private Handler  delHandler= new  Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Only message code 100 is handled; the loading dialog is closed there, whatever the
			// outcome.
			case 100:
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null && bundle.getString("req_state").equals("success")) {
						bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						System.out.println(">>>>>res>>>" + res);

						// On success the adapter does not remove the row from mData itself; the
						// host activity's onRefresh reloads the list.
						if (ParseJson.isSuccess(res)) {
							((NotifyMsgActivity)mContext).onRefresh();
						}
				}
				break;
			default:
				break;
			}	
			super.handleMessage(msg);
		}
	};
	private class ViewHolder {
		TextView notifi_msg_list_title,notifi_msg_list_time;
		RelativeLayout notifi_msg_list_layout;
	}
	
}
