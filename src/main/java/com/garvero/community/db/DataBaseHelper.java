package com.garvero.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 群聊本地数据库: one database per member, named by the member's cell phone (prefs
 * "config"/"cellPhone").
 * <p>
 * im_msg_his holds the old one-to-one chat, im_msg_his_qun the group chat; both have the same
 * columns, and msg_time (epoch milliseconds as text) is column 8 of "select *". msg_from is the
 * peer's bare JID (a room: roomId@conference.domain). msg_readflage is 0 while unread, 1 once read.
 * im_msg_order holds the goods of the group order messages, one row per goods, keyed by msgid;
 * deal turns 1 once the member confirmed or cancelled the order.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public static final String TABLE_MSG = "im_msg_his";
	public static final String TABLE_MSG_QUN = "im_msg_his_qun";
	public static final String TABLE_ORDER = "im_msg_order";

	private static final String MSG_COLUMNS = "(_id integer primary key autoincrement, content text, "
			+ "msg_from text, msg_type integer, msg_readflage integer default 0, msg_orderflage integer default 0, "
			+ "msg_id text, total_price text, msg_time text, images_url text, voice_url text, voice_length text, "
			+ "user_icon text)";

	public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_MSG + MSG_COLUMNS);
		db.execSQL("create table if not exists " + TABLE_MSG_QUN + MSG_COLUMNS);
		db.execSQL("create table if not exists " + TABLE_ORDER
				+ "(_id integer primary key autoincrement, msgid text, id text, name text, quantity text, "
				+ "orderImage text, price text, deal integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE_MSG);
		db.execSQL("drop table if exists " + TABLE_MSG_QUN);
		db.execSQL("drop table if exists " + TABLE_ORDER);
		onCreate(db);
	}
}
