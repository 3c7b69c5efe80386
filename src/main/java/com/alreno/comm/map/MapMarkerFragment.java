/*
 * Shows one fixed point on the inherited map. newInstance stores the latitude and longitude in the
 * arguments, and onViewCreated reads them back and passes them to setLatLng once the parent's
 * onViewCreated has run.
 */
package com.alreno.comm.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.amap.api.maps.model.LatLng;

/**
 * 在地图上标记一个点，并以该点为中心显示。地图、定位蓝点都来自SelectedPointFragment，
 * 只是不允许用户重新选点。标题由所在界面的标题栏显示。
 */
public class MapMarkerFragment extends SelectedPointFragment {
	/**
	 * These keys are package-private, so AMapRouteFragment writes the same argument keys that this
	 * class reads.
	 */
	static final String ARG_LAT = "latitude";
	static final String ARG_LNG = "longitude";

	public static Fragment newInstance(double latitude, double longitude,
			String title) {
		MapMarkerFragment fragment = new MapMarkerFragment();
		Bundle args = new Bundle();
		args.putDouble(ARG_LAT, latitude);
		args.putDouble(ARG_LNG, longitude);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		setLatLng(new LatLng(args.getDouble(ARG_LAT), args.getDouble(ARG_LNG)));
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// 标记的点固定，不响应点击选点
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		// 标记的点固定，不响应长按选点
	}
}
