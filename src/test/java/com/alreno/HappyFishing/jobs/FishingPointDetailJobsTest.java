/*
 * Robolectric tests that publish a fishing spot or tackle shop through the app's own content
 * providers, then open its details screen by id and drive that screen's views. Each test first
 * calls login(), which registers a new account numbered by the users counter and signs it in.
 * publishSpot or publishShop then adds a record for that owner and reads the owner's list back to
 * learn the new id. spot() and shop() start the matching activity with that id as a string extra
 * and wait until its loading view is gone. Asynchronous answers and toasts are waited for with
 * Backend.await, and toasts are read through ShadowToast.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.finshpoint.AddCommentFishPointActivity;
import com.alreno.HappyFishing.activity.finshpoint.CommentFishPointActivity;
import com.alreno.HappyFishing.activity.finshpoint.FinshPointDetailsActivity;
import com.alreno.HappyFishing.activity.finshpoint.FinshPointErrorCorrectionActivity;
import com.alreno.HappyFishing.activity.finshpoint.TackleShopDetailsActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.NearFriendsActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.activity.map.MapMarkerActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A spot's and a shop's details and what the bottom buttons do: check-in, favourite, correction, comments, share. */
@RunWith(RobolectricTestRunner.class)
public class FishingPointDetailJobsTest extends ScreenJobs {
	/**
	 * Account counter for login(): it is incremented before use, so the first account is "angler1"
	 * with mobile "13700000001". Each later call gets a new name and number, so registrations do
	 * not clash.
	 */
	private static int users;

	@Test
	public void aSpotOpenedByIdShowsItsDetails() {
		// The expected texts are the values publishSpot sets. The address row shows geo()'s
		// address, which is the city followed by the street. The waters label is what the screen
		// derives from type "1".
		Activity screen = spot(publishSpot(login()));
		assertEquals("Willow Bank", text(screen, R.id.finshpoint_details_title));
		assertEquals("30元/天", text(screen, R.id.catchsome_price));
		assertEquals("收费钓场", text(screen, R.id.finshpoint_details_waters));
		assertEquals("carp, crucian", text(screen, R.id.finshpoint_details_YuQing));
		assertEquals("北京市 Willow Road 8", text(screen, R.id.finshpoint_details_address_text));
		assertEquals("Li", text(screen, R.id.finshpoint_details_contact));
		assertEquals("010-5550100", text(screen, R.id.finshpoint_details_tel_text));
	}

	@Test
	public void aShopShowsItsContactAndPhoneApart() {
		// The shop screen reuses the spot layout's ids: the fish-situation row gets a shop-size
		// label and shows shopSize.
		Activity screen = shop(publishShop(login()));
		assertEquals("Reel House", text(screen, R.id.finshpoint_details_title));
		assertEquals("Wang", text(screen, R.id.finshpoint_details_contact));
		assertEquals("010-5550123", text(screen, R.id.finshpoint_details_tel_text));
		assertEquals("钓具店规模：", text(screen, R.id.finshpoint_yuqing_tv));
		assertEquals("large", text(screen, R.id.finshpoint_details_YuQing));
	}

	@Test
	public void theAddressOpensTheMapAndThePhoneRowOffersTheNumberToCall() {
		Activity screen = spot(publishSpot(login()));
		// Tapping the address row must start the map activity.
		screen.findViewById(R.id.finshpoint_details_address).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapMarkerActivity.class.getName(), map.getComponent().getClassName());

		// The phone row is checked on both the spot and a shop screen. Item 0 of the dialog is
		// taken as the number. Both numbers, "010-5550100" and "010-5550123", share the prefix
		// "010-55501", so one startsWith check covers both screens.
		for (Activity details : new Activity[] { screen, shop(publishShop(login())) }) {
			details.findViewById(R.id.finshpoint_details_tel).performClick();
			AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(numbers).clickOnItem(0);
			Intent call = shadowOf(details).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertTrue(call.getData().toString(), call.getData().toString().startsWith("tel:010-55501"));
		}
	}

	@Test
	public void checkingInNeedsALoginAndScoresOnceADay() {
		User user = login();
		long spot = publishSpot(user);
		// The spot is published while signed in, then the user signs out. Tapping check-in with no
		// user must start LoginActivity instead of checking in.
		logout();
		Activity screen = spot(spot);
		screen.findViewById(R.id.finshpoint_rodio_btn0).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// After the same user signs back in, check-in is tapped twice, and each tap must show the
		// success toast. The reset clears the latest toast, so the second wait cannot pass on the
		// first tap's toast.
		signIn(user);
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.finshpoint_rodio_btn0).performClick();
			Backend.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		// Two check-ins on the same day must leave both the score and the check-in count at 1.
		Backend.await(() -> userInfo(user).getUserscore() == 1);
		assertEquals(1, userInfo(user).getCheckTimes());
	}

	@Test
	public void favouritingTogglesAndIsCountedOnTheSpot() {
		long spot = publishSpot(login());
		Activity screen = spot(spot);
		CompoundButton favourite = (CompoundButton) screen.findViewById(R.id.finshpoint_rodio_btn2);
		favourite.performClick();
		Backend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourite.isChecked());
		// The favourite count is read from a freshly opened screen for the same id, so it reflects
		// the stored count rather than the button's local state.
		assertEquals("1", text(spot(spot), R.id.finshpoint_details_come));

		favourite.performClick();
		Backend.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favourite.isChecked());
		assertEquals("0", text(spot(spot), R.id.finshpoint_details_come));
	}

	@Test
	public void aCorrectionIsSentOnlyWithText() {
		Activity screen = shop(publishShop(login()));
		screen.findViewById(R.id.finshpoint_rodio_btn3).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FinshPointErrorCorrectionActivity.class.getName(), next.getComponent().getClassName());
		// The correction screen is built from the exact intent the details screen started, so it
		// receives the same extras.
		Activity correction = Robolectric.buildActivity(FinshPointErrorCorrectionActivity.class, next).setup().get();
		Button send = (Button) correction.findViewById(R.id.error_btn);
		EditText text = (EditText) correction.findViewById(R.id.error_content);
		// Typing and then clearing tests the button's state after a change back to empty, not just
		// its state on opening.
		text.setText("x");
		text.setText("");
		assertFalse("an empty report can't be sent", send.isEnabled());

		text.setText("The shop moved to No. 12");
		send.performClick();
		Backend.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(correction.isFinishing());
	}

	@Test
	public void commentsAreReadAndAnEmptyOneCantBeSent() {
		long spot = publishSpot(login());
		Activity screen = spot(spot);
		screen.findViewById(R.id.finshpoint_rodio_btn1).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The controller is kept so the test can pause and resume this screen after a comment is
		// added.
		ActivityController<CommentFishPointActivity> shown = Robolectric.buildActivity(CommentFishPointActivity.class, next).setup();
		Activity comments = shown.get();
		assertEquals("Willow Bank", text(comments, R.id.head_center_title));
		PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.commentPullToRefreshListView);
		ListView lv = list.getRefreshableView();
		// The empty view gains tip_text once the load has answered. The assertion that follows
		// confirms the answer had no rows.
		Backend.await(() -> lv.getEmptyView() != null && lv.getEmptyView().findViewById(R.id.tip_text) != null);
		assertEquals(0, rows(list).getCount());

		comments.findViewById(R.id.head_right_bt).performClick();
		next = shadowOf(comments).getNextStartedActivity();
		assertEquals(AddCommentFishPointActivity.class.getName(), next.getComponent().getClassName());
		Activity add = Robolectric.buildActivity(AddCommentFishPointActivity.class, next).setup().get();
		Button send = (Button) add.findViewById(R.id.add_comments_btn);
		assertFalse("nothing written yet", send.isEnabled());
		((RatingBar) add.findViewById(R.id.add_comment_fishpoint_ratingBar)).setRating(4);
		((EditText) add.findViewById(R.id.add_comments_edt)).setText("Good bank, deep water");
		send.performClick();
		Backend.await(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());

		// Pausing and resuming the comment list makes it load again. The wait then expects exactly
		// the one new row, with its text and its rating of 4.
		shown.pause().resume();
		Backend.await(() -> rows(list).getCount() == 1);
		View row = rows(list).getView(0, null, lv);
		assertEquals("Good bank, deep water", ((TextView) row.findViewById(R.id.comment_text)).getText().toString());
		assertEquals(4, ((RatingBar) row.findViewById(R.id.comment_level)).getRating(), 0);
	}

	@Test
	public void sharingAndNearbyAnglersStartFromTheSpot() {
		User user = login();
		Activity screen = spot(publishSpot(user));
		screen.findViewById(R.id.finshpoint_rodio_btn4).performClick();
		// Running the main looper delivers the share outcome, which must be the cancelled toast.
		ShadowLooper.idleMainLooper();
		assertEquals("the stand-in user cancels", "分享已取消", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.head_right_bt).performClick();
		Intent near = shadowOf(screen).getNextStartedActivity();
		assertEquals(NearFriendsActivity.class.getName(), near.getComponent().getClassName());
		// The extras must equal the spot's coordinates from geo(), 39.95 and 116.37, with a
		// tolerance of 1e-9.
		assertEquals(39.95, near.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.37, near.getDoubleExtra("lng", 0), 1e-9);
	}

	// ------------------------------------------------------------------ helpers

	/** The spot's screen as the history and favourite lists open it (by id), once its details came. */
	private static Activity spot(long id) {
		Context app = RuntimeEnvironment.getApplication();
		// The id travels as its decimal string under the "fpID" extra.
		Activity screen = Robolectric.buildActivity(FinshPointDetailsActivity.class,
				new Intent(app, FinshPointDetailsActivity.class).putExtra("fpID", String.valueOf(id))).setup().get();
		// Waiting for the loading view to be GONE makes the caller's text reads see the loaded
		// details.
		Backend.await(() -> screen.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		return screen;
	}

	private static Activity shop(long id) {
		Context app = RuntimeEnvironment.getApplication();
		Activity screen = Robolectric.buildActivity(TackleShopDetailsActivity.class,
				new Intent(app, TackleShopDetailsActivity.class).putExtra("fishTackleID", String.valueOf(id))).setup().get();
		Backend.await(() -> screen.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		return screen;
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. Unwrapping it
		// gives counts and rows without the header and footer.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** A new account, signed in as LoginActivity leaves it. */
	private static User login() {
		// "%04d" pads the counter to four digits, so account 12 gets "13700000012".
		String mobile = "1370000" + String.format("%04d", ++users);
		UserContentProvideImpl provide = new UserContentProvideImpl(RuntimeEnvironment.getApplication());
		Backend.Answer registered = new Backend.Answer();
		// Registration takes the plain password, while login below takes its Base64 form.
		provide.register("angler" + users, mobile, null, "secret", registered);
		assertNull(registered.await().failure);
		Backend.Answer loggedIn = new Backend.Answer();
		provide.login(mobile, UsualStringTools.encodeBase64("secret"), null, loggedIn);
		User user = (User) loggedIn.await().success;
		// The returned user is given the encoded password and the mobile number. signIn and
		// userInfo, which searches by mobile, read them from it.
		user.setPassword(UsualStringTools.encodeBase64("secret"));
		user.setMobile(mobile);
		signIn(user);
		return user;
	}

	private static void logout() {
		HappyFishingApplication.getInstance().logout(HappyFishingApplication.getInstance().getUser_2());
		// Along with the application logout, the stored "userid" preference is removed.
		SystemPreferences.remove("userid");
	}

	/** The account as the user search finds it by its mobile number (with its score and counts). */
	private static User userInfo(User user) {
		Backend.Answer found = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).queryUser(user.getMobile(), 0, 0, 0,
				AppConfig.UP_PAGE, 0, AppConfig.PAGESIZE, found);
		// The first match is taken, which relies on each test account having its own mobile
		// number.
		return ((List<User>) found.await().success).get(0);
	}

	private static long publishSpot(User owner) {
		FishingPoint point = new FishingPoint();
		point.setName("Willow Bank");
		point.setType("1");
		point.setCost("30元/天");
		point.setFishSituation("carp, crucian");
		point.setContact("Li");
		point.setTel("010-5550100");
		point.setDescribe("Shady bank");
		point.setGeo(geo("Willow Road 8"));
		// The spot is sent with an empty image list.
		point.setImages(new ArrayList<String>());
		Backend.Answer added = new Backend.Answer();
		new FishingPointContentProvideImpl(RuntimeEnvironment.getApplication()).addFishingPoint(String.valueOf(owner.getId()),
				1, point, added);
		assertNull(added.await().failure);
		Backend.Answer mine = new Backend.Answer();
		// The id is learned by listing the owner's own spots. Every caller passes a freshly
		// created owner, so get(0) is the spot just added.
		new FishingPointContentProvideImpl(RuntimeEnvironment.getApplication()).getPointList(String.valueOf(owner.getId()), "-1",
				"", 0, 0, -1, "", -1, 3, AppConfig.UP_PAGE, "0", AppConfig.PAGESIZE, mine);
		return ((List<FishingPoint>) mine.await().success).get(0).getPointId();
	}

	private static long publishShop(User owner) {
		TackleShop shop = new TackleShop();
		shop.setName("Reel House");
		shop.setType("0");
		shop.setContact("Wang");
		shop.setTel("010-5550123");
		shop.setShopSize("large");
		shop.setGeo(geo("Hook Street 3"));
		shop.setImages(new ArrayList<String>());
		Backend.Answer added = new Backend.Answer();
		new TackleShopContentProvideImpl(RuntimeEnvironment.getApplication()).addTackleShop(String.valueOf(owner.getId()), 1,
				shop, added);
		assertNull(added.await().failure);
		Backend.Answer mine = new Backend.Answer();
		new TackleShopContentProvideImpl(RuntimeEnvironment.getApplication()).getShopList(String.valueOf(owner.getId()), "-1",
				"", 0, 0, -1, "", -1, 3, AppConfig.UP_PAGE, "0", AppConfig.PAGESIZE, mine);
		// Shops expose their id through getPointId as well.
		return ((List<TackleShop>) mine.await().success).get(0).getPointId();
	}

	private static Geo geo(String street) {
		Geo geo = new Geo();
		geo.setCity("北京市");
		// Every record gets the same city and coordinates, 39.95 and 116.37. The nearby-anglers
		// test checks these coordinates in its intent extras.
		geo.setAddress("北京市 " + street);
		geo.setLatitude(39.95);
		geo.setLongitude(116.37);
		return geo;
	}
}
