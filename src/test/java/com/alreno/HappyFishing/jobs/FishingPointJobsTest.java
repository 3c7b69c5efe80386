/*
 * Robolectric tests of the fishing-point tab inside BottomTabActivity. Tests seed spots and shops
 * through the content providers, store a chosen city in preferences, start the app, switch to the
 * tab and read the rows as drawn. The seed account, the Beijing seed data and the last started
 * host activity live in static fields shared across tests. freshTabs clears the fragment
 * singletons before each test so the tab is rebuilt. list() waits for a load to answer with rows,
 * and texts() renders each row to compare one view's text.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.BottomTabActivity;
import com.alreno.HappyFishing.activity.comm.SearchListActivity;
import com.alreno.HappyFishing.activity.finshpoint.FinshPointActivity;
import com.alreno.HappyFishing.activity.finshpoint.FinshPointDetailsActivity;
import com.alreno.HappyFishing.fragment.finshpoint.FishingPointFragment;
import com.alreno.HappyFishing.fragment.finshpoint.HeadFishTackleFragment;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The fishing-point tab: spot and shop lists near you or in the chosen city, filters, paging, search. */
@RunWith(RobolectricTestRunner.class)
public class FishingPointJobsTest extends ScreenJobs {
	/**
	 * The seed account's id, where 0 means no account has been registered yet.
	 */
	private static long owner;
	/**
	 * Set once beijing() has published its seed data, so later tests do not add duplicates.
	 */
	private static boolean beijing;
	/**
	 * The host activity from the latest tab() call. Activities started from list rows are read
	 * from it.
	 */
	private static Activity tabs;

	@Before
	public void freshTabs() {
		// the tab fragments are app-wide singletons: each test starts the app afresh
		ReflectionHelpers.setStaticField(FishingPointFragment.class, "fishPointFragment", null);
		ReflectionHelpers.setStaticField(HeadFishTackleFragment.class, "headFishTackleFragment", null);
	}

	@Test
	public void theTabListsTheSpotsOfTheChosenCityNearestFirst() {
		// Near Pond sits close to the default position and Far Lake about 15 km north. The list
		// must be nearest first, and the distance regex checks that one row is under 1 KM and the
		// other 15.x KM.
		beijing();
		PullToRefreshListView list = list(tab("北京市"));
		assertEquals("[Near Pond, Far Lake]", texts(list, R.id.catchsome_title));
		assertEquals("[野钓, 收费钓场]", texts(list, R.id.finshpoint_details_waters));
		assertEquals("[免费, 收费]", texts(list, R.id.catchsome_price));
		assertTrue(texts(list, R.id.distance), texts(list, R.id.distance).matches("\\[0\\.\\d+KM, 15\\.\\d+KM\\]"));

		ListView lv = list.getRefreshableView();
		// The position skips the list's header views, and +1 selects the second row, Far Lake. The
		// details screen receives the whole point as a serializable extra, not an id.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		Intent details = shadowOf(tabs).getNextStartedActivity();
		assertEquals(FinshPointDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Far Lake", ((FishingPoint) details.getSerializableExtra("fishingPoint")).getName());
	}

	@Test
	public void aDistanceOrTypeFromTheDropDownNarrowsTheList() {
		beijing();
		FinshPointActivity screen = tab("北京市");
		PullToRefreshListView list = list(screen);
		// Item 2 of the distance menu is "3KM", which leaves out Far Lake about 15 km away.
		pick(screen, R.id.distance, 2);
		assertEquals("3KM", ((TextView) screen.findViewById(R.id.distance)).getText().toString());
		assertEquals("[Near Pond]", texts(list(screen), R.id.catchsome_title));

		// Distance is reset to item 0 and its reload awaited before the type filter is picked.
		// Type item 2 keeps only the type "1" spot, Far Lake.
		pick(screen, R.id.distance, 0);
		list(screen);
		pick(screen, R.id.type, 2);
		assertEquals("收费钓场", ((TextView) screen.findViewById(R.id.type)).getText().toString());
		assertEquals("[Far Lake]", texts(list(screen), R.id.catchsome_title));
	}

	@Test
	public void anotherCityListsItsSpotsWithoutADistanceAndPullingUpLoadsTheNextPage() {
		// Seventeen spots are published in a city other than the reported one. The distance button
		// then shows a city-range label and is disabled.
		for (int i = 1; i <= 17; i++) {
			publish(String.format("West Lake %02d", i), "杭州市", 30.25, 120.15, "0", "");
		}
		FinshPointActivity screen = tab("杭州市");
		TextView distance = (TextView) screen.findViewById(R.id.distance);
		assertEquals("杭州市范围", distance.getText().toString());
		assertFalse(distance.isEnabled());
		PullToRefreshListView list = list(screen);
		// The first page holds 15 of the 17 rows.
		assertEquals(15, rows(list).getCount());

		// what releasing a pull from the end does
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2")
				.onPullUpToRefresh(list);
		// The second page brings the count to 17. The two oldest spots come last, so rows are
		// newest first, and the list's mode becomes DISABLED after the last page.
		Backend.await(() -> rows(list).getCount() == 17);
		assertTrue(texts(list, R.id.catchsome_title).endsWith("West Lake 02, West Lake 01]"));
		assertEquals("the last page stops pulling", PullToRefreshBase.Mode.DISABLED, list.getMode());
	}

	@Test
	public void theShopTabListsShopsWithoutAPrice() {
		beijing();
		FinshPointActivity screen = tab("北京市");
		list(screen);
		((android.widget.RadioButton) screen.findViewById(R.id.head_fishtackle_btn)).performClick();
		ShadowLooper.idleMainLooper();
		PullToRefreshListView list = list(screen);
		assertEquals("[Hook Shop]", texts(list, R.id.catchsome_title));
		assertEquals("[路亚专营店]", texts(list, R.id.finshpoint_details_waters));
		assertEquals(View.GONE, rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.catchsome_price)
				.getVisibility());
	}

	@Test
	public void relocatingReloadsTheListFromTheNewPosition() {
		beijing();
		FinshPointActivity screen = tab("北京市");
		list(screen);
		// The latitude property is set to 40.049 before relocating. The wait requires the app's
		// current latitude to go above 40, after which Far Lake (40.05) lists before Near Pond.
		// The finally block clears the property so later tests start from the default.
		System.setProperty("happyfishing.lat", "40.049");
		try {
			screen.findViewById(R.id.head_left_bt).performClick();
			Backend.await(() -> HappyFishingApplication.getInstance().getCurrentGeo().getLatitude() > 40);
			assertEquals("[Far Lake, Near Pond]", texts(list(screen), R.id.catchsome_title));
		} finally {
			System.clearProperty("happyfishing.lat");
		}
	}

	@Test
	public void relocatingWithoutANetworkOrGpsClosesTheDialog() {
		FinshPointActivity screen = tab("北京市");
		list(screen);
		Context app = RuntimeEnvironment.getApplication();
		// With no active network and location turned off, tapping relocate must leave no dialog
		// showing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		screen.findViewById(R.id.head_left_bt).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCityPickedElsewhereIsFollowedOnReturn() {
		beijing();
		publish("Bund Pier", "上海市", 31.23, 121.50, "0", "");
		FinshPointActivity screen = tab("北京市");
		list(screen);
		// The new city is stored, the change-city broadcast is sent, and the user leaves the tab
		// and comes back. The list must then show only that city's spot and its range label.
		SystemPreferences.save("key_selected_city", "上海市");
		screen.sendBroadcast(new Intent("intent_action_change_city"));
		ShadowLooper.idleMainLooper();
		tabs.findViewById(R.id.radio_button0).performClick();
		ShadowLooper.idleMainLooper();
		tabs.findViewById(R.id.radio_button1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[Bund Pier]", texts(list(screen), R.id.catchsome_title));
		assertEquals("上海市范围", ((TextView) screen.findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void searchFindsSpotsAndShopsByNameInAnyCity() {
		beijing();
		FinshPointActivity screen = tab("北京市");
		screen.findViewById(R.id.head_right_bt).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
		SearchListActivity spots = Robolectric.buildActivity(SearchListActivity.class, search).setup().get();
		// The filter row is hidden on the spot search.
		assertEquals(View.GONE, spots.findViewById(R.id.filter).getVisibility());
		((EditText) spots.findViewById(R.id.search_edit)).setText("lake");
		// The main looper is advanced 300 ms, so work posted with a delay up to that long runs
		// before the results are read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals("[Far Lake]", texts(list(spots), R.id.catchsome_title));

		// Flag 3 with the shop hint opens the search for shops instead of spots.
		SearchListActivity shops = Robolectric.buildActivity(SearchListActivity.class,
				new Intent(screen, SearchListActivity.class).putExtra("flag", 3).putExtra("hint", "请输入钓具店名字")).setup().get();
		((EditText) shops.findViewById(R.id.search_edit)).setText("hook");
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals("[Hook Shop]", texts(list(shops), R.id.catchsome_title));
	}

	// ------------------------------------------------------------------ helpers

	/** The app started with this city picked before, Beijing where the location stand-in reports; returns the fishing-point tab. */
	private static FinshPointActivity tab(String city) {
		// The selected city is stored before the app starts, so the tab opens on it.
		SystemPreferences.save("key_selected_city", city);
		Context app = RuntimeEnvironment.getApplication();
		BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class,
				new Intent(app, BottomTabActivity.class)).setup().get();
		// The app must have saved Beijing as its current city before the tab is opened.
		Backend.await(() -> "北京市".equals(SystemPreferences.getString("key_current_city")));
		tabs.findViewById(R.id.radio_button1).performClick();
		ShadowLooper.idleMainLooper();
		FishingPointJobsTest.tabs = tabs;
		// The tab's content activity is returned, while the host is kept in tabs for reading
		// started intents.
		return (FinshPointActivity) tabs.getCurrentActivity();
	}

	/** Taps a filter button and picks the item at position from its drop-down. */
	private static void pick(Activity screen, int button, int position) {
		screen.findViewById(button).performClick();
		// The drop-down is taken as the application's latest popup window.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		// Picking an item must dismiss the drop-down.
		assertFalse(menu.isShowing());
	}

	/** Two spots in Beijing, near and 15 km north of the default position, and a shop there, published once. */
	private static void beijing() {
		// Returns early once the data exists, because the spots stay stored across the tests in a
		// run.
		if (beijing) {
			return;
		}
		beijing = true;
		publish("Near Pond", "北京市", 39.912, 116.40, "0", "");
		// Type "1" with a cost marks the paid spot.
		publish("Far Lake", "北京市", 40.05, 116.40, "1", "30元/天");
		TackleShop shop = new TackleShop();
		shop.setName("Hook Shop");
		shop.setType("1");
		shop.setTel("010-5550123");
		shop.setContact("Wang");
		shop.setGeo(geo("北京市", 39.91, 116.41));
		shop.setImages(new ArrayList<String>());
		Backend.Answer added = new Backend.Answer();
		new TackleShopContentProvideImpl(RuntimeEnvironment.getApplication()).addTackleShop(String.valueOf(owner()), 1, shop,
				added);
		assertNull(added.await().failure);
	}

	/**
	 * The list on screen, once the load in flight has answered with rows (its empty view is no longer
	 * the progress view; a request whose token was rotated meanwhile ends first and is sent again).
	 */
	private static PullToRefreshListView list(Activity screen) {
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.fishpoint_lv);
		// Idling first lets a load posted by the previous step start before the wait begins.
		ShadowLooper.idleMainLooper();
		Backend.await(() -> list.getRefreshableView().getEmptyView() != null
				&& list.getRefreshableView().getEmptyView().findViewById(R.id.tip_text) != null && rows(list).getCount() > 0);
		return list;
	}

	/** The list's own adapter, without the pull views the list adds as header and footer. */
	private static ListAdapter rows(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The text of one view in each row as drawn. */
	private static String texts(PullToRefreshListView list, int id) {
		ListView lv = list.getRefreshableView();
		ListAdapter adapter = rows(list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, lv);
			// Rows without the view are skipped, not counted as blank.
			if (row.findViewById(id) != null) {
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		// The result is List.toString's "[a, b]" form, which the assertions compare against.
		return texts.toString();
	}

	private static long owner() {
		// The seed account is registered and logged in once with a fixed mobile number. Its id is
		// then reused for every later publish.
		if (owner == 0) {
			Context context = RuntimeEnvironment.getApplication();
			UserContentProvideImpl users = new UserContentProvideImpl(context);
			Backend.Answer registered = new Backend.Answer();
			users.register("spotter", "13911110000", null, "secret", registered);
			assertNull(registered.await().failure);
			Backend.Answer loggedIn = new Backend.Answer();
			users.login("13911110000", UsualStringTools.encodeBase64("secret"), null, loggedIn);
			owner = ((User) loggedIn.await().success).getId();
		}
		return owner;
	}

	/** A spot as the publish form sends it. */
	private static void publish(String name, String city, double lat, double lng, String type, String cost) {
		FishingPoint point = new FishingPoint();
		point.setCost(cost);
		point.setName(name);
		point.setType(type);
		point.setGeo(geo(city, lat, lng));
		// Only name, type, cost, geo and an empty image list are set; contact and phone stay
		// unset.
		point.setImages(new ArrayList<String>());
		Backend.Answer added = new Backend.Answer();
		new FishingPointContentProvideImpl(RuntimeEnvironment.getApplication()).addFishingPoint(String.valueOf(owner()), 1,
				point, added);
		assertNull(added.await().failure);
	}

	private static Geo geo(String city, double lat, double lng) {
		Geo geo = new Geo();
		geo.setCity(city);
		// The address is the city plus " riverside", so every seeded record in a city shares one
		// address.
		geo.setAddress(city + " riverside");
		geo.setLatitude(lat);
		geo.setLongitude(lng);
		return geo;
	}
}
