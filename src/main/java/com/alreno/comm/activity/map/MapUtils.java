/*
 * Chooses how to show a location: it checks whether the Baidu and AMap apps are installed, starts
 * the only one found directly, lets the user pick when both are found and falls back to the in-app
 * MapMarkerActivity when neither is. launchMap stores the coordinates, title and content in static
 * fields before calling selectMap. startMapApp and the dialog callback read those fields later, so
 * whatever the last launchMap call stored is what gets shown. Calling selectMap without launchMap
 * uses the fields as they already stand, initially 0 and null.
 */
package com.alreno.comm.activity.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.widget.LeheAlert;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class MapUtils {
	private static final String PLATFORM_AMAP = "com.autonavi.minimap";
	private static final String PLATFORM_BAIDU = "com.baidu.BaiduMap";
	private static final String PLATFORM_GOOGLE = "com.google.android.apps.maps";
	/**
	 * Process-wide state written by launchMap and read when an app is started, possibly later from
	 * the selection dialog's callback.
	 */
	private static double latitude;
	private static double longitude;
	private static String title;
	private static String content;

	/**
	 * Returns the package's info, or null when it is not installed; selectMap uses null to mean
	 * unavailable.
	 */
	public static PackageInfo getSupportedRouteMaps(Context context,
			String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo;
	}

	private static void startAMapDitu(Context context, double latitude,
			double longitude, String title, String content) {
		String uriString = "androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%f&lon=%f&dev=0";
		// Uri.encode percent-escapes the content, so "a b" becomes "a%20b" and non-ASCII text
		// stays valid in the URI; the app name is inserted without encoding.
		uriString = String.format(uriString, context.getResources().getString(
				R.string.app_name), Uri.encode(content), latitude, longitude);
		Uri uri = Uri.parse(uriString);
		Intent navi = new Intent(Intent.ACTION_VIEW, uri);
		navi.addCategory(Intent.CATEGORY_DEFAULT);
		navi.setPackage(PLATFORM_AMAP);
		context.startActivity(navi);
	}

	private static void startBaiduDitu(Context context, double latitude,
			double longitude, String title, String content) {
		String url = "intent://map/marker?location=%f,%f&title=%s&content=%s&coord_type=gcj02&src=%s|%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
		try {
			// Title and content are encoded separately; the src pair repeats the unencoded app
			// name.
			url = String.format(url, latitude, longitude, Uri.encode(title), Uri.encode(content),
					context.getResources().getString(R.string.app_name),
					context.getResources().getString(R.string.app_name));
			Intent intent = Intent.getIntent(url);
			context.startActivity(intent); // 启动调用
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a geo: URI and opens it with ACTION_VIEW without setting a package, so any installed
	 * app that handles geo: may receive it.
	 */
	private static void startGoogleMap(Context context, double latitude,double longitude, String title, String content) {
		String url = "geo:";
		url += "31.249351,121.45905?q=上海交通大学&z=18";
		Uri mUri = Uri.parse(url);
		Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
		context.startActivity(mIntent);
	}

	/**
	 * Dispatches on the exact package name and uses the static fields; any other name starts
	 * nothing.
	 */
	private static void startMapApp(Context context, String packageName) {
		if (packageName.equals(PLATFORM_BAIDU)) {
			startBaiduDitu(context, latitude, longitude, title, content);
		} else if (packageName.equals(PLATFORM_AMAP)) {
			startAMapDitu(context, latitude, longitude, title, content);
		} else if (packageName.equals(PLATFORM_GOOGLE)) {
			startGoogleMap(context, latitude, longitude, title, content);
		}
	}

	/**
	 * 选择地图
	 * 
	 * @param context
	 */
	public static void selectMap(Context context) {
		java.util.ArrayList<PackageInfo> packageInfos = new java.util.ArrayList<PackageInfo>();
		// Only Baidu and AMap are probed, in that order, and that order becomes the order of the
		// dialog items.
		String platforms[] = new String[] { PLATFORM_BAIDU, PLATFORM_AMAP };
		for (String platform : platforms) {
			PackageInfo packageInfo = getSupportedRouteMaps(context, platform);
			if (packageInfo != null) {
				packageInfos.add(packageInfo);
			}
		}
		// Zero installed apps open the in-app marker screen, one app starts directly, and two show
		// the selection dialog.
		if (packageInfos.size() > 0) {
			if (packageInfos.size() == 1) {
				PackageInfo packageInfo = packageInfos.get(0);
				startMapApp(context, packageInfo.packageName);
			} else {
				userSelectMapApp(context, packageInfos);
			}
		} else {
			// The in-app fallback receives only the title; the content field is not passed on.
			MapMarkerActivity.launch(context, latitude, longitude, title);
		}
	}

	/**
	 * 用户 选择地图
	 * 
	 * @param context
	 * @param packageInfos
	 */
	private static void userSelectMapApp(final Context context,
			java.util.ArrayList<PackageInfo> packageInfos) {
		final PackageManager packageManager = context.getPackageManager();
		// data and appsArrayList are filled in the same loop, so dialog item i matches data entry
		// i and its package name.
		final ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		final ArrayList<String> appsArrayList = new ArrayList<String>();
		for (PackageInfo packageInfo : packageInfos) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
			map.put("icon", icon);
			map.put("packageName", packageInfo.packageName);
			CharSequence appname = packageManager.getApplicationLabel(packageInfo.applicationInfo);
			map.put("title", appname);
			data.add(map);
			appsArrayList.add(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
		}
		final String[] items = appsArrayList.toArray(new String[appsArrayList.size()]);
		LeheAlert.showAlert(context, "选择导航地图", items,
				"", new LeheAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// An index at or beyond the item count, for example 2 when two apps are
						// listed, starts nothing.
						if (whichButton < items.length) {
							String packageName = (String) data.get(whichButton).get("packageName");
							if (!TextUtils.isEmpty(packageName)) {
								startMapApp(context, packageName);
							}
						}
					}
				});

	}

	public static void launchMap(Context context, double latitude,
			double longitude, String title) {
		// Uses the title as the content as well.
		launchMap(context, latitude, longitude, title, title);
	}

	public static void launchMap(Context context, double latitude,
			double longitude, String title, String content) {
		MapUtils.latitude = latitude;
		MapUtils.longitude = longitude;
		MapUtils.title = title;
		MapUtils.content = content;
		MapUtils.selectMap(context);
	}

	/**
	 * Goes straight to the in-app marker screen, skipping app detection and the static fields; the
	 * boxed Doubles are unboxed, so null values throw NullPointerException.
	 */
	public static void launchCustomeMap(Context context, Double latitude,
			Double longitude, String title, String content) {
		MapMarkerActivity.launch(context, latitude, longitude, title);
	}
	public static void clearRememberMap(){
	}
}
