package com.garvero.community.view;

import com.garvero.community.file.FileManage;
import com.garvero.community.utils.Logs;
import com.talterio.imagebrowse.download.FileDownload;

import java.io.File;

/**
 * Downloads one advertising picture of the start screen on a background thread, to
 * FileManage.getSDPath("image") + name + ".jpg". The picture is written to a temporary file first
 * and renamed when complete, so a half-downloaded picture is never shown. A failed download
 * leaves no file.
 */
public class DownAdvertising {

	/**
	 * Starts the download and returns at once.
	 * 
	 * @param url
	 *            the picture's address
	 * @param name
	 *            the file name without ".jpg" (the picture's index)
	 */
	public void startDowning(final String url, final String name) {
		new Thread() {
			@Override
			public void run() {
				download(url, name);
			}
		}.start();
	}

	private void download(String url, String name) {
		if (url == null) {
			return;
		}
		String temp = FileManage.getSDPath("image") + name + ".jpg.tmp";
		try {
			// FileDownload deletes what it wrote when it fails.
			new FileDownload().download(url, temp);
		} catch (Exception e) {
			Logs.v("DownAdvertising " + url + " failed: " + e);
			return;
		}
		if (!FileManage.renameFileName(temp, name + ".jpg")) {
			new File(temp).delete();
		}
	}
}
