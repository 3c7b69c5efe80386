/*
 * Lets the user pick a point on an AMap map and reports it through MapSelectedPointListener. The
 * map is taken from a map fragment in the host activity and set up with this fragment as its
 * location source and click handler. When the map activates location, LocationUtils starts
 * updates; the first fix received while active moves the location dot, stops locating and reports
 * that position. Taps, long presses and setLatLng all go through callback, which clears the map,
 * drops one marker and notifies the listener.
 */
package com.alreno.comm.map;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.alreno.comm.R;

/**
 * 用户选择点对应的界面
 */
public class SelectedPointFragment extends Fragment implements LocationSource,
		AMap.OnMapLongClickListener, AMap.OnMapClickListener {
	private MapSelectedPointListener selectedPointListener;
	private static final String tag = SelectedPointFragment.class
			.getSimpleName();

	// 用户选择点的监听器
	public interface MapSelectedPointListener {

		/**
		 * 选择完成后，会同时显示所在的点
		 * 
		 * @param selectedPoint
		 */
		public void onComplete(LatLng selectedPoint);
	}

	/**
	 * Read at every event, so it may be set before or after the view exists; with no listener set,
	 * taps only place the marker.
	 */
	public void setSelectedPointListener(MapSelectedPointListener listener) {
		selectedPointListener = listener;
	}

	public SelectedPointFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.selected_point, null, false);

		// init runs before the view is returned, so the fragment with id map must already be
		// findable in the activity's fragment manager at this point.
		init();

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// deactivate can run again in onDestroy; that second call finds the shared manager already
		// null and only clears the field.
		deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		deactivate();
	}



	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// aMap is set once, so later calls, as when the view is recreated, keep the first map and
		// its listeners.
		if (aMap == null) {
			SupportMapFragment smf = (SupportMapFragment) this.getActivity()
					.getSupportFragmentManager().findFragmentById(R.id.map);
			// If getMap returns null, setup is skipped and aMap stays null, so the next
			// onCreateView tries again.
			aMap = smf.getMap();

			if (aMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		aMap.setMyLocationStyle(myLocationStyle);

		// With this fragment as location source, the map calls activate when location display is
		// turned on and deactivate when it is turned off.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
		aMap.setOnMapLongClickListener(this);
		aMap.setOnMapClickListener(this);
	}

	// 地图管理
	private AMap aMap;
	// 地图位置监听
	private OnLocationChangedListener mListener;

	@Override
	public void activate(OnLocationChangedListener listener) {
		Log.i(tag, "map Location:activate");
		// mListener is the map's sink for fixes; locationListener forwards fixes only while it is
		// non-null.
		mListener = listener;
		LocationUtils.enableMyLocation(this.getActivity(),locationListener);
	}

	@Override
	public void deactivate() {
		Log.i(tag, "map Location:deactivate");
		mListener = null;
		// Clearing mListener first makes any late fix be ignored; destoryMyLocation then destroys
		// the shared manager in LocationUtils, which stops every listener registered on it, not
		// just this one.
		LocationUtils.destoryMyLocation(locationListener);
	}

	// 地图位置定位的监听器
	private AMapLocationListener locationListener = new AMapLocationListener() {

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
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// A fix is used only while the map has an active location sink; after it is forwarded,
			// locating is shut down, so the position is reported once per activation.
			if (mListener != null) {
				mListener.onLocationChanged(aLocation);
				Log.i(tag,"onLocationChanged:"+aLocation);
				LocationUtils.destoryMyLocation(locationListener);
				if (selectedPointListener != null) {
					// callback is reached only when a listener is set, so without one the fix is
					// neither marked nor reported.
					LatLng latLng = new LatLng(aLocation.getLatitude(),
							aLocation.getLongitude());
					callback(latLng);
				}
			}
		}
	};

	@Override
	public void onMapClick(LatLng latLng) {
		// Tap and long press behave the same way: the touched point replaces any earlier marker
		// and is reported.
		callback(latLng);
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		callback(latLng);
	}

	/**
	 * 设置显示在地图上 中心点并标记相应的点
	 * @param latLng 需要显示的中心点
	 */
	public void setLatLng(LatLng latLng) {

		// Zooms to five levels below the map's maximum, so with a maximum of 20 the camera goes to
		// level 15; aMap is used here without a null check, so init must have produced it.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
				aMap.getMaxZoomLevel() - 5));
		callback(latLng);
	}

	private void callback(LatLng latLng) {

		if (aMap != null) {
			// clear removes all markers and overlays on the map, so only the latest selection
			// stays visible.
			aMap.clear();
			aMap.addMarker(new MarkerOptions().position(latLng));
		}
		if (selectedPointListener != null) {
			selectedPointListener.onComplete(latLng);
		}
	}

}
