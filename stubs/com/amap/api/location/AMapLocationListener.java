// Stand-in for the AMap Location SDK 1.x (location service not available here): the listener the app implements.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
