/*
 * Started service that keeps an AMap location listener registered between onCreate and onDestroy.
 * Each non-null AMap fix is turned into a Geo and written to the application singleton, so other
 * code reads the latest position from there, not from this service.
 */
package com.alreno.HappyFishing.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.comm.map.LocationUtils;
import com.alreno.comm.model.Geo;
import com.alreno.comm.utils.Logger;

/**
 * 后台定位：从启动到停止一直接收高德定位，每次定位结果都存为应用的当前位置（setCurrentGeo）。
 */
public class UserLocationService extends Service {
	private static final String TAG = "UserLocationService";

	/**
	 * 高德定位结果回调，Geo 由 LocationUtils.toGeo 组装
	 */
	private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		// The four android.location callbacks are left empty; only the AMapLocation overload below
		// acts.
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null fix is skipped, so the stored position keeps its last value.
			if (location != null) {
				Geo geo = LocationUtils.toGeo(location);
				Logger.i(TAG, "onLocationChanged:" + geo.getCity());
				// 存入当前位置
				HappyFishingApplication.getInstance().setCurrentGeo(geo);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The location manager is shared by the whole app, so it gets the application context.
		LocationUtils.enableMyLocation(getApplicationContext(),
				aMapLocationListener);
	}

	@Override
	public void onDestroy() {
		// The listener is removed before super.onDestroy so no fix is stored after the service
		// stops.
		LocationUtils.disableMyLocation(aMapLocationListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients can't bind; the service is only started and stopped.
		return null;
	}
}
