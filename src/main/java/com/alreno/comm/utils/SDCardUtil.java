/*
 * Finds a cache directory for the app, preferring external storage when it is mounted and
 * otherwise the internal cache, can create a named subdirectory under it, and turns a URL into a
 * hex MD5 string for use as a file name.
 */
package com.alreno.comm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 存储卡与磁盘缓存目录工具
 */
public class SDCardUtil {

	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 缓存根目录：有存储卡时用外部缓存目录，否则用内部缓存目录
	 */
	public static String getDiskCacheDir(Context context) {
		// getExternalCacheDir can return null even while storage reports mounted, so the null
		// check below covers that case as well as the unmounted one.
		File dir = isSDCardEnable() ? context.getExternalCacheDir() : null;
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	/**
	 * 缓存根目录下的子目录，不存在时创建
	 */
	public static String getDiskCacheDir(Context context, String subDir) {
		File dir = new File(getDiskCacheDir(context), subDir);
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * url 的 MD5，用作缓存文件名
	 */
	public static String hashKeyforDisk(String url) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(
					url.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte is masked to 0..255 and written as two lowercase hex digits, so the
				// 16-byte digest gives a 32-character name; for example, byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(url.hashCode());
		}
	}
}
