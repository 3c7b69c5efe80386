/*
 * Covers the race screens of the user section with Robolectric: the race list and its sign-up
 * buttons, the details screen with its comment box, and the sign-up profile form. Each test logs
 * in first, builds the screen under test, and waits through Backend.await for content the backend
 * delivers. Rows are read back by building each adapter view afresh. Child screens started for a
 * result, such as the comment box, are built from the started intent, and their reply is fed back
 * with receiveResult so the parent reacts as it would on a device.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.UserInfoCompetitionActivity;
import com.alreno.HappyFishing.activity.user.UserInfoCompetitionDetailsActivity;
import com.alreno.HappyFishing.activity.user.UserInfoCompetitionSignUpActivity;
import com.alreno.HappyFishing.model.Race;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.RaceContentProvideImpl;
import com.alreno.HappyFishing.services.impl.UserServiceImpl;
import com.alreno.HappyFishing.widget.CommentsDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** USER tab, races: the list, signing up, the details with comments, the sign-up profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserContentRaceJobsTest extends ScreenJobs {

	@Test
	public void racesAreListedAndARowOpensItsDetails() {
		login("viewer", "13500000001");
		Activity screen = Robolectric.buildActivity(UserInfoCompetitionActivity.class,
				new Intent(app(), UserInfoCompetitionActivity.class)).setup().get();
		// raceList waits for exactly three names, so the assertions below see a fully loaded list.
		ListView list = raceList(screen);
		assertEquals("[冬季冰钓赛, Lakeside team cup, 春季钓鱼公开赛]", rows(list, R.id.competition_name).toString());
		// Every row starts with the same button label before anyone signs up.
		assertEquals("[报名, 报名, 报名]", rows(list, R.id.competition_signup_btn).toString());
		// Positions passed to performItemClick count header views, so the header count plus 2 is
		// the third race; that race carries id 1, the id the details test opens.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void signingUpAsksForTheProfileFirstThenRegisters() {
		User me = login("racer", "13500000002");
		Activity screen = Robolectric.buildActivity(UserInfoCompetitionActivity.class,
				new Intent(app(), UserInfoCompetitionActivity.class)).setup().get();
		ListView list = raceList(screen);
		// Row 2 is the race that later accepts the sign-up; tapping it with an incomplete profile
		// shows a toast and starts the profile screen for a result instead of registering.
		signUpButton(list, 2).performClick();
		assertEquals("请完善报名信息", ShadowToast.getTextOfLatestToast());
		assertEquals(UserInfoCompetitionSignUpActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

		me.setRealName("Li Lei"); // as the sign-up profile screen saves it
		me.setIdcard("110101199001011234");
		me.setCompany("teacher");
		me.setNation("汉");
		me.setCompetitionExperience("two club cups");
		me.setImage("seed/race1.png");
		// Rather than driving the profile screen, the test fills the fields itself and stores the
		// user back in the application, which lets the next tap see a complete profile.
		HappyFishingApplication.getInstance_2().setUser(me);

		// The toast count is taken first so the wait below ends on any new toast, whatever its
		// text.
		int toasts = ShadowToast.shownToastCount();
		// Row 0 is a race whose registration is closed; the refusal is shown through the
		// result_code_user_shijian string.
		signUpButton(list, 0).performClick();
		Backend.await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("registration has closed", app().getString(R.string.result_code_user_shijian),
				ShadowToast.getTextOfLatestToast());

		signUpButton(list, 2).performClick();
		// After a successful sign-up, the row's button shows the joined label and is disabled.
		Backend.await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已报名", signUpButton(list, 2).getText().toString());
		assertFalse(signUpButton(list, 2).isEnabled());
		Backend.Answer joined = new Backend.Answer();
		// The joined list read from the backend has this race first.
		new RaceContentProvideImpl(app()).getJoinedRaceList(String.valueOf(me.getId()), 0, 0, 15, joined);
		assertEquals("春季钓鱼公开赛", ((List<Race>) joined.await().success).get(0).getTitle());
	}

	@Test
	public void raceDetailsShowTheRaceAndItsComments() {
		login("fan", "13500000003");
		Activity details = Robolectric.buildActivity(UserInfoCompetitionDetailsActivity.class,
				new Intent(app(), UserInfoCompetitionDetailsActivity.class).putExtra("id", "1")).setup().get();
		// The wait repeats the lookup until the title view exists, and only then is it read.
		Backend.await(() -> details.findViewById(R.id.race_title) != null);
		assertEquals("春季钓鱼公开赛", ((TextView) details.findViewById(R.id.race_title)).getText().toString());

		// The edit control starts the comment box for a result; the box is built from that same
		// intent, given text, and sent.
		details.findViewById(R.id.info_detail_edit).performClick();
		Intent write = shadowOf(details).getNextStartedActivityForResult().intent;
		Activity box = Robolectric.buildActivity(CommentsDialog.class, write).setup().get();
		((EditText) box.findViewById(R.id.comments_edt)).setText("Good luck everyone");
		box.findViewById(R.id.comments_bnt).performClick();
		Backend.await(box::isFinishing);
		// The box's result is handed back only after it has finished.
		shadowOf(details).receiveResult(write, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());

		// After the comment returns, the details show page 1 of the pager, the comments page.
		assertEquals("the comments page", 1, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
		// The list view is looked up inside the wait because it may still be null; rows are
		// counted until the new comment shows.
		Backend.await(() -> {
			View list = details.findViewById(R.id.commentPullToRefreshListView);
			return list != null && rows(((PullToRefreshListView) list).getRefreshableView(), R.id.comment_text).size() > 0;
		});
		ListView comments = ((PullToRefreshListView) details.findViewById(R.id.commentPullToRefreshListView))
				.getRefreshableView();
		assertEquals("[Good luck everyone]", rows(comments, R.id.comment_text).toString());

		// With id 999 the details hold no race, so the edit control must start nothing.
		Activity unknown = Robolectric.buildActivity(UserInfoCompetitionDetailsActivity.class,
				new Intent(app(), UserInfoCompetitionDetailsActivity.class).putExtra("id", "999")).setup().get();
		Backend.settle();
		// Clearing the started activities after settling means a null below can only come from the
		// click itself.
		shadowOf(unknown).clearNextStartedActivities();
		unknown.findViewById(R.id.info_detail_edit).performClick();
		assertNull("no race, no comment box", shadowOf(unknown).getNextStartedActivity());
		Backend.Answer fetched = new Backend.Answer();
		// A race fetched directly can be passed in under the race extra instead of an id.
		new RaceContentProvideImpl(app()).getRaceInfo("1", 0, fetched);
		Activity given = Robolectric.buildActivity(UserInfoCompetitionDetailsActivity.class,
				new Intent(app(), UserInfoCompetitionDetailsActivity.class).putExtra("race", (Race) fetched.await().success))
				.setup().get();
		// Only the main looper is idled here, with no Backend.await, because the race arrives with
		// the intent.
		ShadowLooper.idleMainLooper();
		assertEquals("春季钓鱼公开赛", ((TextView) given.findViewById(R.id.race_title)).getText().toString());
	}

	@Test
	public void theSignUpProfileIsSavedOnlyWhenComplete() throws Exception {
		User me = login("entrant", "13500000004");
		Activity form = Robolectric.buildActivity(UserInfoCompetitionSignUpActivity.class,
				new Intent(app(), UserInfoCompetitionSignUpActivity.class)).setup().get();
		ShadowLooper.idleMainLooper();
		type(form, R.id.signup_bt_name, "Han Mei");
		type(form, R.id.signup_bt_idcard, "110101199202021234");
		type(form, R.id.signup_bt_mobile, "13500000004");
		type(form, R.id.signup_bt_professional, "driver");
		type(form, R.id.signup_bt_nation, "汉");
		// With experience and picture still empty, saving stops with a toast and the form stays
		// open.
		form.findViewById(R.id.head_right_bt).performClick();
		assertEquals("no experience, no picture", "请完善参赛必填信息", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		type(form, R.id.UIPerson_competitionExperience, "city cup 2024");
		// The picture button opens a popup whose pick-photo choice starts the gallery for a
		// result; the reply carries a red PNG file URI.
		form.findViewById(R.id.signup_bt_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		form.findViewById(R.id.head_right_bt).performClick();
		// Age is still empty, so the same toast comes back even with experience and picture set.
		assertEquals("no age", "请完善参赛必填信息", ShadowToast.getTextOfLatestToast());
		// Eleven digits exceed the int maximum of 2147483647, so the field gets an inline error
		// instead of the parse throwing.
		type(form, R.id.signup_bt_age, "99999999999");
		assertEquals("too long for an int, and no crash", "数值无效",
				((EditText) form.findViewById(R.id.signup_bt_age)).getError().toString());
		// A valid age completes the profile; saving sets RESULT_OK for the screen that opened it.
		type(form, R.id.signup_bt_age, "32");
		form.findViewById(R.id.head_right_bt).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Reading the user back through the user service shows the profile was stored and now
		// passes the race check.
		User stored = UserServiceImpl.getInstance(app()).queryUserId(me.getId());
		assertEquals("Han Mei", stored.getRealName());
		assertEquals("driver", stored.getCompany());
		assertTrue("ready to sign up", stored.verificationRaceInfo());
	}

	// ------------------------------------------------------------------ helpers

	private static ListView raceList(Activity screen) {
		// The race rows live in the refreshable ListView inside the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.comperition_lv)).getRefreshableView();
		// Waiting for exactly three names ties every caller to the three races the backend
		// provides.
		Backend.await(() -> rows(list, R.id.competition_name).size() == 3);
		return list;
	}

	private static Button signUpButton(ListView list, int row) {
		// When headers exist, ListView.getAdapter returns a wrapper that includes them, so the
		// header count is added to reach the given race row.
		return (Button) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list)
				.findViewById(R.id.competition_signup_btn);
	}

	/** The text each row shows in the view textId. */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		// A null adapter gives an empty list instead of a failure, which lets callers poll this
		// inside a wait.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Header rows and any row without a view of id textId are skipped, so only rows that
			// contain it are counted.
			TextView text = row == null ? null : (TextView) row.findViewById(textId);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	private static File picture() throws Exception {
		// A 40 by 40 red PNG written to a temp file gives the gallery reply a readable picture.
		File picture = File.createTempFile("face", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}
}
