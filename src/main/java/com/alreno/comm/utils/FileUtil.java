/*
 * Static file helpers that clear the image loader's caches and the app's disk cache directory,
 * delete files, write and read one Java-serialized object per file, and save a Bitmap with
 * compression. I/O failures come back as false or null, or are printed, rather than thrown.
 */
package com.alreno.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件读写工具
 */
public class FileUtil {

	/**
	 * 清除图片缓存和数据缓存
	 */
	public static void clearCacheFile(Context context) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		deleteDirectory(new File(SDCardUtil.getDiskCacheDir(context)));
	}

	/**
	 * 删除目录下的所有文件和子目录，保留目录本身
	 */
	public static void deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a directory or cannot be read, so the call then
		// does nothing.
		if (files == null) {
			return;
		}
		// Each child directory is emptied before its own delete, because File.delete removes a
		// directory only when it is empty.
		for (File file : files) {
			if (file.isDirectory()) {
				deleteDirectory(file);
			}
			file.delete();
		}
	}

	/**
	 * path 可以是 "file://" 开头的 uri
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return new File(path.replaceFirst("^file://", "")).delete();
	}

	/**
	 * 读取失败返回 null
	 */
	public static Object readSerializableFromFile(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					path));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A missing file, bad data or an unknown class all give null.
			return null;
		}
	}

	public static void saveSerializableToFile(Serializable object, String path) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(path));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean writeImage(Bitmap bitmap, String path, int quality) {
		return writeImage(bitmap, Bitmap.CompressFormat.JPEG, path, quality);
	}

	public static boolean writeImage(Bitmap bitmap,
			Bitmap.CompressFormat format, String path, int quality) {
		try {
			File file = new File(path);
			// Creates any missing parent folders so that a new path can be written.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(format, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
