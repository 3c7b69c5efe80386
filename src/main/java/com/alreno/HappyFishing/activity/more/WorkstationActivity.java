/*
 * Lists the workstations of one city in a PullToRefreshListView, loaded page by page through
 * IStationContentProvide.getStationList and shown by a WorkstationAdapter. The city comes from
 * stored preferences or from CityListActivity, which opens when the city name is tapped. A result
 * with request code 1002 and RESULT_OK sets the new city and reloads the list from scratch.
 * loadData keeps the shared workstations list and uses its first or last id as the paging cursor;
 * a pull from the end appends the next page. Tapping a row that has both a location and a phone
 * number passes the split numbers and its coordinates to CallsTelephoneUtils.showWorkstationCalls.
 */
package com.alreno.HappyFishing.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.CityListActivity;
import com.alreno.HappyFishing.adapter.moreAdapter.WorkstationAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Workstation;
import com.alreno.HappyFishing.provide.IStationContentProvide;
import com.alreno.HappyFishing.provide.impl.StationContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.CallsTelephoneUtils;

import java.util.ArrayList;

public class WorkstationActivity extends BaseActivity {

	private PullToRefreshListView workstaion_lv;
	private WorkstationAdapter workstationAdapter = null;
	/**
	 * Holds the rows shown so far; loadData creates it on first use and clears it whenever a fresh
	 * load is asked for.
	 */
	private ArrayList<Workstation> workstations;
	/**
	 * The city sent with every station request and passed to the city list; it stays empty until a
	 * stored or returned city is set.
	 */
	private String city = "";
	private ImageButton head_right_bt;
	private TextView city_name;
	private TextView head_center_title;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, WorkstationActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workstation_activity);
		initheadView();
		// Must run after initheadView, because it writes to city_name, which is only looked up
		// there.
		initCurrentCity();
		workstationAdapter = new WorkstationAdapter(this);
		workstaion_lv = (PullToRefreshListView) findViewById(R.id.workstaion_lv);
		workstaion_lv.setAdapter(workstationAdapter);
		listSetLoadProgressView(workstaion_lv.getRefreshableView(), "");

		// Only pulling from the end is enabled, so each pull asks for the page after the last row;
		// this mode is not changed anywhere in this class.
		workstaion_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置刷新监听事件
		workstaion_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label_dowm = DateUtils.formatDateTime(
						WorkstationActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label_dowm);
				// false keeps the rows already loaded, and 1 makes the last row's id the cursor
				// and appends the result.
				loadData(false, 1);
			}
		});
		workstaion_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Workstation workstation = (Workstation) parent.getAdapter()
						.getItem(position);
				if (workstation != null) {
					Geo geo = workstation.getGeo();
					// Rows missing either a location or a phone number do nothing when tapped.
					if (geo != null
							&& !TextUtils.isEmpty(workstation.getMobile())) {
						// The mobile field is split on "/" into separate numbers, and a further
						// label string is handed to the same helper.
						String[] phone = CallsTelephoneUtils
								.TelephoneSplit(workstation.getMobile(), "/", "地图导航");
						CallsTelephoneUtils.showWorkstationCalls(WorkstationActivity.this, phone, geo.getLatitude(), geo.getLongitude());
					}
				}
			}
		});
		workstaion_lv.onRefreshComplete();
		listSetEmptyView(workstaion_lv.getRefreshableView(), -1, "");
		// The first load clears the list and uses city: the stored one, or "" until a city is returned.
		loadData(true, 0);

	}
	private void initheadView() {
		head_center_title = (TextView) findViewById(R.id.head_center_title);
		head_center_title.setText("联络站");
		head_right_bt = (ImageButton) findViewById(R.id.head_right_bt);
		head_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		city_name = (TextView) findViewById(R.id.city_name);
		city_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the city currently in use to CityListActivity.launch.
				chanageCity(city);
			}
		});
	}

	private void chanageCity(String city) {
		CityListActivity.launch(this, city);
	}

	/**
	 * With no saved selected city, the city list opens at once, preset to the stored current city.
	 * Otherwise the stored city is shown and filters the list.
	 */
	private void initCurrentCity() {
		final String oldCity = SystemPreferences.getString(
				"key_selected_city", null);
		if (TextUtils.isEmpty(oldCity)) {
			String currentCity = SystemPreferences.getString(
					"key_current_city", null);
			chanageCity(currentCity);
		} else {
			city = oldCity;
			city_name.setText(oldCity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result for request code 1002 changes the city; the list is then cleared
		// and reloaded in direction 0 for that city.
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			city = data.getStringExtra("city");
			city_name.setText(city);
			loadData(true, 0);
		}
	}

	/**
	 * flags true clears the rows and shows the progress view first, so the request starts with
	 * cursor 0. For rows with ids 7, 5, 3, direction 0 sends 7 and direction 1 sends 3; an empty
	 * list sends 0 either way.
	 */
	private void loadData(boolean flags, final int upOrDown) {

		if (workstations == null) {
			workstations = new ArrayList<Workstation>();
		}
		if (flags) {
			workstations.clear();
			listSetLoadProgressView(workstaion_lv.getRefreshableView(), "");
		}
		int beginID = 0;
		if (workstations.size() > 0) {
			if (upOrDown == 0) {
				beginID = workstations.get(0).getId();
			} else if (upOrDown == 1) {
				beginID = workstations.get(workstations.size() - 1).getId();
			}

		}

		IStationContentProvide contentProvide = new StationContentProvideImpl(WorkstationActivity.this);
		// Sends an empty string, the city, two 0.0 values, then the direction, the cursor and
		// AppConfig.PAGESIZE.
		contentProvide.getStationList("",city, 0.0,0.0,upOrDown, beginID, AppConfig.PAGESIZE,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object data) {
						// The empty view is set before the rows are merged, so it is in place even
						// when the result is empty or null.
						listSetEmptyView(workstaion_lv.getRefreshableView(), -1, "");
						if (data != null) {
							ArrayList<Workstation> stations = (ArrayList<Workstation>) data;
							if (stations != null) {
								// Direction 0 puts the page in front of the existing rows and 1
								// puts it after them; the adapter then receives the full merged
								// list.
								if (upOrDown == 0) {
									workstations.addAll(0, stations);
								} else if (upOrDown == 1) {
									workstations.addAll(stations);
								}
								workstationAdapter.setList(workstations);
							}
						}
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
						listSetEmptyView(workstaion_lv.getRefreshableView(), -1, "");
						// Clears the pull indicator once the request completes.
						workstaion_lv.onRefreshComplete();
					}

					@Override
					public void onContentFailre(String reason) {
						// On failure the rows stay as they were, and only the empty view is set.
						listSetEmptyView(workstaion_lv.getRefreshableView(), -1, "");
					}
				});

	}

}
