/*
 * Manages one AMap location manager shared by the whole process and converts fixes to Geo objects.
 * enableMyLocation creates the manager on first use and registers a listener; disableMyLocation
 * only unregisters it; destoryMyLocation unregisters, destroys the manager and clears the field,
 * so the next enable builds a new one.
 */
package com.alreno.comm.map;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alreno.comm.model.Geo;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class LocationUtils {

	
	/**
	 * Static and shared by every caller; it is null before the first enable and after
	 * destoryMyLocation.
	 */
	private static LocationManagerProxy mAMapLocManager = null;
	
	/**
	 * 启用自己的位置
	 * @param context
	 * @param listener 监听
	 */
	public static void enableMyLocation(Context context,AMapLocationListener listener){
		if(mAMapLocManager == null){
		    mAMapLocManager = LocationManagerProxy.getInstance(context);
		}
		Log.i("LocationUtils","mAMapLocManager:"+mAMapLocManager+",listener:"+listener);
		
		try{
			// Asks the "lbs" provider for updates at most every 5000 ms or 10 m of movement; any
			// exception is logged and swallowed, and the listener then receives no updates.
			mAMapLocManager.requestLocationUpdates("lbs",
					5000, 10, listener);
		}catch(Exception e){
			Log.e("LocationUtils:", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 停用自己的位置
	 * @param listener
	 */
	public static void disableMyLocation(AMapLocationListener listener){
		if(mAMapLocManager != null){
			mAMapLocManager.removeUpdates(listener);
		}
	}

	/**
	 * 取消自己的位置
	 * @param listener
	 */
	public static void destoryMyLocation(AMapLocationListener listener) {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(listener);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}

	/**
	 * 定位结果转为 Geo：经纬度、省、市、区，地址取 extras 的 "desc"（可能为 null）
	 * @param location 非 null 的定位结果
	 */
	public static Geo toGeo(AMapLocation location) {
		// desc stays the empty string when there are no extras, but becomes null if extras exist
		// without a "desc" key.
		String desc = "";
		Bundle locBundle = location.getExtras();
		if (locBundle != null) {
			desc = locBundle.getString("desc");
		}
		Geo geo = new Geo();
		geo.setLatitude(location.getLatitude());
		geo.setLongitude(location.getLongitude());
		geo.setProvince(location.getProvince());
		geo.setCity(location.getCity());
		geo.setArea(location.getDistrict());
		geo.setAddress(desc);
		return geo;
	}
}
