package com.garvero.community.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录 of the group chat: the folders "image" (photos taken and scaled pictures) and "audio"
 * (recorded voice) under the app's cache, on external storage when it is mounted. Each folder is
 * created when asked for.
 */
public class FileCache {

	private File mCacheDir;

	public FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mCacheDir = context.getExternalCacheDir();
		}
		if (mCacheDir == null) {
			mCacheDir = context.getCacheDir();
		}
	}

	public File getImageCacheDir() {
		return dir("image");
	}

	public File getAudioCacheDir() {
		return dir("audio");
	}

	private File dir(String name) {
		File dir = new File(mCacheDir, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
