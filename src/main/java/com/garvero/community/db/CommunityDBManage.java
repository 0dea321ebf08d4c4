package com.garvero.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garvero.community.entity.ChatMsgEntity;
import com.garvero.community.json.ParseJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地聊天记录: the messages of the one-to-one chats with the housekeepers, one row per message,
 * keyed by the housekeeper's id (ChatMsgEntity.strId).
 * <p>
 * Flags as the chat screens use them: isOwn "1" sent by the member, "2" received; unread "1"
 * unread, "2" read; history "1" stored before the chat screen was last opened, "2" arrived or
 * sent since. Opening the chat screen marks the housekeeper's rows as history and read.
 * <p>
 * Every instance shares one SQLiteOpenHelper (one connection) per application, and every method
 * holds one lock, so instances may be used from the main thread and from worker threads at once.
 */
public class CommunityDBManage {

	private static final String TAG = "CommunityDBManage";

	private static final String DB_NAME = "community_chat.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE = "chat_message";

	/** 聊天记录每页条数 */
	public static final int PAGE_SIZE = 10;

	private static final String C_ID = "_id";
	private static final String C_STR_ID = "str_id";
	private static final String C_UUID = "uuid";
	private static final String C_TYPE = "type";
	private static final String C_CONTENT = "str_content";
	private static final String C_PICTURE_URL = "str_picture_url";
	private static final String C_VOICE_URL = "str_voice_url";
	private static final String C_SEND_VOICE_URL = "str_send_voice_url";
	private static final String C_VOICE_TIME = "str_voice_time";
	private static final String C_IS_OWN = "is_own";
	private static final String C_TIME = "str_time";
	private static final String C_TIMESTAMP = "timestamp";
	private static final String C_UNREAD = "unread";
	private static final String C_HISTORY = "history";
	private static final String C_PRODUCTS = "products";
	private static final String C_ORDERS_STATE = "orders_state";
	private static final String C_PUSH_ID = "push_id";
	private static final String C_GOODS_ID = "goods_id";
	private static final String C_GOODS_IMAGE = "goods_image";
	private static final String C_GOODS_NAME = "goods_name";
	private static final String C_GOODS_PRICE = "goods_price";
	private static final String C_IS_DOWNLOAD = "is_download";
	private static final String C_NAME = "str_name";
	private static final String C_ICON = "str_icon";
	private static final String C_CELL_PHONE = "cell_phone";
	private static final String C_KEEPER_NAME = "keeper_name";
	private static final String C_KEEPER_HEAD = "keeper_head";

	private static final Object LOCK = new Object();
	private static DBHelper sHelper;
	private static Context sHelperContext;

	private final DBHelper mHelper;

	public CommunityDBManage(Context context) {
		mHelper = helper(context);
	}

	private static DBHelper helper(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		synchronized (LOCK) {
			// A new application object (a new process, or a new test) gets its own helper.
			if (sHelper == null || sHelperContext != app) {
				sHelper = new DBHelper(app);
				sHelperContext = app;
			}
			return sHelper;
		}
	}

	/**
	 * 保存收到的消息 (or any message without housekeeper name and head picture).
	 */
	public void insertMessageRecord(ChatMsgEntity entity) {
		insertMessageRecord(entity, null, null);
	}

	/**
	 * 保存消息
	 * 
	 * @param name the housekeeper's display name
	 * @param headImage the housekeeper's head picture path
	 */
	public void insertMessageRecord(ChatMsgEntity entity, String name, String headImage) {
		if (entity == null || entity.getStrId() == null) {
			return;
		}
		boolean own = "1".equals(entity.getIsOwn());
		ContentValues values = new ContentValues();
		values.put(C_STR_ID, entity.getStrId());
		values.put(C_UUID, entity.getUuid());
		values.put(C_TYPE, entity.getType() == null ? "0" : entity.getType());
		values.put(C_CONTENT, entity.getStrContent());
		values.put(C_PICTURE_URL, entity.getStrPictureURL());
		values.put(C_VOICE_URL, entity.getStrVoiceURL());
		values.put(C_SEND_VOICE_URL, entity.getStrSendVoiceURL());
		values.put(C_VOICE_TIME, entity.getStrVoiceTime());
		values.put(C_IS_OWN, entity.getIsOwn());
		values.put(C_TIME, entity.getStrTime());
		values.put(C_TIMESTAMP, System.currentTimeMillis());
		values.put(C_UNREAD, entity.getUnread() != null ? entity.getUnread() : (own ? "2" : "1"));
		values.put(C_HISTORY, entity.getHistory() != null ? entity.getHistory() : "2");
		values.put(C_PRODUCTS, entity.getProducts());
		values.put(C_ORDERS_STATE, entity.getOrdersState());
		values.put(C_PUSH_ID, entity.getPushId());
		values.put(C_GOODS_ID, entity.getGoodsId());
		values.put(C_GOODS_IMAGE, entity.getGoodsImage());
		values.put(C_GOODS_NAME, entity.getGoodsName());
		values.put(C_GOODS_PRICE, entity.getGoodsPrice());
		values.put(C_IS_DOWNLOAD, entity.isDownload() ? 1 : 0);
		values.put(C_NAME, entity.getStrName());
		values.put(C_ICON, entity.getStrIcon());
		values.put(C_CELL_PHONE, entity.getCellPhone());
		values.put(C_KEEPER_NAME, name);
		values.put(C_KEEPER_HEAD, headImage);
		synchronized (LOCK) {
			try {
				mHelper.getWritableDatabase().insert(TABLE, null, values);
			} catch (Exception e) {
				Log.e(TAG, "insertMessageRecord: " + e);
			}
		}
	}

	/**
	 * 未读消息与最后一条消息 of one housekeeper, always 5 entries, none null:
	 * [0] unread count, [1] last content, [2] last send time (strTime), [3] last timestamp (ms),
	 * [4] last type. Without messages: "0", "", "", "", "0".
	 */
	public List<String> queryUnreadMessage(String strId) {
		List<String> result = new ArrayList<String>();
		String unread = "0";
		String content = "";
		String time = "";
		String timestamp = "";
		String type = "0";
		if (strId != null) {
			synchronized (LOCK) {
				Cursor cursor = null;
				try {
					SQLiteDatabase db = mHelper.getWritableDatabase();
					cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + C_STR_ID
							+ "=? AND " + C_UNREAD + "=?", new String[] { strId, "1" });
					if (cursor.moveToFirst()) {
						unread = String.valueOf(cursor.getInt(0));
					}
					cursor.close();
					cursor = db.query(TABLE, new String[] { C_CONTENT, C_TIME, C_TIMESTAMP, C_TYPE },
							C_STR_ID + "=?", new String[] { strId }, null, null, C_ID + " DESC", "1");
					if (cursor.moveToFirst()) {
						content = nonNull(cursor.getString(0));
						time = nonNull(cursor.getString(1));
						timestamp = nonNull(cursor.getString(2));
						type = cursor.isNull(3) ? "0" : cursor.getString(3);
					}
				} catch (Exception e) {
					Log.e(TAG, "queryUnreadMessage: " + e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		result.add(unread);
		result.add(content);
		result.add(time);
		result.add(timestamp);
		result.add(type);
		return result;
	}

	/**
	 * 聊天记录: the housekeeper's history rows (history "1"), newest first. It returns the newest
	 * PAGE_SIZE * totalCount rows after skipping PAGE_SIZE * page, so a caller that keeps page 0
	 * and raises totalCount by one per pull gets one more page of older messages each time,
	 * together with those it already shows. Each message gets the given sex (the housekeeper's,
	 * "" when null); an order push (type "3") gets its parsed products.
	 */
	public List<ChatMsgEntity> queryChatHistory(String strId, int page, int totalCount, String sex) {
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		if (strId == null) {
			return list;
		}
		int limit = PAGE_SIZE * Math.max(totalCount, 1);
		int offset = PAGE_SIZE * Math.max(page, 0);
		synchronized (LOCK) {
			Cursor cursor = null;
			try {
				cursor = mHelper.getWritableDatabase().query(TABLE, null,
						C_STR_ID + "=? AND " + C_HISTORY + "=?", new String[] { strId, "1" }, null, null,
						C_ID + " DESC", offset + "," + limit);
				while (cursor.moveToNext()) {
					list.add(readEntity(cursor, sex));
				}
			} catch (Exception e) {
				Log.e(TAG, "queryChatHistory: " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 标记为历史记录: every row of the housekeeper becomes history "1".
	 */
	public void updateChatHistory(String strId) {
		if (strId == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(C_HISTORY, "1");
		update(values, C_STR_ID + "=?", new String[] { strId });
	}

	/**
	 * 标记为已读: every unread row of the housekeeper becomes unread "2".
	 */
	public void updateChatUnreadMessage(String strId) {
		if (strId == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(C_UNREAD, "2");
		update(values, C_STR_ID + "=? AND " + C_UNREAD + "=?", new String[] { strId, "1" });
	}

	/**
	 * 更新订单状态 of one message ("1" paid, "2" cancelled).
	 */
	public void updateOrdersState(String strId, String uuid, String state) {
		if (strId == null || uuid == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(C_ORDERS_STATE, state);
		update(values, C_STR_ID + "=? AND " + C_UUID + "=?", new String[] { strId, uuid });
	}

	/**
	 * 语音已下载: the message's voice file is now in the local voice folder.
	 */
	public void updateFileDownloadState(String msgUUid) {
		if (msgUUid == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(C_IS_DOWNLOAD, 1);
		update(values, C_UUID + "=?", new String[] { msgUUid });
	}

	private void update(ContentValues values, String where, String[] args) {
		synchronized (LOCK) {
			try {
				mHelper.getWritableDatabase().update(TABLE, values, where, args);
			} catch (Exception e) {
				Log.e(TAG, "update: " + e);
			}
		}
	}

	private static ChatMsgEntity readEntity(Cursor c, String sex) {
		ChatMsgEntity e = new ChatMsgEntity();
		e.setStrId(str(c, C_STR_ID));
		e.setUuid(str(c, C_UUID));
		String type = str(c, C_TYPE);
		e.setType(type == null ? "0" : type);
		e.setStrContent(str(c, C_CONTENT));
		e.setStrPictureURL(str(c, C_PICTURE_URL));
		e.setStrVoiceURL(str(c, C_VOICE_URL));
		e.setStrSendVoiceURL(str(c, C_SEND_VOICE_URL));
		e.setStrVoiceTime(str(c, C_VOICE_TIME));
		e.setIsOwn(str(c, C_IS_OWN));
		e.setStrTime(str(c, C_TIME));
		e.setTimestamp(str(c, C_TIMESTAMP));
		e.setUnread(str(c, C_UNREAD));
		e.setHistory(str(c, C_HISTORY));
		e.setProducts(str(c, C_PRODUCTS));
		e.setOrdersState(str(c, C_ORDERS_STATE));
		e.setPushId(str(c, C_PUSH_ID));
		e.setGoodsId(str(c, C_GOODS_ID));
		e.setGoodsImage(str(c, C_GOODS_IMAGE));
		e.setGoodsName(str(c, C_GOODS_NAME));
		e.setGoodsPrice(str(c, C_GOODS_PRICE));
		e.setDownload(c.getInt(c.getColumnIndexOrThrow(C_IS_DOWNLOAD)) == 1);
		e.setDownloadRun(false);
		e.setStrName(str(c, C_NAME));
		e.setStrIcon(str(c, C_ICON));
		e.setCellPhone(str(c, C_CELL_PHONE));
		e.setSex(sex == null ? "" : sex);
		if ("3".equals(e.getType())) {
			if (e.getOrdersState() == null) {
				e.setOrdersState("0");
			}
			if (e.getProducts() != null) {
				e.setProductsList(ParseJson.parseProducts(e.getProducts()));
			}
		}
		return e;
	}

	private static String str(Cursor c, String column) {
		int index = c.getColumnIndexOrThrow(column);
		return c.isNull(index) ? null : c.getString(index);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_STR_ID + " TEXT NOT NULL, "
					+ C_UUID + " TEXT, "
					+ C_TYPE + " TEXT, "
					+ C_CONTENT + " TEXT, "
					+ C_PICTURE_URL + " TEXT, "
					+ C_VOICE_URL + " TEXT, "
					+ C_SEND_VOICE_URL + " TEXT, "
					+ C_VOICE_TIME + " TEXT, "
					+ C_IS_OWN + " TEXT, "
					+ C_TIME + " TEXT, "
					+ C_TIMESTAMP + " INTEGER, "
					+ C_UNREAD + " TEXT, "
					+ C_HISTORY + " TEXT, "
					+ C_PRODUCTS + " TEXT, "
					+ C_ORDERS_STATE + " TEXT, "
					+ C_PUSH_ID + " TEXT, "
					+ C_GOODS_ID + " TEXT, "
					+ C_GOODS_IMAGE + " TEXT, "
					+ C_GOODS_NAME + " TEXT, "
					+ C_GOODS_PRICE + " TEXT, "
					+ C_IS_DOWNLOAD + " INTEGER NOT NULL DEFAULT 0, "
					+ C_NAME + " TEXT, "
					+ C_ICON + " TEXT, "
					+ C_CELL_PHONE + " TEXT, "
					+ C_KEEPER_NAME + " TEXT, "
					+ C_KEEPER_HEAD + " TEXT)");
			db.execSQL("CREATE INDEX idx_" + TABLE + "_str_id ON " + TABLE + " (" + C_STR_ID + ")");
			db.execSQL("CREATE INDEX idx_" + TABLE + "_uuid ON " + TABLE + " (" + C_UUID + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
