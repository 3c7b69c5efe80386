/*
 * Shows a route between two points in an AMapRouteFragment inside the base activity's content
 * container. Both launch overloads go through startRoute to startDefault, which packs the
 * parcelable start and end points and the route mode into an intent for this activity. onCreate
 * then unpacks them, installs the fragment and sets up the header with a back button. Static
 * helpers that build navigation intents for the Baidu and AMap apps sit alongside this path.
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
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.map.AMapRouteFragment;
import com.alreno.comm.utils.Logger;

import java.net.URISyntaxException;

public class MapRouteActivity extends BaseFragmentActivity {
	public static final String EXTRA_START_POINT = "startPoint";
	public static final String EXTRA_END_POINT = "endPoint";
	public static final String EXTRA_ROUTE_MODE = "routeMode";
	/**
	 * May be null, for example when MapMarkerActivity starts a route; the value is passed to the
	 * fragment unchanged.
	 */
	private LatLonPoint startPoint;
	private LatLonPoint endPoint;
	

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
	
	private static void startBaiduDitu(Context context, LatLonPoint startPoint,LatLonPoint endPoint,int routeMode){
			// Without a start point, the Baidu intent is not built and the in-app route view opens
			// instead.
			if(startPoint == null){
				startDefault(context,startPoint,endPoint,routeMode);
			}else{
				String url = "intent://map/direction/action?origin=%1$s&destination=%2$s&mode=driving&coord_type=gcj02#Intent;scheme=bdapp;package=package;end";
				try {
					// The points become positional arguments like latlng:39.9,116.4; endPoint must
					// be non-null here, or getLatitude throws.
					url = url = String.format(url,"latlng:"+startPoint.getLatitude() +","+startPoint.getLongitude(),"latlng:"+endPoint.getLatitude() +","+endPoint.getLongitude());
					Intent intent = Intent.getIntent(url);
					Logger.i(tag, "baidu Map URL :"+url);
					context.startActivity(intent); //启动调用
				} catch (URISyntaxException e) {
					e.printStackTrace();
					// A URI that cannot be parsed falls back to the in-app route view, so the
					// caller still gets a route screen.
					startDefault(context, startPoint, endPoint, routeMode);
				}
			}
	}
	private static void startAMapDitu(Context context, LatLonPoint startPoint,LatLonPoint endPoint) {	
		// Only the end point's coordinates go into the URI; the start point argument is not read.
		String uriString = "androidamap://navi?sourceApplication=%s&poiname=%s&lat=%f&lon=%f&dev=0&style=2";
		uriString = String.format(uriString, context.getResources().getString(R.string.app_name),"中关村",endPoint.getLatitude(),endPoint.getLongitude());
		Uri uri = Uri.parse(uriString);
		Intent navi = new Intent(Intent.ACTION_VIEW,uri);
		navi.addCategory(Intent.CATEGORY_DEFAULT);
		navi.setPackage("com.autonavi.minimap");
		context.startActivity(navi);		
	}
	
	private static void startGoogleDitu(Context context, LatLonPoint startPoint,LatLonPoint endPoint) {		
			
	}
	/**
	 * LatLonPoint is Parcelable, so the points travel through the intent and onCreate reads them
	 * back with getParcelableExtra.
	 */
	private static void startDefault(Context context, LatLonPoint startPoint,LatLonPoint endPoint, int routeMode) {
		Intent intent = new Intent(context, MapRouteActivity.class);
		intent.putExtra(EXTRA_START_POINT, startPoint);
		intent.putExtra(EXTRA_END_POINT, endPoint);
		intent.putExtra(EXTRA_ROUTE_MODE, routeMode);
		context.startActivity(intent);
	}
	
	/**
	 * Every public launch ends here, so routes always open in this activity rather than in an
	 * external app.
	 */
	private static void startRoute(Context context, LatLonPoint startPoint,
			LatLonPoint endPoint, int routeMode) {
		startDefault(context, startPoint, endPoint, routeMode);
	}

	public static void launch(Context context,LatLonPoint startPoint,LatLonPoint endPoint, int routeMode) {
		startRoute(context,startPoint,endPoint,routeMode);
	}
	
	public static void launch(Context context,LatLonPoint startPoint,LatLonPoint endPoint) {
		// Route mode 0 is also the default that onCreate uses when the extra is missing.
		launch(context, startPoint, endPoint, 0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both points come back as null when absent, and the fragment receives them as they are.
		startPoint = getIntent().getParcelableExtra(EXTRA_START_POINT);
		endPoint = getIntent().getParcelableExtra(EXTRA_END_POINT);
		int routeMode = getIntent().getIntExtra(EXTRA_ROUTE_MODE, 0);

		if (contentContainer != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// replace swaps out any fragment already in the container, so only one route fragment
			// is shown at a time.
			fragmentTransaction.replace(R.id.content_container, AMapRouteFragment.newInstance(startPoint, endPoint ,routeMode));
			fragmentTransaction.commit();
		}
		initHeadView();
		setHeadTitle("导航");
		setDefaultLeftImageButton(-1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}
	
	
}
