// Stand-in for the AMap Search SDK (geocoding server not available here): answers reverse lookups with the address a setting gives.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A reverse lookup answers, on the main thread and with rCode 0 (success in this SDK generation),
 * the address in the system properties happyfishing.address, happyfishing.province,
 * happyfishing.city and happyfishing.district: the same settings and defaults (Tiananmen, Beijing)
 * as the location stand-in, com.amap.api.location.LocationManagerProxy.
 */
public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		if (target == null) {
			return;
		}
		final RegeocodeAddress address = new RegeocodeAddress(
				System.getProperty("happyfishing.address", "北京市东城区东长安街天安门"),
				System.getProperty("happyfishing.province", "北京市"),
				System.getProperty("happyfishing.city", "北京市"),
				System.getProperty("happyfishing.district", "东城区"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
			}
		});
	}
}
