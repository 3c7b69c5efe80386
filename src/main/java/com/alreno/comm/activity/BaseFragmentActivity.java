/*
 * Gives fragment activities a shared frame: a base layout with a header bar and content container,
 * helpers for list empty and loading views, and one-shot location lookup. Lifecycle hooks pair
 * each start with a stop: the image slider and analytics resume and pause together, fonts are
 * reapplied on every resume, and location is released on pause and destroy. startLocation stores a
 * caller's listener, and the private AMap listener converts the first non-null fix to a Geo, saves
 * it and forwards it before switching location off. isLocation records whether location was
 * started, so the pause and destroy paths release only what was turned on.
 */
package com.alreno.comm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.alreno.comm.LeheApplication;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.map.LocationUtils;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheBaseRestClient;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.NetworkUtil;
import com.alreno.comm.widget.FontManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseFragmentActivity extends FragmentActivity {

	public static final String tag = BaseFragmentActivity.class.getSimpleName();
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted to
	 * it run on the main thread.
	 */
	private Handler handler = new Handler();

	protected ImageViewPageUtil imageViewPageUtil = new ImageViewPageUtil(this);

	protected LinearLayout contentContainer;

	/** 标题栏的view */
	protected HeaderView headerView = new HeaderView(this);

	/**
	 * True from a successful startLocation until stopLocation or onDestroy; onPause and onDestroy
	 * release location only while it is set.
	 */
	private boolean isLocation = false;

	private LocationListener locationListener;

	/**
	 * Inflates a new view on each call, full width and pinned to the top, so the same view is
	 * never attached to two lists.
	 */
	public View loadProgressView() {
		View view = getLayoutInflater().inflate(R.layout.progress_layout, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP;
		view.setLayoutParams(layoutParams);
		view.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * The icon is applied only when above 0 and the text only when non-empty, so otherwise the
	 * layout's defaults stay; both lookups are null-checked in case the layout lacks those ids.
	 */
	public View listEmptyView(int icon, String msg) {
		View view = getLayoutInflater().inflate(R.layout.empty_view, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP;
		view.setLayoutParams(layoutParams);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		Logger.i(tag, "empty view iconView:" + iconView);
		if (iconView != null && icon > 0) {
			iconView.setImageResource(icon);
		}
		TextView tipTextView = (TextView) view.findViewById(R.id.tip_text);
		Logger.i(tag, "empty view tipTextView:" + tipTextView);
		if (tipTextView != null && !TextUtils.isEmpty(msg)) {
			tipTextView.setText(msg);
		}
		return view;
	}

	/**
	 * 设置list空的情況下的状态需要从主线程运行
	 */
	@SuppressLint("NewApi")
	public void listSetEmptyView(final ListView listView, final int icon,
			final String msg) {
		if (listView == null)
			return;
		final View view = listEmptyView(icon, msg);
		if (view == null || listView == null)
			return;
		// Posting through the handler lets callers on background threads use this, because
		// setEmptyView then runs on the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				listView.setEmptyView(listEmptyView(icon, msg));
			}
		});
	}

	/**
	 * 设加载中状态
	 */
	@SuppressLint("NewApi")
	public void listSetLoadProgressView(final ListView listView, String msg) {
		if (listView == null)
			return;
		final View view = loadProgressView();
		if (view == null || listView == null)
			return;
		handler.post(new Runnable() {

			@Override
			public void run() {
				listView.setEmptyView(loadProgressView());
			}
		});

	}

	/**
	 * Call after setContentView, since HeaderView finds its views in the current layout; until
	 * then the header setters do nothing.
	 */
	protected void initHeadView() {
		headerView.initHeaderView();
	}

	protected void setHeadTitle(String title) {
		headerView.setTitle(title);
	}

	protected void setDefaultLeftImageButton(int imageResId,
			View.OnClickListener listener) {
		headerView.setLeftImageButton(imageResId, listener);
	}

	protected void setDefaultRightImageButton(int imageResId,
			View.OnClickListener listener) {
		headerView.setRightImageButton(imageResId, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_layout);
		// FontManager walks this container on every resume to apply the app fonts.
		contentContainer = (LinearLayout) findViewById(R.id.content_container);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i(tag, "LifeCycle----->onResume");
		// Started on each resume and stopped on each pause, so the slider runs only while the
		// activity is in the foreground.
		imageViewPageUtil.startSliderImagaeGallery();
		MobclickAgent.onResume(this);
		FontManager.changeFonts(contentContainer, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.i(tag, "LifeCycle----->onPause");
		imageViewPageUtil.stopSliderImageGallery();
		MobclickAgent.onPause(this);
		// Pausing only disables the location listener; onDestroy later destroys it.
		if (isLocation)
			LocationUtils.disableMyLocation(aMapLocationListener);
		// Runs on every pause, whether or not location was started.
		LeheBaseRestClient.cancel(this, true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i(tag, "LifeCycle----->onDestroy");
		imageViewPageUtil.stopSliderImageGallery();
		// Resetting the flag first keeps a later pause or destroy from releasing location a second
		// time.
		if (isLocation) {
			isLocation = false;
			LocationUtils.destoryMyLocation(aMapLocationListener);
		}
	}

	public interface LocationListener {
		public void onLocationChanged(Geo geo);
	}

	/**
	 * 高德定位结果回调
	 */
	private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null fix is ignored and location stays on, so only a non-null fix reaches the
			// caller and ends the lookup.
			if (location != null) {
				Geo geo = LocationUtils.toGeo(location);
				// Saves "province,city", for example "Zhejiang,Hangzhou"; with a null province
				// only the city is saved, as "Hangzhou".
				SystemPreferences
						.save("key_loginaddress",
								(geo.getProvince() == null ? "" : geo
										.getProvince() + ",") + geo.getCity());
				// 存入地址
				LeheApplication.getInstance().setCurrentGeo(geo);
				// 高德定位回调
				if (locationListener != null)
					locationListener.onLocationChanged(geo);
				// 结束定位
				LocationUtils.disableMyLocation(aMapLocationListener);

			}
		}
	};

	/**
	 * When neither GPS nor network is available, the listener gets null at once and location is
	 * not started, so the argument must not be null and its callback must handle a null Geo.
	 */
	public void startLocation(LocationListener _locationListener) {
		this.locationListener = _locationListener;
		if (!NetworkUtil.isGpsEnabled(this)
				&& !NetworkUtil.checkNetWork(this)) {
			_locationListener.onLocationChanged(null);
		} else {
			isLocation = true;
			LocationUtils.enableMyLocation(this, aMapLocationListener);
		}
	}

	/**
	 * Clears the flag so the pause and destroy paths skip releasing location again.
	 */
	public void stopLocation() {
		isLocation = false;
		LocationUtils.disableMyLocation(aMapLocationListener);
	}

	/**
	 * 去除activity的跳转动画
	 */
	public void clearActivityAnimation() {
		// Calls Activity.overridePendingTransition(0, 0) through reflection to turn off the
		// transition animation; any reflection failure is printed and ignored.
		try {
			Method method = Activity.class.getDeclaredMethod(
					"overridePendingTransition", int.class, int.class);
			method.invoke(this, 0, 0);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
