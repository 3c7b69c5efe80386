// Stand-in for the AMap Search SDK (geocoding server not available here): a forward lookup's result (never produced here).
package com.amap.api.services.geocoder;

public class GeocodeResult {

	private GeocodeResult() {
	}
}
