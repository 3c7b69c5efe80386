/*
 * Shows a single location as a marker in a MapMarkerFragment placed in the base activity's content
 * container. launch packs latitude, longitude and title into the intent, and onCreate reads them
 * back, installs the fragment, sets up the header and wires its right button to MapRouteActivity
 * with the marker as the destination. The static helpers check whether a package is installed and
 * build view intents aimed at the AMap and Baidu map apps from the same coordinates and title.
 */
package com.alreno.comm.activity.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.map.MapMarkerFragment;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapMarkerActivity extends BaseFragmentActivity {

	/**
	 * Extra keys shared by launch and onCreate; any caller that builds its own intent must use the
	 * same names.
	 */
	public static final String EXTRA_LAT = "latitude";
	public static final String EXTRA_LONG = "longitude";
	public static final String EXTRA_TITLE = "title";
	private static final String PLATFORM_AMAP = "com.autonavi.minimap";
	private static final String PLATFORM_BAIDU = "com.baidu.BaiduMap";
	private static final String PLATFORM_GOOGLE = "com.autonavi.minimap";

	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed; that case is
	 * caught and reported as false, with no exception reaching the caller.
	 */
	private static boolean appIsInstall(Context context, String packageName) {
		PackageInfo  packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}

		return packageInfo != null ;
	}

	private static void startAMapDitu(Context context,double lat,double longitude,String title){
		// Placeholders are app name, POI name, latitude and longitude in that order; %f prints six
		// decimals, so a latitude of 39.9 becomes 39.900000.
		String uriString = "androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%f&lon=%f&dev=0";
		uriString = String.format(uriString, context.getResources().getString(R.string.app_name),title,lat,longitude);
		Uri uri = Uri.parse(uriString);
		Intent navi = new Intent(Intent.ACTION_VIEW,uri);
		navi.addCategory(Intent.CATEGORY_DEFAULT);
		// setPackage restricts the intent to that one app, so startActivity throws
		// ActivityNotFoundException if it is not installed.
		navi.setPackage(PLATFORM_AMAP);
		context.startActivity(navi);
	}
	private static void startBaiduDitu(Context context,double lat,double longitude,String title){
		// The title fills both the title and content slots, and the app name fills both halves of
		// src; Intent.getIntent parses the #Intent;...;end part into the bdapp scheme and target
		// package.
		String url = "intent://map/marker?location=%f,%f&title=%s&content=%s&coord_type=gcj02&src=%s|%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
		try {
			url = String.format(url,lat, longitude,title,title,context.getResources().getString(R.string.app_name),context.getResources().getString(R.string.app_name));
			Intent intent = Intent.getIntent(url);
			context.startActivity(intent); //启动调用
		} catch (URISyntaxException e) {
			// If the URI cannot be parsed, the exception is printed and no activity starts.
			e.printStackTrace();
		}
	}
	private static void startMap(String platform, Context context,
			double latitude, double longitude, String title) {

	}
	private static ArrayList<HashMap<String, String>> searchMapApp(Context context){
		ArrayList<HashMap<String, String>> retmapArrayList = new ArrayList<HashMap<String,String>>();
		if (appIsInstall(context, PLATFORM_AMAP)) {
			HashMap<String, String> amapHashMap = new HashMap<String, String>();
			amapHashMap.put("platform", PLATFORM_AMAP);

		}
		if (appIsInstall(context, PLATFORM_BAIDU)) {
			HashMap<String, String> baiduHashMap = new HashMap<String, String>();
			baiduHashMap.put("platform", PLATFORM_BAIDU);
		}
		if (appIsInstall(context, PLATFORM_AMAP)) {
			HashMap<String, String> gaodeHashMap = new HashMap<String, String>();
			gaodeHashMap.put("platform", PLATFORM_AMAP);
		}
		
		return retmapArrayList;
	}
	/**
	 * Starts this activity with the three extras that onCreate reads.
	 */
	public static void launch(Context context, double latitude,double longitude, String title) {
		Intent intent = new Intent(context, MapMarkerActivity.class);
		intent.putExtra(EXTRA_LAT, latitude);
		intent.putExtra(EXTRA_LONG, longitude);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields -1, so an intent without coordinates shows a marker at (-1, -1).
		double latitude = getIntent().getDoubleExtra(EXTRA_LAT, -1);
		double longitude = getIntent().getDoubleExtra(EXTRA_LONG, -1);
		String title = getIntent().getStringExtra(EXTRA_TITLE);

		List<LatLng> locations = new ArrayList<LatLng>();
		locations.add(new LatLng(latitude, longitude));
		// The fragment is added only when the base class provides a content container; otherwise
		// only the header is set up.
		if (contentContainer != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_container, MapMarkerFragment.newInstance(latitude, longitude ,title));
			fragmentTransaction.commit();
		}

		initHeadView();
		setDefaultRightImageButton(R.drawable.navigation_path, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routing starts with a null start point, the marker as the end point and route
				// mode 0, all handled by MapRouteActivity's in-app route view.
				MapRouteActivity.launch(MapMarkerActivity.this,null, new LatLonPoint(latitude, longitude), 0);
			}
		});
		setDefaultLeftImageButton(-1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header title is set only for a non-null, non-empty title, so an empty title leaves
		// the base header text in place.
		if (!TextUtils.isEmpty(title)) {
			setHeadTitle(title);
		}
	}
}
