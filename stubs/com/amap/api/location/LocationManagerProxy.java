// Stand-in for the AMap Location SDK 1.x (location service not available here): a device reporting the position a setting gives.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The position and address come from the system properties happyfishing.lat, happyfishing.lng,
 * happyfishing.province, happyfishing.city, happyfishing.district and happyfishing.address (default:
 * Tiananmen, Beijing). Each listener gets a fix on the main thread at once, then every minTime ms
 * whenever the position has moved at least minDistance, until it is removed.
 */
public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		removeUpdates(listener);
		Request request = new Request(provider, minTime, minDistance, listener);
		requests.put(listener, request);
		mainHandler.post(request);
	}

	public synchronized void removeUpdates(AMapLocationListener listener) {
		Request request = requests.remove(listener);
		if (request != null) {
			mainHandler.removeCallbacks(request);
		}
	}

	public void destory() {
		synchronized (this) {
			for (Request request : requests.values()) {
				mainHandler.removeCallbacks(request);
			}
			requests.clear();
		}
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private synchronized boolean isActive(Request request) {
		return requests.get(request.listener) == request;
	}

	/** The current fix, read from the settings each time (the device's position may be changed while running). */
	static AMapLocation currentFix(String provider) {
		AMapLocation fix = new AMapLocation(provider);
		fix.setLatitude(Double.parseDouble(System.getProperty("happyfishing.lat", "39.90923")));
		fix.setLongitude(Double.parseDouble(System.getProperty("happyfishing.lng", "116.397428")));
		fix.setAccuracy(30f);
		fix.setTime(System.currentTimeMillis());
		fix.setAddress(System.getProperty("happyfishing.province", "北京市"),
				System.getProperty("happyfishing.city", "北京市"),
				System.getProperty("happyfishing.district", "东城区"));
		Bundle extras = new Bundle();
		extras.putString("desc", System.getProperty("happyfishing.address", "北京市东城区东长安街天安门"));
		fix.setExtras(extras);
		return fix;
	}

	private class Request implements Runnable {
		final String provider;
		final long minTime;
		final float minDistance;
		final AMapLocationListener listener;
		AMapLocation last;

		Request(String provider, long minTime, float minDistance, AMapLocationListener listener) {
			this.provider = provider;
			this.minTime = minTime;
			this.minDistance = minDistance;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (!isActive(this)) {
				return;
			}
			AMapLocation fix = currentFix(provider);
			if (last == null || last.distanceTo(fix) >= minDistance) {
				last = fix;
				listener.onLocationChanged(fix);
			}
			if (isActive(this)) {
				mainHandler.postDelayed(this, Math.max(minTime, 1000));
			}
		}
	}
}
