/*
 * Static getters read the application's default SharedPreferences, and each save writes one key
 * through its own editor. Getters called without a default fall back to null, false or 0.
 */
package com.alreno.comm.db;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alreno.comm.LeheApplication;

/**
 * 系统配置，存取默认的 SharedPreferences，与 LeheApplication.getPreferences() 是同一份数据。
 * 每次保存都 commit，保存后立即可读。
 */
public class SystemPreferences {

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(LeheApplication
				.getInstance());
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static long getLong(String key) {
		return getLong(key, 0);
	}

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public static void save(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static void save(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static void save(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static void save(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	/**
	 * 保存为 float，读取时用 getFloat。
	 */
	public static void save(String key, double value) {
		// Narrowing to float loses precision: 3.14159265358979 reads back as about 3.1415927.
		getPreferences().edit().putFloat(key, (float) value).commit();
	}

	/**
	 * 按运行时类型保存；Double 存为 float，null 删除该项，其他类型存为字符串。
	 */
	public static void save(String key, Object value) {
		// Reads must use the getter for the stored type: an Integer saved here cannot be read with
		// getLong, because SharedPreferences throws ClassCastException on a type mismatch.
		if (value == null) {
			remove(key);
		} else if (value instanceof Boolean) {
			save(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			save(key, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			save(key, ((Long) value).longValue());
		} else if (value instanceof Float || value instanceof Double) {
			// Float and Double both pass through double and end up stored as float.
			save(key, ((Number) value).doubleValue());
		} else {
			// Any other type, such as a StringBuilder, is kept only as its toString text.
			save(key, value.toString());
		}
	}

	public static void remove(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
