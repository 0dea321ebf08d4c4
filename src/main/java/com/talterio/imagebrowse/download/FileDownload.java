package com.talterio.imagebrowse.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file, on the calling thread (call it from a worker thread).
 */
public class FileDownload {

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Saves the body of url to savePath, replacing an existing file. On any failure (no
	 * connection, an HTTP status other than 200, a write error) the partial file is deleted and
	 * the IOException is thrown.
	 */
	public void download(String url, String savePath) throws IOException {
		File file = new File(savePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		InputStream is = null;
		OutputStream os = null;
		boolean ok = false;
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			is = conn.getInputStream();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
			ok = true;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					ok = false;
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// the file is complete
				}
			}
			conn.disconnect();
			if (!ok) {
				file.delete();
			}
		}
	}
}
