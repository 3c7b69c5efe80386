// Stand-in for the AMap 2D/3D Map SDK (map renderer not available here): the fragment that shows the map.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private AMap map;

	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getMap().createView(inflater.getContext());
	}
}
