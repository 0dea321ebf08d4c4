package com.talterio.imagebrowse.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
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
					File file = new File(url.trim());
					String fileName = file.getName();
					FileDownload downloader = new FileDownload();
					downloader
							.download(
									url,
									Environment
											.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
											.getPath() + "/" + fileName);
					// A plain worker thread has no Looper, and Toast needs one. So a Looper is
					// prepared before showing the toast and then looped.
					Looper.prepare();
					Toast.makeText(context,
							"下载完成," + "保存路径:"
									+ Environment.getExternalStoragePublicDirectory(
											Environment.DIRECTORY_DOWNLOADS)
											.getPath() + "/" + fileName,
							Toast.LENGTH_LONG).show();
					Looper.loop();
				} catch (Exception e) {
					Looper.prepare();
					Toast.makeText(context, "保存出错！请查看网络连接",
							Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}
		}).start();
	}
}
