/*
 * Builds a marker fragment for a route's end point and stores its coordinates under
 * MapMarkerFragment's argument keys, so the inherited onViewCreated centres the map there.
 */
package com.alreno.comm.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.amap.api.services.core.LatLonPoint;

/**
 * 导航地图：标记终点并以终点为中心，起点为null时即当前位置(地图上的定位蓝点)。
 * 与MapMarkerFragment相同，按终点显示。
 */
public class AMapRouteFragment extends MapMarkerFragment {

	/**
	 * @param startPoint
	 *            起点，null表示当前位置
	 * @param routeMode
	 *            路线方式，0为默认
	 */
	public static Fragment newInstance(LatLonPoint startPoint,
			LatLonPoint endPoint, int routeMode) {
		Fragment fragment = new AMapRouteFragment();
		Bundle args = new Bundle();
		// endPoint must be non-null, because its latitude and longitude are read at once.
		args.putDouble(ARG_LAT, endPoint.getLatitude());
		args.putDouble(ARG_LNG, endPoint.getLongitude());
		fragment.setArguments(args);
		return fragment;
	}
}
