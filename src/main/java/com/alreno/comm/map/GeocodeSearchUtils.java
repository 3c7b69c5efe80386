/*
 * Starts an asynchronous reverse geocode of one coordinate with the AMap search service and
 * delivers the result only to the listener passed in.
 */
package com.alreno.comm.map;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class GeocodeSearchUtils {

	/**
	 * 根据经纬度逆向查找位置，结果通过监听器异步回调
	 */
	public static void RegeocodeQuery(Context context, LatLonPoint latLonPoint,
			GeocodeSearch.OnGeocodeSearchListener searchListener) {
		// A new search object is made on each call, so each listener receives only the result of
		// its own query.
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(searchListener);

		// 200 is the search radius around the point, and GeocodeSearch.AMAP marks the coordinate
		// as being in AMap's own coordinate system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);

	}

}
