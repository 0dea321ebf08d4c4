package com.garvero.community.controller.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvero.community.db.DataBaseHelper;
import com.garvero.community.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理: stores and pages the messages of the old one-to-one chat (im_msg_his) and of the group
 * chat (im_msg_his_qun, with the order goods in im_msg_order), in the logged-in member's
 * DataBaseHelper database (named by prefs "config"/"cellPhone").
 */
public class MessageManager {

	private static MessageManager messageManager;

	private final Context mContext;
	private DataBaseHelper mHelper;
	private String mHelperName;

	private MessageManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized MessageManager getInstance(Context context) {
		if (messageManager == null) {
			messageManager = new MessageManager(context);
		}
		return messageManager;
	}

	/** The database of the member logged in now; a new member gets a new helper. */
	private synchronized SQLiteDatabase getDatabase() {
		SharedPreferences preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		String name = preferences.getString("cellPhone", "");
		if (mHelper == null || !name.equals(mHelperName)) {
			if (mHelper != null) {
				mHelper.close();
			}
			mHelper = new DataBaseHelper(mContext, name, null, 1);
			mHelperName = name;
		}
		return mHelper.getWritableDatabase();
	}

	/**
	 * 保存一条单聊消息
	 *
	 * @return the row id, or -1 when it could not be stored
	 */
	public synchronized long saveIMMessage(IMMessage message) {
		if (message == null) {
			return -1;
		}
		return getDatabase().insert(DataBaseHelper.TABLE_MSG, null, toValues(message));
	}

	/**
	 * 保存群聊消息 and/or one goods row of a group order: message goes to im_msg_his_qun, order
	 * (columns msgid, id, name, quantity, orderImage, price, deal) to im_msg_order. Either may be
	 * null.
	 *
	 * @return the row id of the message (or of the goods row when there is no message), -1 if
	 *         nothing was stored
	 */
	public synchronized long saveIMMessage_qun(IMMessage message, ContentValues order) {
		long id = -1;
		SQLiteDatabase db = getDatabase();
		if (message != null) {
			id = db.insert(DataBaseHelper.TABLE_MSG_QUN, null, toValues(message));
		}
		if (order != null) {
			long orderId = db.insert(DataBaseHelper.TABLE_ORDER, null, order);
			if (message == null) {
				id = orderId;
			}
		}
		return id;
	}

	/**
	 * One page of the one-to-one chat with from, newest first.
	 *
	 * @param pageNum
	 *            1 for the newest pageSize messages, 2 for the ones before them, ...
	 */
	public synchronized List<IMMessage> getMessageListByFrom(String from, int pageNum, int pageSize) {
		return query(DataBaseHelper.TABLE_MSG, from, pageNum, pageSize);
	}

	/**
	 * One page of the group chat of room from (roomId@conference.domain), newest first.
	 *
	 * @param pageNum
	 *            1 for the newest pageSize messages, 2 for the ones before them, ...
	 */
	public synchronized List<IMMessage> getMessageListByFrom_qun(String from, int pageNum, int pageSize) {
		return query(DataBaseHelper.TABLE_MSG_QUN, from, pageNum, pageSize);
	}

	private List<IMMessage> query(String table, String from, int pageNum, int pageSize) {
		List<IMMessage> list = new ArrayList<IMMessage>();
		if (from == null || pageSize <= 0) {
			return list;
		}
		int offset = Math.max(pageNum - 1, 0) * pageSize;
		Cursor cursor = getDatabase().rawQuery(
				"select content, msg_from, msg_type, msg_readflage, msg_orderflage, msg_id, total_price, msg_time,"
						+ " images_url, voice_url, voice_length, user_icon from " + table
						+ " where msg_from=? order by cast(msg_time as integer) desc, _id desc limit ?,?",
				new String[] { from, String.valueOf(offset), String.valueOf(pageSize) });
		try {
			while (cursor.moveToNext()) {
				IMMessage message = new IMMessage();
				message.setContent(cursor.getString(0));
				message.setFromSubJid(cursor.getString(1));
				message.setMsgType(cursor.getInt(2));
				message.setReadFlage(cursor.getInt(3));
				message.setOrderflage(cursor.getInt(4));
				message.setMsgId(cursor.getString(5));
				message.setTotalPrice(cursor.getString(6));
				message.setTime(cursor.getString(7));
				message.setImagesURL(cursor.getString(8));
				message.setVoiceURL(cursor.getString(9));
				message.setVoiceLength(cursor.getString(10));
				message.setUserIcon(cursor.getString(11));
				list.add(message);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static ContentValues toValues(IMMessage message) {
		ContentValues values = new ContentValues();
		values.put("content", message.getContent());
		values.put("msg_from", message.getFromSubJid());
		values.put("msg_type", message.getMsgType());
		values.put("msg_readflage", message.getReadFlage());
		values.put("msg_orderflage", message.getOrderflage());
		values.put("msg_id", message.getMsgId());
		values.put("total_price", message.getTotalPrice());
		values.put("msg_time", message.getTime());
		values.put("images_url", message.getImagesURL());
		values.put("voice_url", message.getVoiceURL());
		values.put("voice_length", message.getVoiceLength());
		values.put("user_icon", message.getUserIcon());
		return values;
	}
}
