// Stand-in for the AMap Location SDK 1.x (location service not available here): a fix with its province, city and district.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	void setAddress(String province, String city, String district) {
		this.province = province;
		this.city = city;
		this.district = district;
	}

	@Override
	public String toString() {
		return "AMapLocation[" + getLatitude() + "," + getLongitude() + " " + province + city + district + "]";
	}
}
