// Stand-in for the AMap 2D/3D Map SDK (map renderer not available here): where the map gets its my-location fixes.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
