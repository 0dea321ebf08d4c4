package com.garvero.community.view;

import com.garvero.community.file.FileManage;
import com.garvero.community.utils.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one advertising picture of the start screen on a background thread, to
 * FileManage.getSDPath("image") + name + ".jpg". The picture is written to a temporary file first
 * and renamed when complete, so a half-downloaded picture is never shown. A failed download
 * leaves no file.
 */
public class DownAdvertising {

	private static final int TIMEOUT = 10 * 1000;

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
		String dir = FileManage.getSDPath("image");
		if (url == null || dir == null) {
			return;
		}
		File target = new File(dir + name + ".jpg");
		File temp = new File(dir + name + ".jpg.tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		boolean ok = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logs.v("DownAdvertising " + url + " -> HTTP " + conn.getResponseCode());
				return;
			}
			is = conn.getInputStream();
			fos = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			ok = true;
		} catch (Exception e) {
			Logs.v("DownAdvertising " + url + " failed: " + e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				ok = false;
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (ok) {
			if (target.exists()) {
				target.delete();
			}
			ok = temp.renameTo(target);
		}
		if (!ok) {
			temp.delete();
		}
	}
}
