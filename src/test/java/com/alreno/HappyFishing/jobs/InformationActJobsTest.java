/*
 * Drives the activity-detail screen, the race live feed and the opening of a push notification
 * under Robolectric, and checks what each screen shows and which screen, dialog or toast comes
 * next. Most tests first sign in a new host through InformationJobsTest.signIn and publish an
 * activity with a unique title. The detail helper then looks that activity up on the server
 * through stored and opens the detail screen by its id. Screens that get started are not run: each
 * test takes the intent from the shadow and, where a reply matters, hands a result back with
 * receiveResult. Backend.await waits on a condition, because most screen changes arrive with a
 * network reply.
 */
package com.alreno.HappyFishing.jobs;

import static com.alreno.HappyFishing.jobs.InformationJobsTest.items;
import static com.alreno.HappyFishing.jobs.InformationJobsTest.publishActivity;
import static com.alreno.HappyFishing.jobs.InformationJobsTest.signOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.BottomTabActivity;
import com.alreno.HappyFishing.activity.WelcomeActivity;
import com.alreno.HappyFishing.activity.information.ActivitiesDetailActivity;
import com.alreno.HappyFishing.activity.information.RaceLiveInfoActivity;
import com.alreno.HappyFishing.activity.msg.MessageDetailActivity;
import com.alreno.HappyFishing.activity.msg.OpenNotificationActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.LiveInfo;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.comm.activity.ImageViewPageActivity;
import com.alreno.comm.activity.ImageViewPageUtil;
import com.alreno.comm.activity.map.MapMarkerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** INFORMATION tab: an activity's detail and sign-up, a race's live feed; opening a push notification. */
@RunWith(RobolectricTestRunner.class)
public class InformationActJobsTest extends ScreenJobs {

	/** The activity as the server gives it to the signed-in user (found by its title). */
	@SuppressWarnings("unchecked")
	private static Activities stored(String title) {
		// Asks the provider for the activity list, filtered by this title, as the currently
		// signed-in user, so that flags such as joined or favourite reflect that user. It takes
		// the first entry, so the test's titles must be unique; with no match, get(0) throws.
		Context app = RuntimeEnvironment.getApplication();
		Backend.Answer list = new Backend.Answer();
		new ActivitiesContentProvideImpl(app).getActList(HappyFishingApplication.getInstance_2().getUserId_2(), "",
				title, "", 0, 0, 15, list);
		// The answer's success field is untyped, which makes this cast unchecked.
		return ((ArrayList<Activities>) list.await().success).get(0);
	}

	/** The detail screen opened by id (ActivitiesDetailActivity.launch), once its data is shown. */
	private static ActivitiesDetailActivity detail(String title) {
		// The id goes in as a string extra named "actId", which is the same route the screen uses
		// when it is opened by id rather than with a serialized activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailActivity.class).putExtra("actId",
				String.valueOf(stored(title).getActivitiesId()));
		ActivitiesDetailActivity detail = Robolectric.buildActivity(ActivitiesDetailActivity.class, intent).setup().get();
		// Returning only once the title is shown means the detail request has come back, so
		// callers can read every field without waiting again.
		Backend.await(() -> text(detail, R.id.activities_title).equals(title));
		return detail;
	}

	@Test
	public void detailShowsTheActivity() {
		// Signing out after publishing makes the detail screen load as a visitor, which is why the
		// join button is still enabled at the end.
		InformationJobsTest.signIn("host1");
		publishActivity("水库钓鲫鱼", "北京市");
		signOut();
		ActivitiesDetailActivity detail = detail("水库钓鲫鱼");
		// The published start "2099-01-01 08:00:00" and end "2099-01-02 18:00:00" are shown
		// without the year or the seconds, joined by " -- ".
		assertEquals("01-01 08:00 -- 01-02 18:00", text(detail, R.id.activites_time));
		assertEquals("水库钓鲫鱼 详情", text(detail, R.id.activites_content));
		// The limit of 20 comes from publishActivity, and no one has joined yet, so the count
		// reads 0.
		assertEquals("仅限前20人 已有0人参加", text(detail, R.id.activites_limit));
		assertEquals("北京市朝阳区亮马河", text(detail, R.id.activites_address));
		assertEquals("13911112222", text(detail, R.id.activites_tel));
		assertEquals("王先生", text(detail, R.id.activites_author));
		assertTrue(detail.findViewById(R.id.button_join).isEnabled());
	}

	@Test
	public void detailWithoutAnIdClosesWithoutAsking() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailActivity.class).putExtra("actId", "");
		ActivitiesDetailActivity detail = Robolectric.buildActivity(ActivitiesDetailActivity.class, intent).setup().get();
		// With an empty id the screen finishes during setup itself.
		assertTrue(detail.isFinishing());
		// 50 rounds of idling the main looper and sleeping 20 ms give a late reply about a second
		// to arrive; if a request had gone out, the loading text would start with the failure
		// prefix.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertFalse("no request, so no failed load", text(detail, R.id.loading_view_text).startsWith("加载失败"));
	}

	@Test
	public void signUpAsksForLoginThenChecksNameAndMobileAndJoins() {
		InformationJobsTest.signIn("host2");
		publishActivity("湖边钓友会", "北京市");
		signOut();
		ActivitiesDetailActivity detail = detail("湖边钓友会");
		// A visitor tapping join is sent to login first; the sign-up form comes only afterwards.
		detail.findViewById(R.id.button_join).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// The new user must be signed in before LOGIN_SUCCESS is delivered, because the screen
		// resumes the join with whoever is logged in at that moment.
		InformationJobsTest.signIn("joiner");
		shadowOf(detail).receiveResult(login, LoginActivity.LOGIN_SUCCESS, null);
		Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog form = ShadowDialog.getLatestDialog();
		EditText name = (EditText) form.findViewById(R.id.username);
		EditText contact = (EditText) form.findViewById(R.id.contact);
		// The form checks the name first: with both fields bad, only the name error appears. The
		// 7-digit number is refused only on the second click, once a name is present.
		name.setText("");
		contact.setText("1391111");
		form.findViewById(R.id.positiveButton).performClick();
		assertEquals("姓名不能为空", name.getError().toString());
		name.setText("李四");
		form.findViewById(R.id.positiveButton).performClick();
		assertEquals("联系电话不正确", contact.getError().toString());
		// A refused form stays open; only valid input closes it.
		assertTrue(form.isShowing());

		contact.setText("13922223333");
		form.findViewById(R.id.positiveButton).performClick();
		assertFalse(form.isShowing());
		Button join = (Button) detail.findViewById(R.id.button_join);
		// The button text changes after the server reply, so the test waits for it before checking
		// the toast and the stored joined flag.
		Backend.await(() -> "已报名".equals(join.getText().toString()));
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(join.isEnabled());
		assertTrue(stored("湖边钓友会").isJoined());
	}

	@Test
	public void favouriteIsStoredAndItsLoginOpensNoSignUp() {
		InformationJobsTest.signIn("host3");
		publishActivity("秋季钓鱼节", "北京市");
		signOut();
		ActivitiesDetailActivity detail = detail("秋季钓鱼节");
		detail.findViewById(R.id.head_collection_btn1).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		InformationJobsTest.signIn("fan");
		shadowOf(detail).receiveResult(login, LoginActivity.LOGIN_SUCCESS, null);
		// settle lets pending work finish, so a sign-up form opened late by the favourite login
		// would still be caught by the assertNull.
		Backend.settle();
		assertNull("no sign-up form", ShadowAlertDialog.getLatestAlertDialog());

		detail.findViewById(R.id.head_collection_btn1).performClick();
		// Each tap toggles the selected state after the server replies, and stored then confirms
		// the flag on the server for the user "fan".
		Backend.await(() -> detail.findViewById(R.id.head_collection_btn1).isSelected());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(stored("秋季钓鱼节").isFav());
		detail.findViewById(R.id.head_collection_btn1).performClick();
		Backend.await(() -> !detail.findViewById(R.id.head_collection_btn1).isSelected());
		assertFalse(stored("秋季钓鱼节").isFav());
	}

	@Test
	public void shareOpensTheShareWhichTheUserCancels() {
		InformationJobsTest.signIn("host4");
		publishActivity("分享垂钓", "北京市");
		// The host stays signed in here, unlike the sign-up and favourite tests.
		ActivitiesDetailActivity detail = detail("分享垂钓");
		detail.findViewById(R.id.head_share_btn1).performClick();
		// A single idle of the main looper is enough for the share to end with the cancel toast.
		ShadowLooper.idleMainLooper();
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhotoOpensFullScreen() {
		InformationJobsTest.signIn("host5");
		publishActivity("图片活动", "北京市");
		ActivitiesDetailActivity detail = detail("图片活动");
		// The slider is read from a private field by name, so renaming imageViewPageUtil breaks
		// this test. It is expected to hold exactly one page, for the one thumbnail.
		ImageViewPageUtil slider = ReflectionHelpers.getField(detail, "imageViewPageUtil");
		Backend.await(() -> slider.adapter != null && slider.adapter.getCount() == 1);
		// instantiateItem returns the page fragment, and idling the looper lets its view get built
		// before the photo is tapped.
		Fragment page = (Fragment) slider.adapter.instantiateItem(slider.mPager, 0);
		ShadowLooper.idleMainLooper();
		page.getView().findViewById(R.id.iv_photo).performClick();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageViewPageActivity.class.getName(), photos.getComponent().getClassName());
		// The relative thumbUrl "seed/news1.png" is prefixed with the happyfishing.host system
		// property to form the full image URI.
		assertEquals(List.of(System.getProperty("happyfishing.host") + "seed/news1.png"),
				photos.getStringArrayListExtra("imageUris"));
	}

	@Test
	public void theAddressOpensTheMap() {
		InformationJobsTest.signIn("host6");
		publishActivity("地图活动", "北京市");
		ActivitiesDetailActivity detail = detail("地图活动");
		detail.findViewById(R.id.address_ll).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapMarkerActivity.class.getName(), map.getComponent().getClassName());
		// These are the coordinates publishActivity set on the Geo. A default of 0 makes a missing
		// extra fail, and the tolerance is 1e-6.
		assertEquals(39.95, map.getDoubleExtra(MapMarkerActivity.EXTRA_LAT, 0), 1e-6);
		assertEquals(116.45, map.getDoubleExtra(MapMarkerActivity.EXTRA_LONG, 0), 1e-6);
	}

	@Test
	public void theContactIsCalled() {
		InformationJobsTest.signIn("host7");
		publishActivity("电话活动", "北京市");
		ActivitiesDetailActivity detail = detail("电话活动");
		detail.findViewById(R.id.telLL).performClick();
		// Tapping the phone row opens a list dialog of numbers instead of calling at once; item 0
		// is the activity's contact.
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("13911112222", numbers.getListView().getAdapter().getItem(0));
		shadowOf(numbers).clickOnItem(0);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911112222", call.getDataString());
	}

	@Test
	public void raceLiveFeedShowsTheReportsAndStopsRefreshingWhenClosed() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaceLiveInfoActivity.class).putExtra("raceId", "3");
		ActivityController<RaceLiveInfoActivity> controller = Robolectric.buildActivity(RaceLiveInfoActivity.class, intent).setup();
		RaceLiveInfoActivity live = controller.get();
		PullToRefreshListView list = (PullToRefreshListView) live.findViewById(R.id.pullToRefreshListView);
		// Race "3" is expected to have exactly three reports.
		Backend.await(() -> items(list).size() == 3);
		assertEquals("Weigh-in finished; results will be posted tonight.", ((LiveInfo) items(list).get(0)).getContent());
		Handler refresh = ReflectionHelpers.getField(live, "handler");
		// The private handler field must hold a pending message with what = 1 while the feed is
		// open; that pending message is the scheduled refresh.
		assertTrue("refreshes every minute", refresh.hasMessages(1));

		live.onBackPressed();
		controller.pause().stop().destroy();
		// After back and the full pause, stop, destroy sequence, no refresh message is left
		// queued.
		assertFalse(refresh.hasMessages(1));
	}

	@Test
	public void aPushNotificationOpensItsMessageAboveTheAppWhichReachesItsTabs() {
		Context app = RuntimeEnvironment.getApplication();
		JPushInterface.openNotification(app, "比赛通知", "春季公开赛明天开赛");
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The opened intent is checked through the package manager rather than getComponent, so it
		// only has to resolve to OpenNotificationActivity.
		assertEquals(OpenNotificationActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

		OpenNotificationActivity notification = Robolectric.buildActivity(OpenNotificationActivity.class, opened).setup().get();
		// The notification screen finishes at once and starts two screens, the message and the
		// welcome screen, which are taken off the shadow one after the other.
		assertTrue(notification.isFinishing());
		Intent message = shadowOf(notification).getNextStartedActivity();
		Intent welcome = shadowOf(notification).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(MessageDetailActivity.class.getName(), message.getComponent().getClassName());

		ActivityController<MessageDetailActivity> reading = Robolectric.buildActivity(MessageDetailActivity.class, message).setup();
		// The message text is "通知标题:" followed by the title, then "通知内容:" followed by the alert,
		// with no separator between them.
		assertEquals("通知标题:比赛通知通知内容:春季公开赛明天开赛", text(reading.get(), R.id.msg_content));
		// A copy of the first intent keeps its other extras and swaps only the title and alert, so
		// the assertion shows that onNewIntent re-reads the extras.
		reading.newIntent(new Intent(message).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "活动通知")
				.putExtra(JPushInterface.EXTRA_ALERT, "报名截止"));
		assertEquals("a second one is shown", "通知标题:活动通知通知内容:报名截止", text(reading.get(), R.id.msg_content));

		Activity splash = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		// The welcome screen moves on to the tabs only after the main looper is advanced by one
		// second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent tabs = shadowOf(splash).getNextStartedActivity();
		assertEquals(BottomTabActivity.class.getName(), tabs.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(BottomTabActivity.class, tabs).setup().get()
				.findViewById(R.id.radio_button0) != null);
	}
}
