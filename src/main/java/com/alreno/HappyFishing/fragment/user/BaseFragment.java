/*
 * Base fragment that provides list placeholders, a city-change flag, request cancellation and a
 * one-shot location lookup. listSetLoadProgressView and listSetEmptyView inflate a layout and post
 * it to the Handler as a ListView's empty view, so one list shows a spinner while loading and a
 * message once loading ends. onCreate registers a receiver for "intent_action_change_city" that
 * sets changeCity, and onDestroy unregisters it, so this pair must stay balanced. startLocation
 * feeds AMap fixes to aMapLocationListener, which saves the place, updates the application's
 * current Geo, notifies the caller and stops updates after the first non-null fix.
 */
package com.alreno.HappyFishing.fragment.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.comm.LeheApplication;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.map.LocationUtils;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheBaseRestClient;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.NetworkUtil;

import java.util.ArrayList;

/**
 * Fragment基类
 */
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {
	/**
	 * Created when the fragment is constructed, so posted runnables run on that thread's looper,
	 * normally the main thread.
	 */
	private Handler handler = new Handler();
	private final String tag = BaseFragment.class.getSimpleName();
	/**
	 * 活动点击事件
	 */
	protected FragmentClickListener fragmentClickListener;

	protected ArrayList<TuanOrder> tuanOrders = new ArrayList<TuanOrder>();
	/**
	 * Set to true by the broadcast receiver; nothing in this class resets it.
	 */
	public boolean changeCity = false;

	public BaseFragment() {
	}

	public BaseFragment(FragmentClickListener fragmentClickListener, String msg) {
		this.fragmentClickListener = fragmentClickListener;
	}

	/** 获取加载动画页面 **/
	private View loadProgressView() {
		View view = null;
		// Returns null while the fragment is not attached, because inflation needs getActivity().
		if (isAdded()) {
			view = getActivity().getLayoutInflater().inflate(
					R.layout.progress_layout, null);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			view.setLayoutParams(layoutParams);
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/** 获取空数据的页面 **/
	private View listEmptyView(int icon, String msg) {
		View view = null;
		if (isAdded()) {
			view = getActivity().getLayoutInflater().inflate(
					R.layout.empty_view, null);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			view.setLayoutParams(layoutParams);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);
			Logger.i(tag, "empty view iconView:" + iconView);
			// A non-positive icon such as -1 keeps the layout's default image, and an empty msg
			// keeps its default text.
			if (iconView != null && icon > 0) {
				iconView.setImageResource(icon);
			}
			TextView tipTextView = (TextView) view.findViewById(R.id.tip_text);
			Logger.i(tag, "empty view tipTextView:" + tipTextView);
			if (tipTextView != null && !TextUtils.isEmpty(msg)) {
				tipTextView.setText(msg);
			}
		}
		return view;
	}

	@SuppressLint("NewApi")
	public void listSetEmptyView(final ListView listView, final int icon,
			final String msg) {
		if(listView != null) {
			// This view is built only to confirm the fragment is attached; the posted runnable
			// inflates a fresh one when it runs.
			View view = listEmptyView(icon, msg);
			if (view != null && listView != null) {
				// Deferred through the handler so the swap happens on its looper after the current
				// work, replacing any earlier empty view such as the progress view.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						listView.setEmptyView(listEmptyView(icon, msg));
					}
				});
			}
		}
	}

	@SuppressLint("NewApi")
	public void listSetLoadProgressView(final ListView listView) {
		if(listView != null) {
			View view = loadProgressView();
			if (view != null && listView != null) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						listView.setEmptyView(loadProgressView());
					}
				});
			}
		}
	}

	public void setFragmentClickListener(
			FragmentClickListener fragmentClickListener) {
		this.fragmentClickListener = fragmentClickListener;
	}

	/**
	 * Replaces the content of fishpoint_content and adds the step to the back stack, so Back
	 * restores the previous fragment; with null details an empty transaction is still pushed.
	 */
	public void showFragment(Fragment details, String tag) {
		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		if (details != null) {
			fragmentTransaction.replace(R.id.fishpoint_content, details);
		}
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i(tag, "接收修改城市广播");
			changeCity();
		}
	};

	public void changeCity() {
		changeCity = true;
	}

	public void registerChangeCityReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				"intent_action_change_city");
		// Needs an attached activity, which is the case when this is called from onCreate.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	public void unregisterChangeCityReceiver() {
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerChangeCityReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each pause calls LeheBaseRestClient.cancel for the host activity while the fragment is
		// still attached.
		LeheBaseRestClient.cancel(getActivity(), true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterChangeCityReceiver();
	}

	private LocationListener locationListener;

	/**
	 * With neither GPS nor a network available, the listener is called at once with null and no
	 * updates are requested, so callers must handle a null Geo.
	 */
	public void startLocation(LocationListener _locationListener) {
		locationListener = _locationListener;
		if (!NetworkUtil.isGpsEnabled(getActivity())
				&& !NetworkUtil.checkNetWork(getActivity())) {
			_locationListener.onLocationChanged(null);
			return;
		}
		isLocation = true;
		LocationUtils.enableMyLocation(getActivity(), aMapLocationListener);
	}

	public void stopLocation() {
		isLocation = false;
		LocationUtils.disableMyLocation(aMapLocationListener);
	}

	private boolean isLocation = false;
	private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
		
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
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null fix is ignored, and updates keep running.
			if (location != null) {
				Geo geo = LocationUtils.toGeo(location);
				// Stores "province,city", e.g. "Zhejiang,Hangzhou", or only the city when the
				// province is null.
				SystemPreferences.save("key_loginaddress",(geo.getProvince() == null ? "" : geo.getProvince() + ",")
						+ geo.getCity());
				LeheApplication.getInstance().setCurrentGeo(geo);
				if(locationListener != null) {
					locationListener.onLocationChanged(geo);
				}
				// Stops updates after the first fix, which makes each startLocation call a single
				// lookup.
				LocationUtils.disableMyLocation(aMapLocationListener);
			}
		}
	};

	public interface LocationListener {
		void onLocationChanged(Geo geo);
	}
}
