// Stand-in for the AMap 2D/3D Map SDK (map renderer not available here): what a marker is built from.
package com.amap.api.maps.model;

public final class MarkerOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
