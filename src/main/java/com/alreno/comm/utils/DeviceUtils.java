/*
 * Reads device identifiers through the application instance's system services: the telephony
 * device ID and the MAC address of the current Wi-Fi connection. It looks up the service on each
 * call and keeps no state.
 */
package com.alreno.comm.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.alreno.comm.LeheApplication;

public class DeviceUtils {
	
	public static String getDeviceImei()
	{
		TelephonyManager telephonyManager = (TelephonyManager) LeheApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei;
	}
	
	public static String getMac()
	{
		WifiManager wifi = (WifiManager) LeheApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
}
