/*
 * Tests the information tab itself: the banner, choosing a city, the news and nearby-activity
 * lists, and search. It also holds the helpers that the other job tests import statically. infoTab
 * stores the chosen city in SystemPreferences before it builds BottomTabActivity, so the tab reads
 * the city when it is created. signIn, signOut and publishActivity set up users and server data
 * through the app's own providers and application object. items, titles and click read a pull list
 * through its adapter and correct for header rows.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.BottomTabActivity;
import com.alreno.HappyFishing.activity.bulk.BulkDetailsFragmentActivity;
import com.alreno.HappyFishing.activity.comm.CityListActivity;
import com.alreno.HappyFishing.activity.comm.SearchListActivity;
import com.alreno.HappyFishing.activity.information.ActivitiesDetailActivity;
import com.alreno.HappyFishing.activity.information.InformationActivity;
import com.alreno.HappyFishing.activity.information.InformationDetailActivity;
import com.alreno.HappyFishing.activity.user.UserInfoCompetitionDetailsActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.information.InfoDynamicFragment;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.comm.activity.ImageViewPageUtil;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** INFORMATION tab: the banner, the city, news and nearby activities, search, and an article. */
@RunWith(RobolectricTestRunner.class)
public class InformationJobsTest extends ScreenJobs {
	/**
	 * This counter is added to the clock so that two sign-ins within the same millisecond still
	 * get different mobile numbers.
	 */
	private static int seq;

	@Before
	public void freshTabs() {
		// The news list is one static fragment; a test starts with a new app, so with a new list.
		ReflectionHelpers.setStaticField(InfoDynamicFragment.class, "dyn", null);
	}

	/** The INFO tab as the app opens it (the first tab of BottomTabActivity), with city already chosen or not. */
	static InformationActivity infoTab(String city) {
		// The city must be saved before the tabs are built. The tests call this with "" to reach
		// the city-list path.
		SystemPreferences.save("key_selected_city", city);
		BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class).setup().get();
		tabs.findViewById(R.id.radio_button0).performClick();
		// Idling the looper lets the tapped tab's activity be created before getCurrentActivity
		// reads it.
		ShadowLooper.idleMainLooper();
		return (InformationActivity) tabs.getCurrentActivity();
	}

	/** A new account registered and logged in through the app's provider, kept as LoginActivity keeps it. */
	static User signIn(String nick) {
		// The eight digits are (millis × 10 + seq) mod 100000000, padded with zeros. For example,
		// a clock ending in 1234567 with seq 3 gives 12345673, so the mobile is "13612345673".
		return login(nick, String.format("136%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000));
	}

	/** Logs out as the app does: the user is dropped and no user id stays stored. */
	static void signOut() {
		HappyFishingApplication app = HappyFishingApplication.getInstance_2();
		app.logout(app.getUser_2());
		// Setting the stored user id to 0 matches the logged-out state that the app reads back.
		SystemPreferences.save("userid", 0L);
	}

	/** An activity near Beijing in the given city, published through the app's provider by the signed-in user. */
	static void publishActivity(String title, String city) {
		Activities a = new Activities();
		a.setTitle(title);
		a.setContent(title + " 详情");
		// The dates lie in 2099, so the activity is still upcoming. The detail tests check these
		// exact values, including the time format, the limit, the contact and the coordinates.
		a.setStartTime("2099-01-01 08:00:00");
		a.setEndTime("2099-01-02 18:00:00");
		a.setUserId("王先生");
		a.setContact("13911112222");
		a.setLimitNum(20);
		a.setIsRecvReport(1);
		// The thumbnail is a relative path; screens put the happyfishing.host system property in
		// front of it.
		a.setThumbUrl("seed/news1.png");
		Geo geo = new Geo();
		geo.setCity(city);
		geo.setAddress("北京市朝阳区亮马河");
		geo.setLatitude(39.95);
		geo.setLongitude(116.45);
		a.setGeo(geo);
		Backend.Answer added = new Backend.Answer();
		new ActivitiesContentProvideImpl(RuntimeEnvironment.getApplication()).addActivities(a, null, "1",
				HappyFishingApplication.getInstance_2().getUserId_2(), added);
		// A failed publish stops the test here, not later in a screen that shows nothing.
		assertEquals(null, added.await().failure);
	}

	/** The items a pull list shows (its adapter, without the list's header). */
	static List<Object> items(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Header rows come back as null items and are dropped, so index 0 here is the first
			// real row.
			if (view.getAdapter().getItem(i) != null) {
				items.add(view.getAdapter().getItem(i));
			}
		}
		return items;
	}

	static List<String> titles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<String>();
		for (Object item : items(list)) {
			// Any item that is not an Information is cast to Activities, so any other item type
			// throws ClassCastException.
			titles.add(item instanceof Information ? ((Information) item).getTitle() : ((Activities) item).getTitle());
		}
		return titles;
	}

	static void click(Activity activity, int position, ListView view) {
		// The position counts real rows only, so the header count is added. With one header,
		// position 0 becomes adapter index 1, and that index is passed as both the position and
		// the id.
		int at = position + view.getHeaderViewsCount();
		view.performItemClick(view.getAdapter().getView(at, null, view), at, at);
	}

	@Test
	public void bannerShowsTheRecommendationsAndASlideOpensWhatItShows() {
		signIn("banner");
		publishActivity("周末夜钓活动", "北京市");
		InformationActivity info = infoTab("北京市");
		ImageViewPageUtil slider = ReflectionHelpers.getField(info, "imageViewPageUtil");
		// The banner is expected to hold four slides, including the activity just published.
		Backend.await(() -> slider.adapter != null && slider.adapter.getCount() == 4);

		Intent race = tapSlide(info, slider, 0);
		assertEquals(UserInfoCompetitionDetailsActivity.class.getName(), race.getComponent().getClassName());
		assertEquals("1", race.getStringExtra("id"));
		Intent act = tapSlide(info, slider, 1);
		assertEquals(ActivitiesDetailActivity.class.getName(), act.getComponent().getClassName());
		assertEquals("周末夜钓活动", ((Activities) act.getSerializableExtra("activities")).getTitle());
		Intent deal = tapSlide(info, slider, 2);
		BulkDetailsFragmentActivity detail = Robolectric.buildActivity(BulkDetailsFragmentActivity.class, deal).setup().get();
		// The deal slide's intent is run for real, to show that it carries enough for the bulk
		// screen to load its item with buying enabled.
		Backend.await(() -> "Carp bait pack".equals(text(detail, R.id.bulk_details_name)));
		assertTrue(detail.findViewById(R.id.bulk_details_buy).isEnabled());
	}

	private static Intent tapSlide(InformationActivity info, ImageViewPageUtil slider, int position) {
		// The page is switched without smooth scrolling, and idling the looper lets its fragment
		// be built before instantiateItem returns it.
		slider.mPager.setCurrentItem(position, false);
		ShadowLooper.idleMainLooper();
		Fragment page = (Fragment) slider.adapter.instantiateItem(slider.mPager, position);
		page.getView().findViewById(R.id.iv_photo).performClick();
		return shadowOf(info).getNextStartedActivity();
	}

	@Test
	public void withNoCityTheListOpensAndThePickedCityIsKept() {
		InformationActivity info = infoTab("");
		Intent list = shadowOf(info).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), list.getComponent().getClassName());
		// Cancelling with no city chosen opens the list again straight away, so the tab never
		// stays without a city.
		shadowOf(info).receiveResult(list, Activity.RESULT_CANCELED, null);
		list = shadowOf(info).getNextStartedActivity();
		assertEquals("no city yet: the list opens again", CityListActivity.class.getName(), list.getComponent().getClassName());

		shadowOf(info).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("city", "杭州市"));
		assertEquals("杭州市", ((TextView) info.findViewById(R.id.city_name)).getText().toString());
		// The picked city is both shown and saved under the same key that infoTab writes.
		assertEquals("杭州市", SystemPreferences.getString("key_selected_city"));
	}

	@Test
	public void aLocatedCityOtherThanTheStoredOneIsOfferedAndTakenOnYes() {
		InformationActivity info = infoTab("上海市");
		// The dialog appears only after the located city, 北京市, differs from the stored 上海市, so the
		// test waits for it.
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().contains("北京市"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("北京市", ((TextView) info.findViewById(R.id.city_name)).getText().toString());
		assertEquals("北京市", SystemPreferences.getString("key_selected_city"));
	}

	@Test
	public void newsListShowsNewestFirstAndPullsForOlderAndNewer() {
		int pageSize = AppConfig.PAGESIZE;
		// A page size of 2 makes paging visible with only a few seeded articles. PAGESIZE is
		// static, so it is restored in finally even when an assertion fails.
		AppConfig.PAGESIZE = 2;
		try {
			InformationActivity info = infoTab("北京市");
			PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.info_fragment);
			Backend.await(() -> items(list).size() == 2);
			assertEquals(List.of("新手钓具选购", "夜钓安全提示"), titles(list));

			// The call with false fetches the next, older page and appends it: the count goes from
			// 2 to 4, and the oldest article is last.
			pull(list, false);
			Backend.await(() -> items(list).size() == 4);
			assertEquals("春季开钓指南", titles(list).get(3));
			// The call with true refreshes for newer news; nothing newer exists, so the count
			// stays at 4.
			pull(list, true);
			Backend.await(() -> !list.isRefreshing());
			assertEquals(4, items(list).size());
			pull(list, true);

			click(info, 0, list.getRefreshableView());
			Intent detail = shadowOf(info).getNextStartedActivity();
			assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("新手钓具选购", ((Information) detail.getSerializableExtra("information")).getTitle());
		} finally {
			AppConfig.PAGESIZE = pageSize;
		}
	}

	@Test
	public void activitiesRadioListsNearbyActivitiesAndATapOpensOne() {
		signIn("nearby");
		publishActivity("亮马河垂钓交流", "北京市");
		publishActivity("黄浦江路亚交流", "上海市");
		InformationActivity info = infoTab("北京市");
		((RadioButton) info.findViewById(R.id.InfoRodio_btn1)).performClick();
		ShadowLooper.idleMainLooper();
		PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.info_fragment);
		Backend.await(() -> titles(list).contains("亮马河垂钓交流"));
		assertFalse("another city's activity", titles(list).contains("黄浦江路亚交流"));
		// The row view is built from the adapter at the first index after the headers, to check
		// the joined-count text of the first activity.
		View row = list.getRefreshableView().getAdapter().getView(list.getRefreshableView().getHeaderViewsCount(), null,
				list.getRefreshableView());
		assertTrue(((TextView) row.findViewById(R.id.info_joindeNumber)).getText().toString().contains("人参加"));

		click(info, titles(list).indexOf("亮马河垂钓交流"), list.getRefreshableView());
		Intent detail = shadowOf(info).getNextStartedActivity();
		assertEquals(ActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A tap in the list passes the whole activity as the "activities" extra, not just the id
		// that the detail tests use.
		assertEquals("亮马河垂钓交流", ((Activities) detail.getSerializableExtra("activities")).getTitle());

		info.findViewById(R.id.city_name).performClick();
		Intent cities = shadowOf(info).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), cities.getComponent().getClassName());
		shadowOf(info).receiveResult(cities, Activity.RESULT_OK, new Intent().putExtra("city", "上海市"));
		// Picking another city reloads the list with only that city's activities.
		Backend.await(() -> titles(list).equals(List.of("黄浦江路亚交流")));
	}

	@Test
	public void searchFindsNewsOrActivitiesByTitleAsTheRadioSays() {
		signIn("seeker");
		publishActivity("夜钓鲢鳙比赛", "北京市");
		InformationActivity info = infoTab("北京市");
		// The radio selection decides which search the bar opens. A news search for "夜钓" finds the
		// article but not the activity "夜钓鲢鳙比赛".
		assertEquals(List.of("夜钓安全提示"), search(info, SearchListActivity.SEARCH_FLAG_NEWS, "夜钓"));
		((RadioButton) info.findViewById(R.id.InfoRodio_btn1)).performClick();
		assertEquals(List.of("夜钓鲢鳙比赛"), search(info, SearchListActivity.SEARCH_FLAG_ACTIVITIES, "鲢鳙"));
	}

	/** Taps the search bar, checks which search opens, types the keyword there and returns the titles found. */
	private static List<String> search(InformationActivity info, int flag, String keyword) {
		info.findViewById(R.id.start_search).performClick();
		Intent search = shadowOf(info).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(flag, search.getIntExtra("flag", -1));
		SearchListActivity screen = Robolectric.buildActivity(SearchListActivity.class, search).setup().get();
		((EditText) screen.findViewById(R.id.search_edit)).setText(keyword);
		// This lets any work posted by the typing, up to 400 ms ahead, run before the results are
		// awaited.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.info_fragment);
		// The wait ends on the first result, so any results that arrive later are not counted.
		Backend.await(() -> items(list).size() > 0);
		return titles(list);
	}
}
