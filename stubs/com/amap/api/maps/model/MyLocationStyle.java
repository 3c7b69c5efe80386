// Stand-in for the AMap 2D/3D Map SDK (map renderer not available here): the style of the my-location dot.
package com.amap.api.maps.model;

public class MyLocationStyle {

	private BitmapDescriptor myLocationIcon;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.myLocationIcon = icon;
		return this;
	}
}
