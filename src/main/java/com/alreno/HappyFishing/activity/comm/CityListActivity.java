/*
 * Shows a city picker, opened for a result with the caller's current city, and returns the chosen
 * name under EXTRA_CITY. A pinned-header list holds three sections in a fixed order: the GPS city,
 * three fixed hot cities, and every city from the city DAO. A location callback writes the located
 * city into row 0 of section 0. Tapping a row returns its city. The search bar opens
 * SearchActivity. When a result arrives with request code 20001, its keyword filters the cities
 * and either returns the single match or shows a separate result list.
 */
package com.alreno.HappyFishing.activity.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.CityListAdapter;
import com.alreno.HappyFishing.widget.ButtonSearchBar;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.db.ICityDAO;
import com.alreno.comm.db.impl.CityDaoImpl;
import com.alreno.comm.model.Geo;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.widget.pinnedheaderlistview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 当前城市列表
 * 
 * 
 */
public class CityListActivity extends BaseActivity {
	public static final String EXTRA_CITY = "city";
	/**
	 * launch starts this screen with this request code, so callers match their onActivityResult
	 * against it.
	 */
	public static final int CHANAGE_CLITY_REQUEST_CODE = 1002;
	protected String tag = CityListActivity.class.getSimpleName();
	private PinnedHeaderListView cityListView;
	private CityListAdapter adapter;
	private String currentCity = null;
	private TextView currentCityTextView = null;
	private ButtonSearchBar searchBar;

	private View searchListContainer;

	private View listContainer;

	private ListView searchResultList;

	public static void launch(Activity activity, String city) {
		Intent i = new Intent(activity, CityListActivity.class);
		i.putExtra(EXTRA_CITY, city);
		activity.startActivityForResult(i, CHANAGE_CLITY_REQUEST_CODE);
	}

	/**
	 * Every path that hands a city back goes through here: result OK, the name under EXTRA_CITY,
	 * then the screen closes.
	 */
	private void result(String city) {
		Intent i = new Intent();
		i.putExtra(EXTRA_CITY, city);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		initHeadView();
		headerView.setLeftImageButton(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headerView.setTitle("城市列表");

		// 接收参数
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// launch always puts this key, so currentCity is the caller's value, possibly null or
		// empty, in which case initData shows the placeholder row.
		if (bundle.containsKey(EXTRA_CITY)) {
			currentCity = bundle.getString(EXTRA_CITY);
		}
		searchBar = (ButtonSearchBar) findViewById(R.id.button_search_bar);
		searchBar.setBackgroundResource(R.color.white);
		searchBar
				.setButtonSearchBarListener(new ButtonSearchBar.ButtonSearchBarListener() {
					@Override
					public void onSearchRequested() {
						// Both variants open SearchActivity without the query; the chosen keyword
						// comes back through onActivityResult.
						onSearchRequested(null);
					}

					@Override
					public void onSearchRequested(String query) {
						SearchActivity.launch(CityListActivity.this, null);
					}
				});
		searchBar.setHint(R.string.city_search_hint);

		searchListContainer = findViewById(R.id.searchListContainer);
		listContainer = findViewById(R.id.listContainer);
		searchResultList = (ListView) findViewById(R.id.searchResultList);
		searchResultList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String city = (String) parent.getAdapter().getItem(
								position);
						result(city);
					}
				});

		cityListView = (PinnedHeaderListView) findViewById(R.id.cityListView);
		cityListView
				.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int section, int position, long id) {
						// Section 0 row 0 is the GPS row, returned directly once a city is known.
						if (section == 0 && position == 0
								&& !TextUtils.isEmpty(currentCity)) {
							// 点击GPS定位城市
							Logger.i(tag, "GPS定位城市:" + currentCity);
							result(currentCity);
						} else {
							Logger.i("tag", "section:" + section
									+ ",position:" + position);
							String city = (String) adapter.getItem(section,
									position);
							// The placeholder text is refused, so tapping the GPS row while
							// location is still pending does nothing.
							if (!TextUtils.isEmpty(city)
									&& !city.equals("正在定位城市...")) {
								result(city);
							}
						}
					}

					@Override
					public void onSectionClick(AdapterView<?> parent,
							View view, int section, long id) {
					}
				});
		adapter = new CityListAdapter(CityListActivity.this);
		cityListView.setAdapter(adapter);
		initData();
		startLocation();
	}

	/**
	 * 初始化结果
	 */
	private void initData() {
		// Each section is a map with "rows" (an ArrayList of names) and "group" (its header). The
		// click handler and the location callback depend on the GPS section being at index 0.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		// 这是GPS自动定位的城市
		HashMap<String, Object> gpsData = new HashMap<String, Object>();
		ArrayList<String> gps = new ArrayList<String>();
		if (TextUtils.isEmpty(currentCity)) {
			gps.add("正在定位城市...");
			startLocation();
		} else {
			gps.add(currentCity);
		}

		gpsData.put("rows", gps);
		gpsData.put("group", "GPS定位城市");
		data.add(gpsData);

		// 热门城市数据
		HashMap<String, Object> hotData = new HashMap<String, Object>();
		ArrayList<String> hots = new ArrayList<String>();
		// The hot cities are fixed here and are not read from the DAO.
		hots.add("北京市");
		hots.add("上海市");
		hots.add("长沙市");
		hotData.put("rows", hots);
		hotData.put("group", "热门");
		data.add(hotData);

		ICityDAO dao = CityDaoImpl.getInstance();
		// 所有城市
		ArrayList<String> cities = dao.queryAllCity();
		HashMap<String, Object> all = new HashMap<String, Object>();
		all.put("rows", cities);
		all.put("group", "全国");
		data.add(all);

		adapter.setList(data);
	}

	private void listViewAddHead(String city) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.city_list_current_city, null);
		currentCityTextView = ((TextView) view.findViewById(R.id.text1));
		// itemCatalog
		((TextView) view.findViewById(R.id.item_catalog)).setText("GPS定位城市");
		if (TextUtils.isEmpty(city)) {
			currentCityTextView.setText("正在定位城市...");
			startLocation();
		} else {
			currentCityTextView.setText(city);
		}

		cityListView.addHeaderView(view);
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// The listener is handed to the inherited startLocation(listener), which reports through
		// onLocationChanged.
		startLocation(new BaseFragmentActivity.LocationListener() {
			@Override
			public void onLocationChanged(Geo geo) {
				if (geo != null) {
					// The geo is stored on the application as the current location as well as
					// shown here.
					HappyFishingApplication.getInstance_2().setCurrentGeo(geo);
					currentCity = geo.getCity();
					if (adapter != null) {
						ArrayList<HashMap<String, Object>> data = adapter
								.getList();
						// 取出GPS城市的item,并用真实数据替换
						@SuppressWarnings("unchecked")
						ArrayList<String> arrayList = (ArrayList<String>) data
								.get(0).get("rows");
						// The placeholder in the GPS row, for example "正在定位城市...", is replaced in
						// place. setList is called again with the same list to refresh the view.
						arrayList.set(0, currentCity);
						adapter.setList(data);
					}
				} else {

					// On a null geo, only the header text view made by listViewAddHead is updated,
					// if one exists; the GPS row in the adapter keeps its text.
					if (currentCityTextView != null) {
						// 定位失败
						currentCityTextView.setText("无法获取当前所在城市");
						currentCity = null;
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// 搜索城市
		if (requestCode == 20001 && resultCode == RESULT_OK) {
			String keyword = data.getStringExtra("keyword");
			// isCity and isHistory default to false when the search screen leaves them out.
			boolean isCity = data.getBooleanExtra("isCity", false);
			boolean isHisotry = data.getBooleanExtra("isHistory", false);

			// 筛选城市并填充
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					this, "alreno.searchcity", 1);

			// This keyword is a command that clears the saved history instead of being searched.
			if (keyword.equals("清空搜索记录")) {
				suggestions.clearHistory();
			} else {
				ICityDAO dao = CityDaoImpl.getInstance();
				// A keyword picked from history is not saved a second time.
				if (!isHisotry) {
					suggestions.saveRecentQuery(keyword, null);
				}
				ArrayList<String> cities = dao.filterCity(keyword);
				// Only an exact single match flagged as a city returns at once; two matches, for
				// example, show the result list.
				if (cities.size() == 1 && isCity) {
					result(cities.get(0));
				} else {
					if (cities.size() <= 0) {
						// With no match, the search container is shown but no new adapter is set,
						// so the list keeps whatever adapter it had before.
						listContainer.setVisibility(View.GONE);
						searchListContainer.setVisibility(View.VISIBLE);
					} else {
						SearchAdapter adapter = new SearchAdapter(this);
						adapter.setList(cities);
						searchResultList.setAdapter(adapter);
						listContainer.setVisibility(View.GONE);
						searchListContainer.setVisibility(View.VISIBLE);
					}
				}

			}
		}

		// The call to super runs for every request code, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class SearchAdapter extends ArrayListAdapter<String> {
		public SearchAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows are inflated without a parent and reused through convertView; each call
				// sets only the text.
				view = inflater.inflate(R.layout.city_list_item, null);
			}
			String data = mList.get(position);
			((TextView) view.findViewById(R.id.text1)).setText(data);
			return view;
		}
	}
}
