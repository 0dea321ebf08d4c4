package com.garvero.community.controller.manager;

import android.content.Context;

import com.garvero.community.model.Notice;

/**
 * 通知管理: numbers the notices received while the process runs, in arrival order (nothing reads
 * them back, so only the count is kept).
 */
public class NoticeManager {

	private static NoticeManager noticeManager;

	private long mCount;

	private NoticeManager() {
	}

	public static synchronized NoticeManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new NoticeManager();
		}
		return noticeManager;
	}

	/**
	 * 保存通知
	 * 
	 * @return the notice's id (1 for the first, then counting up), or -1 for a null notice
	 */
	public synchronized long saveNotice(Notice notice) {
		if (notice == null) {
			return -1;
		}
		return ++mCount;
	}
}
