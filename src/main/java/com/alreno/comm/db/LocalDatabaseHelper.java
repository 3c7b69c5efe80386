package com.alreno.comm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alreno.comm.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地预置数据库：从 res/raw 复制到应用的 databases 目录后打开。
 */
public class LocalDatabaseHelper {
	private static final String tag = LocalDatabaseHelper.class
			.getSimpleName();

	/**
	 * Copies the raw resource to databases/fileName the first time, then opens it read-write. The
	 * localized collators stay on, since queries use COLLATE LOCALIZED.
	 */
	public static SQLiteDatabase getDb(Context context, String fileName,
			int rawResId) {
		File dbFile = context.getDatabasePath(fileName);
		if (!dbFile.exists()) {
			try {
				dbFile.getParentFile().mkdirs();
				copy(context.getResources().openRawResource(rawResId), dbFile);
			} catch (IOException e) {
				Logger.e(tag, "复制数据库失败:" + fileName, e);
				dbFile.delete();
				throw new IllegalStateException(e);
			}
		}
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * 把应用数据库复制到 SD 卡的 dirName 目录下（调试用）。数据库不存在时什么也不做，出错只记日志。
	 */
	public static void writeSysDBToSdCard(Context context, String dbName,
			String dirName) {
		try {
			File dbFile = context.getDatabasePath(dbName);
			if (!dbFile.exists()) {
				return;
			}
			File dir = new File(Environment.getExternalStorageDirectory(),
					dirName);
			dir.mkdirs();
			copy(new FileInputStream(dbFile), new File(dir, dbName));
		} catch (Exception e) {
			Logger.e(tag, "数据库写入SD卡失败:" + dbName, e);
		}
	}

	/** Copies in to target; in is closed also when target cannot be opened. */
	private static void copy(InputStream in, File target) throws IOException {
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
