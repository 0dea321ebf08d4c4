package com.garvero.community.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.garvero.community.file.FileManage;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获. After {@link #init(Context)} an exception that no thread catches is logged and
 * written, with the app version and device, to FileManage.getSDPath("crash") +
 * "crash-&lt;time&gt;.log"; then the handler that was installed before (the platform's) gets it,
 * so the process still ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			handleException(thread, ex);
		} catch (Throwable t) {
			// Writing the report must never hide the original crash.
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void handleException(Thread thread, Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		pw.println("thread=" + thread.getName());
		if (mContext != null) {
			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				pw.println("versionName=" + pi.versionName);
				pw.println("versionCode=" + pi.versionCode);
			} catch (Exception e) {
				pw.println("version=unknown");
			}
		}
		pw.println("model=" + Build.MODEL);
		pw.println("sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.flush();
		String report = sw.toString();
		Log.e(TAG, report);

		String fileName = "crash-" + System.currentTimeMillis() + ".log";
		FileOutputStream fos = new FileOutputStream(FileManage.getSDPath("crash") + fileName);
		try {
			fos.write(report.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}
}
