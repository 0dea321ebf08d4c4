/*
 * Stand-in for xUtils' HttpUtils: sends one HTTP request with HttpURLConnection on a background
 * thread and reports to a RequestCallBack on the main thread (upload progress via onLoading, then
 * onSuccess with the body as a String, or onFailure for a non-2xx status or an I/O error).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final int TIMEOUT_MS = 15 * 1000;
	private static final long PROGRESS_INTERVAL_MS = 200;

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** Sends the request in the background. */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// send returns nothing in this stub, unlike xUtils, where send returns an HttpHandler
		// through which the caller can cancel the request.
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT_MS);
					conn.setReadTimeout(TIMEOUT_MS);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getContentType());
					conn.setFixedLengthStreamingMode(params.getContentLength());
					OutputStream out = conn.getOutputStream();
					try {
						params.writeBody(out, new RequestParams.Progress() {
							private long mLast;

							@Override
							public void onProgress(final long total, final long current) {
								long now = System.currentTimeMillis();
								if (current < total && now - mLast < PROGRESS_INTERVAL_MS) {
									return;
								}
								mLast = now;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										callBack.onLoading(total, current, true);
									}
								});
							}
						});
					} finally {
						out.close();
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						final String reason = conn.getResponseMessage();
						postFailure(callBack, new HttpException(code, reason), reason);
						return;
					}
					final String result = readBody(conn);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (Exception e) {
					postFailure(callBack, new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void postFailure(final RequestCallBack<String> callBack, final HttpException error,
			final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** The reply body, decoded with the charset of its Content-Type (UTF-8 if none). */
	private static String readBody(HttpURLConnection conn) throws IOException {
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "").trim();
				}
			}
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
