// Stand-in for the AMap 2D/3D Map SDK (map renderer not available here): a marker the map keeps and draws.
package com.amap.api.maps.model;

public final class Marker {

	private final LatLng position;

	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}
}
