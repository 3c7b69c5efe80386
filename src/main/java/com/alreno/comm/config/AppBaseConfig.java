/*
 * Holds keys, defaults and limits shared across the app, along with the database name and version
 * that DatabaseHelper reads. isLoadImage decides whether images may be loaded: always on Wi-Fi,
 * and otherwise only if the stored preference allows it. That preference defaults to true.
 */
package com.alreno.comm.config;

import android.content.Context;

import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.utils.NetworkUtil;

public class AppBaseConfig {
	
	public static final String KEY_LOGINADDRESS = "key_loginaddress";
	
	public static final String KEY_CURRENT_CITY = "key_current_city";
	
	public static final String KEY_CURRENT_LAT = "key_current_lat";
	
	public static final String KEY_CURRENT_LNG = "key_current_lng";
	
	public static final int RESULT_FAIL = -100;
	
	/**
	 * 默认数据库名称
	 */
	public static String DATABASE_NAME = "leheAppDB.sqlite";
	
	/**
	 * 默认数据库版本号
	 */
	public static int DATABASE_VERSOIN = 2;
	
	public static String BASE_URL = null;
	
	/** 存储图片的默认路径*/
	public static String SAVE_IMAGE_DIR = "alreno/images";
	
	/** 存储缓存数据的默认路径*/
	public static final String DATA_CACHE_DIR = "data";
	
	public static final int GALLERY_SLEEPTIME = 5*1000;
	
	public static final int DATA_CACHE_TIME = 5;
	
	
	public static final String  KEY_3GNETWORKISLOADIMAGE = "isLoadImage";
	
	/**
	 * When not on Wi-Fi and the preference was set to false, this returns false; any other
	 * combination returns true.
	 */
	public static boolean isLoadImage(Context context){
		boolean is3GLoader = SystemPreferences.getBoolean(KEY_3GNETWORKISLOADIMAGE, true);
		boolean isWifi = NetworkUtil.checkNetWorkIsWifi(context);
		return isWifi || is3GLoader;
	}
}
