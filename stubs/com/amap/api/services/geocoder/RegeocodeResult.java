// Stand-in for the AMap Search SDK (geocoding server not available here): a reverse lookup's query and address.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeQuery query;
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
