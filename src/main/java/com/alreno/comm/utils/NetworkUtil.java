/*
 * Answers three yes/no questions from system services: whether the active network is connected,
 * whether it is a connected Wi-Fi network, and whether the GPS provider is enabled.
 */
package com.alreno.comm.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络与定位状态
 */
public class NetworkUtil {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both give null, which both network
		// checks read as not connected.
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo();
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetWork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是否为 WIFI
	 */
	public static boolean checkNetWorkIsWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Mobile data or any other network type counts as false, even when connected.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * GPS 是否打开
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return manager != null
				&& manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
