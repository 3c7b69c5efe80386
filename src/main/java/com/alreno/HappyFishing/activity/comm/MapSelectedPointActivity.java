/*
 * Lets the user pick a point on a map and returns it as a Geo under EXTRA_GEO. Each pick reported
 * by the map fragment starts a reverse geocode, with this activity as the listener.
 * onRegeocodeSearched builds the Geo and shows the address. The back and OK buttons both call
 * onExit, which sets a result only if the last lookup succeeded. An optional LatLng extra is
 * passed to the fragment at start, and a one-time tip overlay is controlled by a stored
 * preference.
 */
package com.alreno.HappyFishing.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alreno.HappyFishing.R;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.map.GeocodeSearchUtils;
import com.alreno.comm.map.SelectedPointFragment;
import com.alreno.comm.model.Geo;

/**
 * 地图上选择地点
 * 
 * 返回结果参数:Geo
 * 
 * 
 *
 */
public class MapSelectedPointActivity extends BaseFragmentActivity implements GeocodeSearch.OnGeocodeSearchListener {
	public static final String EXTRA_GEO = "extra_geo";
	
	public static final int MAP_SELECT_POINT_REQUEST_CODE = 1001;
	
	private SelectedPointFragment pointFragment;
	
	private Button okButton;
	private TextView addressTextView;
	private ProgressBar progressBar;

	private LatLng latLng = null;
	/**
	 * Null until a lookup succeeds, and reset at each new pick, so the Geo returned always belongs
	 * to the latest point.
	 */
	private Geo geo = null;

	private FrameLayout tips_layout;
	
	/**
	 *  启动一个新的activity,并获取用户选择的位置
	 * @param activity
	 */
	public static void launch(Activity activity){
		Intent i = new Intent(activity, MapSelectedPointActivity.class);
		activity.startActivityForResult(i, MAP_SELECT_POINT_REQUEST_CODE);
	}
	
	/**
	 *  启动一个新的activity,并在地图上定位latLng
	 * @param activity
	 */
	public static void launch(Activity activity, LatLng latLng){
		Intent i = new Intent(activity, MapSelectedPointActivity.class);
		i.putExtra("latLng", latLng);
		activity.startActivityForResult(i, MAP_SELECT_POINT_REQUEST_CODE);
	}

	/**
	 * 逆地理编码查询
	 * 
	 * @param latLng
	 */
	private void regeocodeQuery(LatLng latLng) {
		// Clearing geo first means that leaving while this lookup is pending, or after it fails,
		// returns no point.
		geo = null;
		progressBar.setVisibility(View.VISIBLE);
		addressTextView.setText(R.string.selected_point_tip);
		GeocodeSearchUtils.RegeocodeQuery(this, new LatLonPoint(
				latLng.latitude, latLng.longitude), this);
	}
	
	private void initTip() {
		tips_layout = (FrameLayout) findViewById(R.id.tips_layout);
		// The default of true shows the tip until it is tapped once; the tap stores false, so it
		// is not shown again.
		boolean tip = SystemPreferences.getBoolean("key_select_point_init", true);
		if (tip) {
			tips_layout.setVisibility(View.VISIBLE);
			tips_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tips_layout.setVisibility(View.GONE);
					SystemPreferences.save("key_select_point_init", false);
				}
			});
		} else {
			tips_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_selected_point);
		
        pointFragment = (SelectedPointFragment) getSupportFragmentManager()
                .findFragmentById(R.id.selectPointfragment);
        
        pointFragment.setSelectedPointListener(new SelectedPointFragment.MapSelectedPointListener() {
			@Override
			public void onComplete(LatLng latLng) {
				regeocodeQuery(latLng);
			}
		});

		initTip();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		addressTextView = (TextView) findViewById(R.id.address);
		
		initHeadView();
		setHeadTitle("选择地点");
		setDefaultLeftImageButton(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});

		okButton = (Button) findViewById(R.id.okBtn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});
		
		// 一开始就显示一个定位点
		Bundle bundle = getIntent().getExtras();
		// Only the launch overload that takes a LatLng puts extras, so a plain launch skips this
		// block.
		if (bundle != null) {
			latLng = (LatLng) bundle.get("latLng");
			pointFragment.deactivate();
			pointFragment.setLatLng(latLng);
		}
	}

	private void onExit() {
		// With no Geo, no result is set and the caller receives the default RESULT_CANCELED.
		if (geo != null) {
			Intent data = new Intent();
			data.putExtra(EXTRA_GEO, geo);
			setResult(RESULT_OK, data);
		}
		pointFragment.deactivate();
		pointFragment = null;

		MapSelectedPointActivity.this.finish(); // 关闭activity
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		String addressName = "暂时无法获取位置信息";
		// A code of 0 with a formatted address counts as success. Any other case keeps the
		// placeholder text and leaves geo null.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress();

				if (geo == null) {
					geo = new Geo();
				}

				// The coordinates come from the query point, that is the exact point the user
				// picked, and not from the matched address.
				geo.setLatitude(result.getRegeocodeQuery().getPoint()
						.getLatitude());
				geo.setLongitude(result.getRegeocodeQuery().getPoint()
						.getLongitude());
				geo.setArea(result.getRegeocodeAddress().getDistrict()); // 区域
				geo.setAddress(addressName);
				String city = result.getRegeocodeAddress().getCity();
				// When the geocoder gives no city, the province name is used as the city.
				if (TextUtils.isEmpty(city)) {
					city = result.getRegeocodeAddress().getProvince();
				}
				geo.setCity(city);
				geo.setProvince(result.getRegeocodeAddress().getProvince());
			}
		}

		// The spinner is hidden whatever the outcome, and the label shows either the address or
		// the placeholder.
		progressBar.setVisibility(View.GONE);
		addressTextView.setText(addressName);
	}
}
