// Stand-in for the AMap Search SDK (geocoding server not available here): a point in degrees.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLonPoint implements Parcelable {

	private double latitude;
	private double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	public static final Parcelable.Creator<LatLonPoint> CREATOR = new Parcelable.Creator<LatLonPoint>() {
		@Override
		public LatLonPoint createFromParcel(Parcel in) {
			double latitude = in.readDouble();
			return new LatLonPoint(latitude, in.readDouble());
		}

		@Override
		public LatLonPoint[] newArray(int size) {
			return new LatLonPoint[size];
		}
	};
}
