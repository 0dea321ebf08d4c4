package com.garvero.community.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具: Universal Image Loader set-up (the loader itself is initialised by EimApplication),
 * down-scaling of a picture file before upload, and saving a Bitmap as a file.
 */
public class BitmapUtils {

	/**
	 * The shared ImageLoader. It must have been initialised with a configuration (EimApplication
	 * does that) before images are displayed.
	 */
	public static ImageLoader initImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * @param stubImageRes shown while loading
	 * @param imageRes shown for a null or empty URI
	 * @param imageFail shown when loading fails
	 * @return options that cache in memory and on disc
	 */
	public static DisplayImageOptions initImageOptions(int stubImageRes, int imageRes, int imageFail) {
		return new DisplayImageOptions.Builder()
				.showStubImage(stubImageRes)
				.showImageForEmptyUri(imageRes)
				.showImageOnFail(imageFail)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	/**
	 * Decodes the picture at path, sampled down by the smallest power of two that makes both its
	 * width and height at most maxSize pixels.
	 * 
	 * @return the bitmap, or null when the file is not a picture
	 * @throws IOException when the file cannot be read
	 */
	public Bitmap revitionImageSize(String path, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (maxSize > 0) {
			while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the bitmap as a JPEG (quality 90) to path, creating its folder.
	 * 
	 * @param recycle true to recycle the bitmap once it is written
	 */
	public void saveBitmap(Bitmap bitmap, String path, boolean recycle) throws IOException {
		if (bitmap == null || path == null) {
			return;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
			if (recycle && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
