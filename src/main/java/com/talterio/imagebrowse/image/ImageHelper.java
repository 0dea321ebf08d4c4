/*
 * Saves a remote image to the public Downloads folder on a new background thread and reports
 * success or failure with a toast posted to the main thread.
 */
package com.talterio.imagebrowse.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talterio.imagebrowse.download.FileDownload;

import java.io.File;

public class ImageHelper {
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void downloadFile(final String url, final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The file name is the last path segment of the trimmed URL; for example, a
					// URL ending in /photos/cat.jpg is saved as Downloads/cat.jpg.
					File file = new File(url.trim());
					String fileName = file.getName();
					FileDownload downloader = new FileDownload();
					downloader
							.download(
									url,
									Environment
											.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
											.getPath() + "/" + fileName);
					// A plain worker thread has no Looper, and Toast needs one. So the toast
					// is shown on the main thread's Looper.
					showToast(context,
							"下载完成," + "保存路径:"
									+ Environment.getExternalStoragePublicDirectory(
											Environment.DIRECTORY_DOWNLOADS)
											.getPath() + "/" + fileName);
				} catch (Exception e) {
					// Any exception, whether from the download or from the storage path, gives the
					// same network message.
					showToast(context, "保存出错！请查看网络连接");
				}
			}
		}).start();
	}

	private static void showToast(final Context context, final CharSequence text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
