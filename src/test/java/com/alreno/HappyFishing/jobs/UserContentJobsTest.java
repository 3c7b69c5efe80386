package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.bulk.BulkDetailsFragmentActivity;
import com.alreno.HappyFishing.activity.finshpoint.FinshPointDetailsActivity;
import com.alreno.HappyFishing.activity.finshpoint.TackleShopDetailsActivity;
import com.alreno.HappyFishing.activity.information.ActivitiesDetailActivity;
import com.alreno.HappyFishing.activity.information.InformationDetailActivity;
import com.alreno.HappyFishing.activity.user.FriendDetailAcitivity;
import com.alreno.HappyFishing.activity.user.ParticipateActivitiesPeopleActivity;
import com.alreno.HappyFishing.activity.user.ParticipateCommentsPeopleActivity;
import com.alreno.HappyFishing.activity.user.UserCollectionActivity;
import com.alreno.HappyFishing.activity.user.UserHistoryActivity;
import com.alreno.HappyFishing.activity.user.UserMyCommentsActivity;
import com.alreno.HappyFishing.activity.user.UserMyReleaseActivity;
import com.alreno.HappyFishing.activity.user.UserParticipateActivitiesActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.user.UserRelaseActivitysFragment;
import com.alreno.HappyFishing.fragment.user.UserRelaseFishingPointFragment;
import com.alreno.HappyFishing.fragment.user.UserRelaseTackleShopFragment;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.History;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.services.impl.UserHistoryServiceImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.model.Geo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** USER tab: my favourites, my comments, what I published and joined, browsing history. */
@RunWith(RobolectricTestRunner.class)
public class UserContentJobsTest extends ScreenJobs {

	@Before
	public void freshTabs() {
		// the release screen's shared tabs start afresh, as in a new process
		UserRelaseActivitysFragment.release();
		UserRelaseFishingPointFragment.release();
		UserRelaseTackleShopFragment.release();
	}

	@Test
	public void favouritesOfEachKindAreListedAndOpenTheirDetail() {
		User me = login("collector", "13700000001");
		String act = activity(me, "Weekend carp day"), point = point(me, "Willow bank"), shop = shop(me, "Rod corner"),
				tuan = tuan(me, "Hooks pack");
		// The number passed is the kind of the favourite, in the order the tabs are checked below:
		// 2 with the activity, 6 with the article, 5 with the group buy, 3 with the point and 4
		// with the shop.
		favourite(me, act, 2);
		// Article "1" is not created by this test; it must already exist with the title 春季开钓指南,
		// which names[1] expects.
		favourite(me, "1", 6);
		favourite(me, tuan, 5);
		favourite(me, point, 3);
		favourite(me, shop, 4);

		Activity screen = Robolectric.buildActivity(UserCollectionActivity.class,
				new Intent(app(), UserCollectionActivity.class)).setup().get();
		// Parallel arrays indexed by tab: radio, list id, title, detail class and id; the first
		// two tabs share one list view.
		int[] radios = { R.id.rodio_btn0, R.id.rodio_btn1, R.id.rodio_btn2, R.id.rodio_btn3, R.id.rodio_btn4 };
		int[] lists = { R.id.userCollectionInformation_lv, R.id.userCollectionInformation_lv, R.id.userCollectionBulk_lv,
				R.id.userCollectionCatchsome_lv, R.id.userCollectionFishshop_lv };
		String[] names = { "Weekend carp day", "春季开钓指南", "Hooks pack", "Willow bank", "Rod corner" };
		Class<?>[] details = { ActivitiesDetailActivity.class, InformationDetailActivity.class,
				BulkDetailsFragmentActivity.class, FinshPointDetailsActivity.class, TackleShopDetailsActivity.class };
		String[] ids = { act, "1", tuan, point, shop };
		for (int i = 0; i < radios.length; i++) {
			screen.findViewById(radios[i]).performClick();
			ListView list = shownList(screen, lists[i]);
			// Each tab lists exactly one favourite, compared through List.toString, for example
			// "[Hooks pack]".
			assertEquals("[" + names[i] + "]", rows(list, R.id.favorites_title).toString());
			click(list, 0);
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(details[i].getName(), opened.getComponent().getClassName());
			// Each detail reads its id under its own extra key; get and String.valueOf accept the
			// id whether it was stored as a string or a number.
			assertEquals(ids[i], String.valueOf(opened.getExtras().get(
					new String[] { "actId", "newsId", "id", "fpID", "fishTackleID" }[i])));
		}
		screen.finish();
	}

	@Test
	public void myCommentsOnPointsAndShopsAreListedAndOpenTheirPlace() {
		User other = login("neighbour", "13700000002");
		String point = point(other, "Reed pond"), shop = shop(other, "Bait house");
		// A comment by another user on the same point must not appear in my list.
		comment(other, point, AppConfig.ObjectType.Fishingpoiont, "Not mine");
		User me = login("reviewer", "13700000003");
		comment(me, point, AppConfig.ObjectType.Fishingpoiont, "Deep water");
		comment(me, shop, AppConfig.ObjectType.TackleShop, "Fair prices");

		Activity screen = Robolectric.buildActivity(UserMyCommentsActivity.class,
				new Intent(app(), UserMyCommentsActivity.class)).setup().get();
		// The first tab shows my comments on points.
		ListView list = shownList(screen, R.id.userCollectionInformation_lv);
		assertEquals("only my own", "[Deep water]", rows(list, R.id._name).toString());
		click(list, 0);
		assertEquals(point, shadowOf(screen).getNextStartedActivity().getStringExtra("fpID"));

		// Radio 4 switches the same list view to comments on shops.
		screen.findViewById(R.id.rodio_btn4).performClick();
		list = shownList(screen, R.id.userCollectionInformation_lv);
		assertEquals("[Fair prices]", rows(list, R.id._name).toString());
		click(list, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(TackleShopDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(shop, opened.getStringExtra("fishTackleID"));
		screen.finish();
	}

	@Test
	public void whatIPublishedIsListedByKindAndOpensItsDetail() {
		User me = login("publisher", "13700000004");
		activity(me, "Night fishing");
		String point = point(me, "Stone bridge"), shop = shop(me, "Line and hook");

		Activity screen = Robolectric.buildActivity(UserMyReleaseActivity.class,
				new Intent(app(), UserMyReleaseActivity.class)).setup().get();
		// Activities are the tab shown first.
		ListView list = shownList(screen, R.id.user_release_lv);
		assertEquals("[Night fishing]", rows(list, R.id.release_activities_title).toString());
		click(list, 0);
		assertEquals(ActivitiesDetailActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.rodio_btn3).performClick();
		list = shownList(screen, R.id.user_release_lv);
		assertEquals("[Stone bridge]", rows(list, R.id.catchsome_title).toString());
		click(list, 0);
		assertEquals(point, shadowOf(screen).getNextStartedActivity().getStringExtra("fpID"));

		screen.findViewById(R.id.rodio_btn4).performClick();
		list = shownList(screen, R.id.user_release_lv);
		assertEquals("[Line and hook]", rows(list, R.id.catchsome_title).toString());
		click(list, 0);
		assertEquals(shop, shadowOf(screen).getNextStartedActivity().getStringExtra("fishTackleID"));
		screen.finish();
	}

	@Test
	public void pullingUpMyPointsLoadsTheOlderPage() {
		User me = login("prolific", "13700000011");
		// Sixteen points is one more than the 15 rows the first page shows, so the pull has
		// exactly one older point left to load.
		for (int i = 1; i <= 16; i++) {
			point(me, "Spot " + i);
		}
		Activity screen = Robolectric.buildActivity(UserMyReleaseActivity.class,
				new Intent(app(), UserMyReleaseActivity.class)).setup().get();
		screen.findViewById(R.id.rodio_btn3).performClick();
		ListView list = shownList(screen, R.id.user_release_lv);
		assertEquals(15, rows(list, R.id.catchsome_title).size());
		pull((PullToRefreshListView) screen.findViewById(R.id.user_release_lv), false);
		// Waiting for more than 15 rows; afterwards the newest, Spot 16, is first and the oldest,
		// Spot 1, is the sixteenth.
		Backend.await(() -> rows(list, R.id.catchsome_title).size() > 15);
		List<String> shown = rows(list, R.id.catchsome_title);
		assertEquals("Spot 16", shown.get(0));
		assertEquals("the oldest at the end", "Spot 1", shown.get(15));
		screen.finish();
	}

	@Test
	public void theCommentsAndWhoJoinedMyActivityOpenFromItsRow() {
		User me = login("organiser", "13700000005");
		String act = activity(me, "River cleanup");
		User guest = login("guest", "13700000006");
		Backend.Answer joined = new Backend.Answer();
		// The guest joins under the display name Zhang San, which the participants list must show
		// below.
		new ActivitiesContentProvideImpl(app()).joinActivities(String.valueOf(guest.getId()), act, "13700000006", "Zhang San",
				joined);
		assertNull(joined.await().failure);
		// The guest's login switched the current user, so the organiser is signed in again before
		// opening their own list.
		signIn("13700000005");

		Activity mine = Robolectric.buildActivity(UserMyReleaseActivity.class,
				new Intent(app(), UserMyReleaseActivity.class)).setup().get();
		ListView list = shownList(mine, R.id.user_release_lv);
		// The position after the headers is the first data row; its buttons are tapped on this
		// detached copy.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.release_see_comments).performClick();
		Intent comments = shadowOf(mine).getNextStartedActivity();
		assertEquals(act, comments.getStringExtra("commentObjId"));
		Activity commentList = Robolectric.buildActivity(ParticipateCommentsPeopleActivity.class, comments).setup().get();
		assertEquals("评论列表", ((TextView) commentList.findViewById(R.id.head_center_title)).getText().toString());
		assertPullEnds((PullToRefreshListView) commentList.findViewById(R.id.pcp_lv));
		row.findViewById(R.id.release_see_people).performClick();
		Intent people = shadowOf(mine).getNextStartedActivity();
		// The release screen is finished only after the last intent it started has been read from
		// it.
		mine.finish();
		assertEquals(act, people.getStringExtra("actId"));

		Activity screen = Robolectric.buildActivity(ParticipateActivitiesPeopleActivity.class, people).setup().get();
		list = shownList(screen, R.id.pcp_lv);
		assertEquals("[Zhang San]", rows(list, R.id.user_nick).toString());
		click(list, 0);
		assertEquals(FriendDetailAcitivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activitiesIJoinedAreListedAndOpenTheirDetail() {
		User host = login("club", "13700000008");
		String act = activity(host, "Autumn contest");
		// A second activity that is never joined must be absent from the joined list.
		activity(host, "Not joined");
		User me = login("member", "13700000009");
		Backend.Answer joined = new Backend.Answer();
		new ActivitiesContentProvideImpl(app()).joinActivities(String.valueOf(me.getId()), act, "13700000009", "member", joined);
		assertNull(joined.await().failure);

		Activity screen = Robolectric.buildActivity(UserParticipateActivitiesActivity.class,
				new Intent(app(), UserParticipateActivitiesActivity.class)).setup().get();
		ListView list = shownList(screen, R.id.userparticipate_lv);
		assertEquals("[Autumn contest]", rows(list, R.id.info_title).toString());
		click(list, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		// This detail is handed the whole Activities object as a serializable extra, not just an
		// id.
		assertEquals(act, String.valueOf(((Activities) opened.getSerializableExtra("activities")).getActivitiesId()));
	}

	@Test
	public void visitedDetailsAreInTheHistoryWhereOneIsDeletedAndAllCleared() {
		UserHistoryServiceImpl.getInstance(app()).clearHistory(); // as a logout leaves it
		User me = login("visitor", "13700000010");
		String point = point(me, "Old mill"), shop = shop(me, "Float shop");
		// Opening a detail records it in the local history once its data has arrived; each await
		// waits for the count to grow.
		Robolectric.buildActivity(FinshPointDetailsActivity.class,
				new Intent(app(), FinshPointDetailsActivity.class).putExtra("fpID", point)).setup();
		Backend.await(() -> history().size() == 1);
		Robolectric.buildActivity(TackleShopDetailsActivity.class,
				new Intent(app(), TackleShopDetailsActivity.class).putExtra("fishTackleID", shop)).setup();
		Backend.await(() -> history().size() == 2);

		Activity screen = Robolectric.buildActivity(UserHistoryActivity.class,
				new Intent(app(), UserHistoryActivity.class)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.user_history_lv);
		// Newest first: the shop opened second is on top, and each row carries its kind label.
		assertEquals("[Float shop, Old mill]", rows(list, R.id.title).toString());
		assertEquals("[钓具店, 钓点]", rows(list, R.id.type).toString());
		// Row 1 is the older point.
		click(list, 1);
		assertEquals(point, shadowOf(screen).getNextStartedActivity().getStringExtra("fpID"));

		// Long-pressing row 0, the shop, and confirming deletes just that entry.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[Old mill]", rows(list, R.id.title).toString());

		// The header button clears everything after a confirmation; both the list and the stored
		// history end up empty.
		screen.findViewById(R.id.head_right_bt).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("the list shows the cleared history", 0, list.getAdapter().getCount());
		assertEquals(0, history().size());

		// opened by id, an activity and an article are recorded once they arrive
		Robolectric.buildActivity(ActivitiesDetailActivity.class,
				new Intent(app(), ActivitiesDetailActivity.class).putExtra("actId", activity(me, "Dawn meet"))).setup();
		Robolectric.buildActivity(InformationDetailActivity.class,
				new Intent(app(), InformationDetailActivity.class).putExtra("newsId", "1")).setup();
		Backend.await(() -> history().size() == 2);
	}

	// ------------------------------------------------------------------ helpers

	private static User signIn(String mobile) {
		// Logs in by mobile with "secret" Base64-encoded, then signs in the user the backend
		// returns.
		Backend.Answer loggedIn = new Backend.Answer();
		new UserContentProvideImpl(app()).login(mobile, UsualStringTools.encodeBase64("secret"), null, loggedIn);
		return signIn((User) loggedIn.await().success);
	}

	/**
	 * One fixed address shared by every record these helpers create.
	 */
	private static Geo geo() {
		Geo geo = new Geo();
		geo.setProvince("浙江省");
		geo.setCity("杭州市");
		geo.setAddress("西湖路1号");
		return geo;
	}

	/** Published as the publish screen does; its id from my list. */
	private static String activity(User me, String title) {
		Activities a = new Activities();
		a.setTitle(title);
		a.setContent("Bring bait");
		a.setGeo(geo());
		// Start and end fall tomorrow, so the activity is still upcoming whatever day the test
		// runs.
		a.setStartTime(LocalDate.now().plusDays(1) + " 08:00");
		a.setEndTime(LocalDate.now().plusDays(1) + " 18:00");
		ActivitiesContentProvideImpl provide = new ActivitiesContentProvideImpl(app());
		Backend.Answer added = new Backend.Answer();
		provide.addActivities(a, null, "1", String.valueOf(me.getId()), added);
		assertNull(added.await().failure);
		Backend.Answer mine = new Backend.Answer();
		provide.getMyActList(String.valueOf(me.getId()), 1, 0, "0", 15, mine);
		// Index 0 is taken as the record just added, which holds while my list comes newest first,
		// as the pull-up test asserts for points.
		return String.valueOf(((List<Activities>) mine.await().success).get(0).getActivitiesId());
	}

	/**
	 * The same pattern as activity: add, then read back the first of my points to learn the id the
	 * backend assigned.
	 */
	private static String point(User me, String name) {
		FishingPoint p = new FishingPoint();
		p.setName(name);
		p.setType("0");
		p.setGeo(geo());
		p.setFishSituation("carp");
		p.setCost("free");
		p.setDescribe("A quiet bank");
		p.setImages(new ArrayList<String>());
		FishingPointContentProvideImpl provide = new FishingPointContentProvideImpl(app());
		Backend.Answer added = new Backend.Answer();
		provide.addFishingPoint(String.valueOf(me.getId()), 1, p, added);
		assertNull(added.await().failure);
		Backend.Answer mine = new Backend.Answer();
		provide.getMyPointList(String.valueOf(me.getId()), "1", 1, 0, 15, mine);
		return String.valueOf(((List<FishingPoint>) mine.await().success).get(0).getPointId());
	}

	private static String shop(User me, String name) {
		TackleShop s = new TackleShop();
		s.setName(name);
		s.setType("0");
		s.setGeo(geo());
		s.setContact("Wang");
		s.setTel("13700009999");
		s.setDescribe("Rods and lines");
		s.setImages(new ArrayList<String>());
		TackleShopContentProvideImpl provide = new TackleShopContentProvideImpl(app());
		Backend.Answer added = new Backend.Answer();
		provide.addTackleShop(String.valueOf(me.getId()), 0, s, added);
		assertNull(added.await().failure);
		Backend.Answer mine = new Backend.Answer();
		provide.getMyShopList(String.valueOf(me.getId()), "0", 1, 0, 15, mine);
		// Shops expose their id through getPointId as well.
		return String.valueOf(((List<TackleShop>) mine.await().success).get(0).getPointId());
	}

	private static String tuan(User me, String title) {
		Bulk bulk = new Bulk();
		bulk.setTuanTitle(title);
		bulk.setTuanContent("Ten hooks");
		bulk.setPrice(10);
		bulk.setDiscountPrice(8);
		bulk.setBeginTime(LocalDate.now().toString());
		// Begins today and ends in a week, so the group buy is current whenever the test runs.
		bulk.setEndTime(LocalDate.now().plusDays(7).toString());
		bulk.setImages(new ArrayList<String>());
		bulk.setGeo(geo());
		TuanContentProvideImpl provide = new TuanContentProvideImpl(app());
		Backend.Answer added = new Backend.Answer();
		provide.addTuan(String.valueOf(me.getId()), "0", bulk, added);
		assertNull(added.await().failure);
		Backend.Answer mine = new Backend.Answer();
		provide.getMyTuanList(String.valueOf(me.getId()), 0, "", 1, 0, 15, mine);
		return String.valueOf(((List<Bulk>) mine.await().success).get(0).getId());
	}

	/** As the detail screens' favourite button. */
	private static void favourite(User me, String id, int type) {
		Backend.Answer added = new Backend.Answer();
		new FavroiteContentProvideImpl(app()).addFavroite(String.valueOf(me.getId()), id, String.valueOf(type), added);
		assertNull(added.await().failure);
	}

	private static void comment(User me, String id, AppConfig.ObjectType type, String text) {
		Backend.Answer added = new Backend.Answer();
		// The comment is added with the fixed "4.0" argument, and a failure stops the test at
		// once.
		new CommentContentProvideImpl(app()).addComment(String.valueOf(me.getId()), id, type, text, "4.0", added);
		assertNull(added.await().failure);
	}

	private static List<History> history() {
		// Read from the local history store on the device, not from the backend.
		return UserHistoryServiceImpl.getInstance(app()).queryAllHistory();
	}

	/** The list a screen shows, once its first load has come back. */
	private static ListView shownList(Activity screen, int id) {
		// Idling first runs any load the screen posted to the main thread before the polling
		// starts.
		ShadowLooper.idleMainLooper();
		Backend.await(() -> {
			View v = screen.findViewById(id);
			ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
			// Done only once the adapter holds more positions than its header and footer views,
			// that is, at least one data row; a null list or adapter keeps the wait going.
			return list != null && list.getAdapter() != null
					&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		View v = screen.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The text each row shows in the view textId. */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Rows without that text view, such as headers and footers, are left out, so only rows
			// of that layout are counted.
			TextView text = row == null ? null : (TextView) row.findViewById(textId);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** Taps the row'th data row (after any header rows). */
	private static void click(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		// Passes a freshly built row view and the adapter's own id, so a listener that reads
		// either gets real values.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
