package com.garvero.community.file;

import android.content.Context;
import android.os.Environment;

import com.garvero.community.view.activity.chat.EimApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 本地文件管理: the app's cache, image and voice folders and small text files in them.
 * <p>
 * The root is the app's external files folder (Context.getExternalFilesDir(null) of
 * EimApplication); without external storage it is the app's internal files folder; without
 * the application (no EimApplication yet) it is "community" on the external storage.
 */
public class FileManage {

	/**
	 * 获取目录: the folder root + "/" + dirName, created when missing, as a path that ends with
	 * "/" so that a file name can be appended directly.
	 */
	public static String getSDPath(String dirName) {
		File root = null;
		Context context = EimApplication.getInstance();
		if (context != null) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				root = context.getExternalFilesDir(null);
			}
			if (root == null) {
				root = context.getFilesDir();
			}
		}
		if (root == null) {
			root = new File(Environment.getExternalStorageDirectory(), "community");
		}
		File dir = (dirName == null || dirName.length() == 0) ? root : new File(root, dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String path = dir.getAbsolutePath();
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * 读取文本文件 (UTF-8). A missing or unreadable file gives "".
	 */
	public static String getString(String path) {
		if (path == null) {
			return "";
		}
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 写入文本文件: writes data as UTF-8 to path, replacing the file and creating its folder.
	 * A null data writes nothing. Failures are ignored (the files are caches).
	 */
	public static void fileFromBytes(String data, String path) {
		if (data == null || path == null) {
			return;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// Written to a temporary file first, so a reader never sees half a file.
		File tmp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			out.write(data.getBytes("UTF-8"));
			out.flush();
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				file.delete();
				tmp.renameTo(file);
			}
		} catch (Exception e) {
			tmp.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 重命名文件: gives the file at oldPath the name newName in the same folder (an existing file
	 * of that name is replaced).
	 * 
	 * @return true when the file now has the new name
	 */
	public static boolean renameFileName(String oldPath, String newName) {
		if (oldPath == null || newName == null || newName.length() == 0) {
			return false;
		}
		File oldFile = new File(oldPath);
		if (!oldFile.exists()) {
			return false;
		}
		File newFile = new File(oldFile.getParentFile(), newName);
		if (newFile.getAbsolutePath().equals(oldFile.getAbsolutePath())) {
			return true;
		}
		if (newFile.exists()) {
			newFile.delete();
		}
		return oldFile.renameTo(newFile);
	}
}
