/*
 * Stand-in for xUtils' RequestParams: the body fields of a request sent by HttpUtils.send(...),
 * written as multipart/form-data (the app's one use, ChatActivity's upload, always has a file).
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestParams {

	private static final String BOUNDARY = "----RequestParamsBoundary7d91c2e5f3a";

	/** Body fields in the order added; each value is a String or a File. */
	private final List<String> mNames = new ArrayList<String>();
	private final List<Object> mValues = new ArrayList<Object>();

	public void addBodyParameter(String name, String value) {
		mNames.add(name);
		mValues.add(value);
	}

	public void addBodyParameter(String name, File file) {
		mNames.add(name);
		mValues.add(file);
	}

	/** Content-Type of the body written by writeBody (for HttpUtils). */
	public String getContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	/** Length in bytes of the body written by writeBody (for HttpUtils). */
	public long getContentLength() throws IOException {
		long length = 0;
		for (int i = 0; i < mNames.size(); i++) {
			length += partHeader(i).length + 2;
			Object value = mValues.get(i);
			length += value instanceof File ? ((File) value).length() : bytes((String) value).length;
		}
		return length + bytes("--" + BOUNDARY + "--\r\n").length;
	}

	/** Writes the body, reporting the bytes written so far to progress; for HttpUtils. */
	public void writeBody(OutputStream out, Progress progress) throws IOException {
		long total = getContentLength();
		long[] done = { 0 };
		for (int i = 0; i < mNames.size(); i++) {
			write(out, partHeader(i), total, done, progress);
			Object value = mValues.get(i);
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						write(out, Arrays.copyOf(buffer, n), total, done, progress);
					}
				} finally {
					in.close();
				}
			} else {
				write(out, bytes((String) value), total, done, progress);
			}
			write(out, bytes("\r\n"), total, done, progress);
		}
		write(out, bytes("--" + BOUNDARY + "--\r\n"), total, done, progress);
	}

	/** Upload progress sink for writeBody. */
	public interface Progress {
		void onProgress(long total, long current);
	}

	private static void write(OutputStream out, byte[] data, long total, long[] done,
			Progress progress) throws IOException {
		out.write(data);
		done[0] += data.length;
		progress.onProgress(total, done[0]);
	}

	private byte[] partHeader(int i) throws IOException {
		String name = mNames.get(i);
		Object value = mValues.get(i);
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(name).append('"');
		if (value instanceof File) {
			String fileName = ((File) value).getName();
			String type = URLConnection.guessContentTypeFromName(fileName);
			sb.append("; filename=\"").append(fileName).append("\"\r\n");
			sb.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append("\r\n");
		} else {
			sb.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n");
		}
		sb.append("\r\n");
		return bytes(sb.toString());
	}

	private static byte[] bytes(String s) throws IOException {
		return s == null ? new byte[0] : s.getBytes("UTF-8");
	}
}
