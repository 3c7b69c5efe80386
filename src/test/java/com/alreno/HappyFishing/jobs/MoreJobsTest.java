/*
 * Drives each tile of the More grid under Robolectric and checks the screen it opens. fromMore
 * builds MoreActivity, taps one grid position and returns the intent started from it; each test
 * checks that intent's target and builds the target activity from it. Lists fill asynchronously,
 * so loaded waits with Backend.await until the wrapped adapter holds the expected row count, and
 * row and text then inflate one adapter row and read a TextView from it. State a screen reads,
 * such as the stored city or the logged-in user, is set up through SystemPreferences,
 * UserContentProvideImpl or the ScreenJobs helpers before that screen is built.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.CityListActivity;
import com.alreno.HappyFishing.activity.more.ChannelActivity;
import com.alreno.HappyFishing.activity.more.ChannelFeedbackAcitivty;
import com.alreno.HappyFishing.activity.more.DetailsActivtiy;
import com.alreno.HappyFishing.activity.more.FishingknowledgeActivity;
import com.alreno.HappyFishing.activity.more.LeaderboardActivity;
import com.alreno.HappyFishing.activity.more.MoreActivity;
import com.alreno.HappyFishing.activity.more.MoreVideoActivity;
import com.alreno.HappyFishing.activity.more.OrderInformationActivity;
import com.alreno.HappyFishing.activity.more.ProgramActivity;
import com.alreno.HappyFishing.activity.more.WorkstationActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.activity.AboutActivity;
import com.alreno.comm.activity.SettingPreferenceActivity;
import com.alreno.comm.activity.UserAgreementAcitivity;
import com.alreno.comm.activity.map.MapMarkerActivity;
import com.alreno.comm.config.AppBaseConfig;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.utils.SDCardUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The More tab's jobs, each opened from its tile in the More grid. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends ScreenJobs {
	// the grid order of MoreActivity
	private static final int LORE = 0, STATION = 1, CHANNEL = 2, ORDER = 3, PLAYBILL = 4, FEEDBACK = 5, VIDEO = 6,
			SCORE = 7, SETTING = 8;

	@Test
	public void fishingKnowledgeListsTheArticlesAndOpensOneAsHtml() {
		Intent intent = fromMore(LORE);
		assertEquals(FishingknowledgeActivity.class.getName(), intent.getComponent().getClassName());
		Activity lore = Robolectric.buildActivity(FishingknowledgeActivity.class, intent).setup().get();
		// Three rows are required before reading, because the backend answer arrives after setup
		// and an earlier read would see an empty adapter.
		ListView list = loaded(lore, R.id.refresh_lv, 3);
		// row reads the wrapped adapter, so index 0 is the first article with no pull-to-refresh
		// header in the way.
		assertEquals("newest first", "鲫鱼的习性", text(row(list, 0), R.id.knowledge_title));

		// performItemClick takes ListView positions, which count header views, so header count + 1
		// is adapter index 1, the second article; the details title checked below differs from row
		// 0's title for that reason.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent open = shadowOf(lore).getNextStartedActivity();
		DetailsActivtiy details = Robolectric.buildActivity(DetailsActivtiy.class, open).setup().get();
		assertEquals("Reading the water", text(details.getWindow().getDecorView(), R.id.head_center_title));
		// Only the label and the leading digits are compared, so the exact timestamp does not
		// matter.
		assertTrue(text(details.getWindow().getDecorView(), R.id.details_time).startsWith("时间：20"));
		WebView content = (WebView) details.findViewById(R.id.details_content);
		// Robolectric renders no HTML, so the body is checked through the shadow's record of the
		// last loadDataWithBaseURL call.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("inflows, weed edges"));
		// The loaded HTML must contain the image path prefixed with the value of the
		// happyfishing.host system property.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains(System.getProperty("happyfishing.host") + "seed/lore2.png"));
	}

	@Test
	public void orderInformationListsTheArticlesAndOpensOne() {
		Intent intent = fromMore(ORDER);
		assertEquals(OrderInformationActivity.class.getName(), intent.getComponent().getClassName());
		Activity order = Robolectric.buildActivity(OrderInformationActivity.class, intent).setup().get();
		ListView list = loaded(order, R.id.refresh_lv, 2);
		assertEquals("Magazine subscription", text(row(list, 0), R.id.knowledge_title));

		// As above, header count + 1 opens adapter index 1, the second of the two entries.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		DetailsActivtiy details = Robolectric.buildActivity(DetailsActivtiy.class,
				shadowOf(order).getNextStartedActivity()).setup().get();
		assertEquals("会员订购说明", text(details.getWindow().getDecorView(), R.id.head_center_title));
		WebView content = (WebView) details.findViewById(R.id.details_content);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("九折优惠"));
	}

	@Test
	public void stationsOfTheStoredCityGiveTheirNumbersAndTheMap() {
		// With a city already stored, the screen loads that city's stations; the next test covers
		// the case with no stored city.
		SystemPreferences.save("key_selected_city", "北京市");
		Activity stations = Robolectric.buildActivity(WorkstationActivity.class, fromMore(STATION)).setup().get();
		assertEquals("北京市", text(stations.getWindow().getDecorView(), R.id.city_name));
		ListView list = loaded(stations, R.id.workstaion_lv, 2);
		// Index 1 in the wrapped adapter is the second of the two rows, which is the one clicked
		// below.
		View first = row(list, 1);
		assertEquals("朝阳联络站", text(first, R.id.workstation_name));
		assertEquals("朝阳区湖畔路1号", text(first, R.id.workstation_address));

		// a tap lists the numbers and the map: a number is called, the map shows the station
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		// Of the dialog's three items, index 2 is the map entry, and the call checked below comes
		// from index 1.
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, numbers.getListView().getAdapter().getCount());
		assertEquals("地图导航", numbers.getListView().getAdapter().getItem(2));
		// Choosing index 1 must start ACTION_CALL with a tel: URI for that station's number.
		shadowOf(numbers).clickOnItem(1);
		Intent call = shadowOf(stations).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		// The row is tapped again so that the map choice is made on a fresh dialog, the latest one
		// shown.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent map = shadowOf(stations).getNextStartedActivity();
		assertEquals(MapMarkerActivity.class.getName(), map.getComponent().getClassName());
		// A default of 0 makes a missing extra fail; the 1e-9 tolerance absorbs rounding of the
		// stored coordinate.
		assertEquals(39.95, map.getDoubleExtra(MapMarkerActivity.EXTRA_LAT, 0), 1e-9);
	}

	@Test
	public void withoutAStoredCityTheCityListOpensAndItsChoiceFiltersTheStations() {
		// Removing the key makes the screen start CityListActivity while it is being created.
		SystemPreferences.remove("key_selected_city");
		WorkstationActivity stations = Robolectric.buildActivity(WorkstationActivity.class, fromMore(STATION)).setup()
				.get();
		Intent cities = shadowOf(stations).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), cities.getComponent().getClassName());
		// Before any city is chosen the list holds three stations, more than the one row the
		// chosen city yields below.
		loaded(stations, R.id.workstaion_lv, 3);

		// receiveResult hands the city list's answer back to the activity's result handler; the
		// list must then reload down to that city's single station.
		shadowOf(stations).receiveResult(cities, Activity.RESULT_OK, new Intent().putExtra("city", "上海市"));
		ListView list = loaded(stations, R.id.workstaion_lv, 1);
		assertEquals("浦东联络站", text(row(list, 0), R.id.workstation_name));
		assertEquals("上海市", text(stations.getWindow().getDecorView(), R.id.city_name));
	}

	@Test
	public void feedbackNeedsALoginChecksItsFieldsAndIsSent() {
		// a login gives the user the mobile the account submitted for authentication
		User applicant = login("feedbacker", "13900000015");
		// The real name, ID number and Base64 password are filled in so approveUser accepts the
		// account; login below types the plain password.
		applicant.setRealName("李四");
		applicant.setIdcard("110101199001011234");
		applicant.setPassword(UsualStringTools.encodeBase64("secret"));
		Backend.Answer applied = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).approveUser(applicant, applied);
		assertNull(applied.await().failure);
		// Signing out makes the feedback tile route to LoginActivity instead of the feedback form.
		InformationJobsTest.signOut();

		Intent login = fromMore(FEEDBACK);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((TextView) loginScreen.findViewById(R.id.edit_login_name)).setText("13900000015");
		((TextView) loginScreen.findViewById(R.id.edit_login_pass)).setText("secret");
		// Logging in through the screen's own button; the wait then polls the application until it
		// reports a logged-in user.
		loginScreen.findViewById(R.id.btn_login).performClick();
		Backend.await(() -> HappyFishingApplication.getInstance_2().isLogin());

		// The same tile, now with a user logged in, must open the feedback form.
		Intent intent = fromMore(FEEDBACK);
		assertEquals(ChannelFeedbackAcitivty.class.getName(), intent.getComponent().getClassName());
		Activity feedback = Robolectric.buildActivity(ChannelFeedbackAcitivty.class, intent).setup().get();
		assertEquals("prefilled from the user", "13900000015", text(feedback.getWindow().getDecorView(),
				R.id.feedback_mobile));
		((TextView) feedback.findViewById(R.id.feedback_name)).setText("Li");

		// the content is required
		feedback.findViewById(R.id.head_right_bt).performClick();
		// Lets anything the click posted to the main looper run before the field error is read.
		ShadowLooper.idleMainLooper();
		assertEquals("反馈信息不能为空", ((TextView) feedback.findViewById(R.id.feedback_content)).getError().toString());
		// The form stays open, so nothing is sent while the content is empty.
		assertFalse(feedback.isFinishing());

		((TextView) feedback.findViewById(R.id.feedback_content)).setText("More stations in the south, please");
		feedback.findViewById(R.id.head_right_bt).performClick();
		// The form finishes once the backend accepts the feedback, and only then is the toast
		// checked.
		Backend.await(feedback::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leaderboardRanksTheUsersByScore() {
		UserContentProvideImpl provide = new UserContentProvideImpl(RuntimeEnvironment.getApplication());
		Backend.Answer first = new Backend.Answer();
		provide.register("steady", "13900000016", null, "secret", first);
		assertNull(first.await().failure);
		Backend.Answer second = new Backend.Answer();
		provide.register("champion", "13900000017", null, "secret", second);
		assertNull(second.await().failure);
		Backend.Answer loggedIn = new Backend.Answer();
		provide.login("13900000017", com.alreno.HappyFishing.utils.UsualStringTools.encodeBase64("secret"), null,
				loggedIn);
		// The user id comes from the login answer, because the register answers are only checked
		// for failure.
		long champion = ((User) loggedIn.await().success).getId();
		Backend.Answer scored = new Backend.Answer();
		// Only the second user gets a score (5), so the first stays at 0 and the ranking must
		// place the second above.
		provide.updateScore(String.valueOf(champion), "5", scored);
		assertNull(scored.await().failure);

		Activity board = Robolectric.buildActivity(LeaderboardActivity.class, fromMore(SCORE)).setup().get();
		// A count of -1 waits for any row, because the number of users the board holds is not
		// fixed here.
		ListView list = loaded(board, R.id.refresh_lv, -1);
		View top = row(list, 0);
		assertEquals("champion", text(top, R.id.name));
		assertEquals("5分", text(top, R.id.leaderboard));
		// The next row shows 0分, so users without points rank below the scored one.
		assertEquals("0分", text(row(list, 1), R.id.leaderboard));
	}

	@Test
	public void channelProgrammeAndVideoTilesOpenTheirScreens() {
		// The three arrays are parallel: index i pairs a tile with the screen it opens and the
		// title that screen shows.
		Class<?>[] screens = { ChannelActivity.class, ProgramActivity.class, MoreVideoActivity.class };
		String[] titles = { "频道公告", "节目单", "回忆视频" };
		int[] tiles = { CHANNEL, PLAYBILL, VIDEO };
		for (int i = 0; i < tiles.length; i++) {
			Intent intent = fromMore(tiles[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// asSubclass satisfies buildActivity's Activity type bound for the Class<?> taken from
			// the array.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertEquals(titles[i], text(screen.getWindow().getDecorView(), R.id.head_center_title));
		}
	}

	@Test
	public void settingsSwitchImagesCheckForUpdatesClearTheCacheAndShowAbout() throws Exception {
		Intent intent = fromMore(SETTING);
		assertEquals(SettingPreferenceActivity.class.getName(), intent.getComponent().getClassName());
		PreferenceActivity settings = Robolectric.buildActivity(SettingPreferenceActivity.class, intent).setup().get();
		ListView prefs = settings.getListView();

		// images load on a mobile network until the switch is turned off
		CheckBoxPreference loadImages = (CheckBoxPreference) prefs.getAdapter().getItem(0);
		// The switch starts checked and AppBaseConfig agrees; one click must flip both the
		// preference and the config value.
		assertTrue(loadImages.isChecked());
		assertTrue(AppBaseConfig.isLoadImage(settings));
		prefs.performItemClick(null, 0, 0);
		assertFalse(loadImages.isChecked());
		assertFalse(AppBaseConfig.isLoadImage(settings));

		// Position 1 checks for updates; with no update properties set, the result is the
		// no-update toast.
		prefs.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		// These properties make the check report version 1.0.1 with this text; the finally block
		// clears them even if the click throws, so they do not reach other tests.
		System.setProperty("happyfishing.update.version", "1.0.1");
		System.setProperty("happyfishing.update.text", "新增钓点地图");
		try {
			prefs.performItemClick(null, 1, 1);
			ShadowLooper.idleMainLooper();
		} finally {
			System.clearProperty("happyfishing.update.version");
			System.clearProperty("happyfishing.update.text");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0.1", shadowOf(update).getTitle().toString());
		assertEquals("新增钓点地图", shadowOf(update).getMessage().toString());

		// mkdirs creates the cache directory in case it does not exist yet, so the empty file can
		// be written.
		File cached = new File(SDCardUtil.getDiskCacheDir(settings), "old.dat");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		// Position 4 asks for confirmation; choosing item 0 must delete the cached file.
		prefs.performItemClick(null, 4, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertFalse(cached.exists());

		// Position 3 opens the about screen, whose version label and text are then checked.
		prefs.performItemClick(null, 3, 3);
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		View aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get().getWindow()
				.getDecorView();
		assertTrue(text(aboutScreen, R.id.app_version).startsWith("软件版本:"));
		assertTrue(text(aboutScreen, R.id.about_text).length() > 0);
	}

	@Test
	public void userAgreementShowsItsText() {
		// A plain Activity serves as the caller, since launch takes any Activity and starts the
		// agreement from it.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		UserAgreementAcitivity.launch(from);
		Intent intent = shadowOf(from).getNextStartedActivity();
		View agreement = Robolectric.buildActivity(UserAgreementAcitivity.class, intent).setup().get().getWindow()
				.getDecorView();
		assertEquals("用户协议", text(agreement, R.id.head_center_title));
		String shown = text(agreement, R.id.user_agreement_text);
		// More than 20 characters and no '<' means the text is shown with any markup already
		// rendered, not raw.
		assertTrue(shown.length() > 20 && !shown.contains("<"));
	}

	/** Taps a tile of the More grid and returns the screen it starts. */
	private static Intent fromMore(int tile) {
		// A new MoreActivity for each call keeps intents started by earlier taps out of the
		// result.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.gridView);
		// Position and id are both the tile index, matching the constants declared above.
		grid.performItemClick(null, tile, tile);
		Intent next = shadowOf(more).getNextStartedActivity();
		// A tile that starts nothing gives null here and fails at this point.
		assertNotNull(next);
		return next;
	}

	/** Waits until the screen's list holds rows (count of them, or any for -1) and returns it. */
	private static ListView loaded(Activity activity, int id, int count) {
		ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		// For example, count 3 waits until exactly three rows are present, while -1 only waits for
		// the first row.
		Backend.await(() -> count < 0 ? rows(list).getCount() > 0 : rows(list).getCount() == count);
		return list;
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwrapping the header adapter makes indices count data rows only, so index 0 is the
		// first item even when the list has a header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	private static View row(ListView list, int i) {
		// A null convertView inflates a fresh row view from the adapter, separate from any row on
		// screen.
		return rows(list).getView(i, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
