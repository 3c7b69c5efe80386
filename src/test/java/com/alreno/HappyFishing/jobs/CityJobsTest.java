/*
 * Drives the city picker, its search screen, the map point picker and the information
 * search-history provider through Robolectric, and checks the rows, results and stored history
 * each one produces. Each test builds activities directly, clicks their views and reads results
 * back through shadows. Because nothing here runs the framework's start-for-result round trip
 * between the city list and SearchActivity, cityList, search and handBack replay it by hand. The
 * static started field links search and handBack, so handBack needs an earlier search call in the
 * same test. The rows and firstText helpers render each adapter row and read its visible text.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.SearchRecentSuggestions;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.CityListActivity;
import com.alreno.HappyFishing.activity.comm.MapSelectedPointActivity;
import com.alreno.HappyFishing.activity.comm.SearchActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Choosing a city (list, GPS row, search with its history), a point picked on the map, the information search history. */
@RunWith(RobolectricTestRunner.class)
public class CityJobsTest extends ScreenJobs {
	/**
	 * Holds the intent the city list last started for the search screen. search sets it and
	 * handBack reads it, so that the result is delivered against the same request that started the
	 * screen.
	 */
	private static Intent started;

	@Test
	public void theCityListShowsTheLocatedHotAndAllCitiesAndReturnsThePick() {
		Activity list = cityList();
		ListView cities = (ListView) list.findViewById(R.id.cityListView);
		List<String> shown = rows(cities.getAdapter(), cities);
		// The first seven rows are fixed: the GPS header, the located city, the hot-cities header,
		// three hot cities and a final entry. The rows after them come from the location database,
		// so the next assertion only checks that two of those cities are present.
		assertEquals("[GPS定位城市, 北京市, 热门, 北京市, 上海市, 长沙市, 全国]", shown.subList(0, 7).toString());
		assertTrue("the cities of the location database", shown.contains("杭州市") && shown.contains("广州市"));
		// Besides showing the located city, the list stores it in preferences under
		// key_current_city.
		assertEquals("北京市", SystemPreferences.getString("key_current_city"));

		// Position 4 counts from 0 and includes the header rows, so it is the second hot city. A
		// null view is enough to reach the list's item click listener.
		cities.performItemClick(null, 4, 0);
		assertEquals("上海市", result(list));
	}

	@Test
	public void aSearchedCityIsReturnedAndKeptInTheHistoryUntilCleared() {
		Activity list = cityList();
		SearchActivity search = search(list);
		ListView suggestions = (ListView) search.findViewById(R.id.list);
		// A new search screen with no saved query shows a single placeholder row.
		assertEquals("[没有搜索记录]", rows(suggestions.getAdapter(), suggestions).toString());
		((EditText) search.findViewById(R.id.search_edit)).setText("杭州");
		// Advances the main looper by 300 ms, so any work posted with a delay after the text
		// change runs before the adapter is polled.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Backend.await(() -> rows(suggestions.getAdapter(), suggestions).toString().equals("[杭州市]"));
		suggestions.performItemClick(null, 0, 0);
		// handBack returns the keyword that the search screen chose and passes it to the list.
		// With only one matching city, the list then finishes with that city.
		assertEquals("杭州市", handBack(search, list));
		assertEquals("a single match is the city", "杭州市", result(list));
		// Blocks until the recent-suggestions write finishes, so the reopened search screen below
		// reads the saved keyword.
		saved();

		list = cityList();
		search = search(list);
		ListView history = (ListView) search.findViewById(R.id.list);
		List<String> kept = rows(history.getAdapter(), history);
		// Compared as a sorted set, so the check does not depend on whether the keyword or the
		// clear row comes first.
		assertEquals("[杭州市, 清空搜索记录]", new java.util.TreeSet<String>(kept).toString());
		// Clicking the clear row, located by its index, empties the history and finishes the
		// search screen, which handBack asserts.
		history.performItemClick(null, kept.indexOf("清空搜索记录"), 0);
		handBack(search, list);
		// A third search screen on the same list confirms that the clear was stored, not just
		// hidden.
		ListView cleared = (ListView) search(list).findViewById(R.id.list);
		assertEquals("[没有搜索记录]", rows(cleared.getAdapter(), cleared).toString());
	}

	@Test
	public void aTypedKeywordWithSeveralMatchesListsThemToPickFrom() {
		Activity list = cityList();
		SearchActivity search = search(list);
		EditText text = (EditText) search.findViewById(R.id.search_edit);
		text.setText("州");
		// IME_ACTION_SEARCH submits the typed keyword as it stands instead of picking a
		// suggestion.
		text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		handBack(search, list);
		saved();
		ListView found = (ListView) list.findViewById(R.id.searchResultList);
		// With several matches, the list shows its search-result container rather than finishing
		// with one city.
		assertEquals(View.VISIBLE, list.findViewById(R.id.searchListContainer).getVisibility());
		List<String> matches = rows(found.getAdapter(), found);
		// Both matching cities appear, in this order, and tapping position 0 returns the first.
		assertEquals("[广州市, 杭州市]", matches.toString());
		found.performItemClick(null, 0, 0);
		assertEquals("广州市", result(list));
	}

	@Test
	public void aPointPressedOnTheMapComesBackWithItsAddress() {
		Context app = RuntimeEnvironment.getApplication();
		MapSelectedPointActivity map = Robolectric.buildActivity(MapSelectedPointActivity.class,
				new Intent(app, MapSelectedPointActivity.class)).setup().get();
		View tip = map.findViewById(R.id.tips_layout);
		// Tapping the tip banner dismisses it.
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());

		View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		// Gives the map view a 480x600 size, so the press at 240,300 lands at its centre.
		view.layout(0, 0, 480, 600);
		long now = SystemClock.uptimeMillis();
		// Only a DOWN event is sent and no UP follows. Idling the looper for one second afterwards
		// lets the time-based handling of the held press run.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 300, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TextView address = (TextView) map.findViewById(R.id.address);
		// The address arrives some time after the press, so the text is polled until it matches.
		Backend.await(() -> address.getText().toString().equals("北京市东城区东长安街天安门"));

		map.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// The result carries a Geo under EXTRA_GEO. Its city matches the shown address and its
		// coordinates are non-zero.
		Geo geo = (Geo) shadowOf(map).getResultIntent().getSerializableExtra(MapSelectedPointActivity.EXTRA_GEO);
		assertEquals("北京市", geo.getCity());
		assertTrue(geo.getLatitude() != 0 && geo.getLongitude() != 0);
	}

	@Test
	public void theInformationSearchHistoryKeepsKeywordsUntilCleared() {
		Context app = RuntimeEnvironment.getApplication();
		// Writes straight to the information search authority in mode 1. The provider queried
		// below uses the same authority.
		SearchRecentSuggestions history = new SearchRecentSuggestions(app, "alreno.searchinfomaction", 1);
		history.saveRecentQuery("夜钓", null);
		Uri suggest = Uri.parse("content://alreno.searchinfomaction/search_suggest_query");
		// Queries the search_suggest_query path with an empty selection argument. The regex
		// accepts the keyword and the clear row in either order.
		Backend.await(() -> texts(app.getContentResolver().query(suggest, null, " ?", new String[] { "" }, null))
				.matches("\\[(夜钓, 清空搜索记录|清空搜索记录, 夜钓)\\]"));
		history.clearHistory();
		// After clearing, only the placeholder row remains.
		Backend.await(() -> texts(app.getContentResolver().query(suggest, null, " ?", new String[] { "" }, null))
				.equals("[没有搜索记录]"));
	}

	// ------------------------------------------------------------------ helpers

	/** The city list as the information tab opens it when no city is stored, once located. */
	private static Activity cityList() {
		Context app = RuntimeEnvironment.getApplication();
		// A null EXTRA_CITY opens the list with no city chosen, as the helper's comment describes.
		Activity list = Robolectric.buildActivity(CityListActivity.class,
				new Intent(app, CityListActivity.class).putExtra(CityListActivity.EXTRA_CITY, (String) null)).setup().get();
		ListView cities = (ListView) list.findViewById(R.id.cityListView);
		// Waits until row 1 holds the located city, so every test starts from a filled list.
		Backend.await(() -> rows(cities.getAdapter(), cities).get(1).equals("北京市"));
		return list;
	}

	/**
	 * Taps the search bar; the started search screen gets the list's searchable as the framework's
	 * search service reads it from the manifest (the host's service has none).
	 */
	private static SearchActivity search(Activity list) {
		list.findViewById(R.id.start_search).performClick();
		// Clicking the search bar only records the start intent. The search activity is then built
		// by hand from a copy of that intent.
		started = shadowOf(list).getNextStartedActivity();
		Intent intent = new Intent(started);
		// Checks that the recorded intent resolves to SearchActivity through the manifest before
		// the intent is changed.
		assertEquals(SearchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		try {
			ActivityInfo info = list.getPackageManager().getActivityInfo(new ComponentName(list, CityListActivity.class),
					PackageManager.GET_META_DATA);
			// Calls the hidden static SearchableInfo.getActivityMetaData by reflection. It parses
			// the city list's searchable meta-data for user 0, and the result is passed under the
			// searchableInfo extra.
			SearchableInfo searchable = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
					ReflectionHelpers.ClassParameter.from(Context.class, list),
					ReflectionHelpers.ClassParameter.from(ActivityInfo.class, info),
					ReflectionHelpers.ClassParameter.from(int.class, 0));
			intent.putExtra("searchableInfo", searchable);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package manager has no entry for CityListActivity, the test fails instead of
			// going on without searchable info.
			throw new AssertionError(e);
		}
		// setClass makes the intent explicit, so buildActivity creates SearchActivity whatever the
		// copied action was.
		intent.setClass(list, SearchActivity.class);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Delivers the finished search screen's result to the city list; returns its keyword. */
	private static String handBack(Activity search, Activity list) {
		// The search screen must already be finishing. Its result code and intent are then
		// delivered to the list as the answer to the started request.
		assertTrue(search.isFinishing());
		Intent data = shadowOf(search).getResultIntent();
		shadowOf(list).receiveResult(started, shadowOf(search).getResultCode(), data);
		return data.getStringExtra("keyword");
	}

	/**
	 * Asserts that the list finished with RESULT_OK and returns the city it placed under
	 * EXTRA_CITY.
	 */
	private static String result(Activity list) {
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		return shadowOf(list).getResultIntent().getStringExtra(CityListActivity.EXTRA_CITY);
	}

	/** Waits for the typed keyword that the city list saved in the background. */
	private static void saved() {
		// waitForSave is a hidden SearchRecentSuggestions method reached by reflection. The fresh
		// instance for the city-search authority only serves as the receiver for that call.
		ReflectionHelpers.callInstanceMethod(new SearchRecentSuggestions(RuntimeEnvironment.getApplication(),
				"alreno.searchcity", 1), "waitForSave");
	}

	/** The first text of each row as drawn. */
	private static List<String> rows(ListAdapter adapter, ListView parent) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh with no convertView, so the text read does not depend on
			// which rows the ListView has laid out.
			View row = adapter.getView(i, null, parent);
			// Rows that are TextViews themselves are read directly. Any other row goes through
			// firstText.
			texts.add(((TextView) (row instanceof TextView ? row : firstText(row))).getText().toString());
		}
		return texts;
	}

	/**
	 * Prefers text1 when it exists and is visible, then falls back to item_catalog, and finally to
	 * the platform's android.R.id.text1.
	 */
	private static View firstText(View row) {
		View text = row.findViewById(R.id.text1);
		if (text == null || text.getVisibility() != View.VISIBLE) {
			text = row.findViewById(R.id.item_catalog);
		}
		return text != null ? text : row.findViewById(android.R.id.text1);
	}

	/**
	 * Collects suggest_text_1 from every row and returns the list as a string, such as "[a, b]",
	 * for the comparisons above.
	 */
	private static String texts(Cursor cursor) {
		List<String> texts = new ArrayList<String>();
		while (cursor.moveToNext()) {
			texts.add(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
		}
		// Closes the cursor after reading, which is why each polling lambda above runs a fresh
		// query on every check.
		cursor.close();
		return texts.toString();
	}
}
