/*
 * Stand-in for xUtils' RequestParams: the body fields of a request sent by HttpUtils.send(...).
 * With a file among them the body is multipart/form-data, else an UTF-8
 * application/x-www-form-urlencoded form.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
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

	private boolean isMultipart() {
		for (Object value : mValues) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}

	/** Content-Type of the body written by writeBody (for HttpUtils). */
	public String getContentType() {
		return isMultipart() ? "multipart/form-data; boundary=" + BOUNDARY
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** Length in bytes of the body written by writeBody (for HttpUtils). */
	public long getContentLength() throws IOException {
		if (!isMultipart()) {
			return formBody().length;
		}
		long length = 0;
		for (int i = 0; i < mNames.size(); i++) {
			length += partHeader(i).length + 2;
			Object value = mValues.get(i);
			length += value instanceof File ? ((File) value).length() : bytes((String) value).length;
		}
		return length + bytes("--" + BOUNDARY + "--\r\n").length;
	}

	/** Writes the body, reporting the bytes written so far to progress (may be null); for HttpUtils. */
	public void writeBody(OutputStream out, Progress progress) throws IOException {
		long total = getContentLength();
		long[] done = { 0 };
		if (!isMultipart()) {
			write(out, formBody(), total, done, progress);
			return;
		}
		for (int i = 0; i < mNames.size(); i++) {
			write(out, partHeader(i), total, done, progress);
			Object value = mValues.get(i);
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done[0] += n;
						if (progress != null) {
							progress.onProgress(total, done[0]);
						}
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
		if (progress != null) {
			progress.onProgress(total, done[0]);
		}
	}

	private byte[] formBody() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mNames.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			String value = (String) mValues.get(i);
			sb.append(URLEncoder.encode(mNames.get(i), "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		}
		return bytes(sb.toString());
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
