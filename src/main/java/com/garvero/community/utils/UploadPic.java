package com.garvero.community.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 上传图片 to the chat file server, as a multipart/form-data POST. The parameter "method" is the
 * path on the server ("/client/resource/uploadResource.action"); every other parameter is sent as
 * a form field, and each file as a file part under its key. Blocking: call it off the main thread.
 * The reply is returned as text, e.g. {"success":"true","url":"/chat/a.jpg"}.
 */
public class UploadPic {

	/** The chat file server; "method" is appended to it. */
	public static final String UPLOAD_HOST = "http://chat.example:3535";

	private static final int TIMEOUT = 20000;

	/** Uploads a picture from the gallery. */
	public static String post(Map<String, String> params, Map<String, File> files) throws IOException {
		return upload(params, files, "image/jpeg");
	}

	/** Uploads a photo taken with the camera. */
	public static String post2(Map<String, String> params, Map<String, File> files) throws IOException {
		return upload(params, files, "image/jpeg");
	}

	static String upload(Map<String, String> params, Map<String, File> files, String contentType) throws IOException {
		String method = params.get("method");
		URL url = new URL(UPLOAD_HOST + (method == null ? "" : method));
		String boundary = "----" + UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if ("method".equals(entry.getKey()) || entry.getValue() == null) {
					continue;
				}
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
						+ entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ file.getName() + "\"\r\n"
							+ "Content-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("upload failed: HTTP " + code);
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					reply.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			if (code >= 400) {
				throw new IOException("upload failed: HTTP " + code);
			}
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
