// Stand-in for the AMap 2D/3D Map SDK (map renderer not available here): an image for the map, here a resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
