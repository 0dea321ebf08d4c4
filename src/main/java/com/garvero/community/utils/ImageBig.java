package com.garvero.community.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片尺寸工具 of the group chat: scales a picture down before it is uploaded, and reads the size
 * of a picture file or of a picture message ("&lt;image&gt;url&lt;imageWidth&gt;w&lt;imageHeight&gt;h").
 */
public class ImageBig {

	private static final String TAG = "ImageBig";

	/**
	 * Writes a copy of the picture at path, scaled down by a power of two until it fits in
	 * width x height, as JPEG into the image cache.
	 *
	 * @return the copy's path, or path itself when the picture cannot be read or written
	 */
	public static String scalePicture(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return path;
		}
		int sample = 1;
		while (options.outWidth / sample > width || options.outHeight / sample > height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		File out = new File(new FileCache(context).getImageCacheDir(), "scaled_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
			return out.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "scalePicture: " + e);
			return path;
		} finally {
			bitmap.recycle();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The size of the picture file at path, as "width" and "height" (0.0 each when unreadable).
	 */
	public static Map<String, Double> getImageInfo(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		Map<String, Double> map = new HashMap<String, Double>();
		map.put("width", (double) Math.max(options.outWidth, 0));
		map.put("height", (double) Math.max(options.outHeight, 0));
		return map;
	}

	/**
	 * The size a picture message gives, as "width" and "height". A message without a usable size
	 * gives 1.0 each, so a square.
	 */
	public static Map<String, Double> getDounloadImageInfo(String msgContent) {
		double width = 1;
		double height = 1;
		try {
			String size = msgContent.split("<imageWidth>")[1];
			String[] parts = size.split("<imageHeight>");
			double w = Double.parseDouble(parts[0].trim());
			double h = Double.parseDouble(parts[1].trim());
			if (w > 0 && h > 0) {
				width = w;
				height = h;
			}
		} catch (Exception e) {
			Log.w(TAG, "no size in " + msgContent);
		}
		Map<String, Double> map = new HashMap<String, Double>();
		map.put("width", width);
		map.put("height", height);
		return map;
	}
}
