/*
 * Drives the user tab's mood screens under Robolectric against the app's backend. Moods and
 * friendships are seeded directly through the content providers; each test then builds the
 * activity a tap would start and checks what its lists draw. The helpers read a list row by
 * rendering it through its adapter and joining the text of every visible TextView. Assertions
 * therefore match substrings of '|'-separated texts, not model objects. Each asynchronous load is
 * waited for with Backend.await on a condition rather than a fixed delay. One test changes the
 * static AppConfig.PAGESIZE and restores it in a finally block.
 */
package com.alreno.HappyFishing.jobs;

import static com.alreno.HappyFishing.jobs.SocialJobsTest.account;
import static com.alreno.HappyFishing.jobs.SocialJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.AddMoodActivity;
import com.alreno.HappyFishing.activity.user.FriendDetailAcitivity;
import com.alreno.HappyFishing.activity.user.FriendDynamicActivity;
import com.alreno.HappyFishing.activity.user.FriendDynamicCommentsActivity;
import com.alreno.HappyFishing.activity.user.OneselfDynamicActivity;
import com.alreno.HappyFishing.activity.user.SendCommentsActivity;
import com.alreno.HappyFishing.activity.user.UserActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.StatusContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** USER tab, moods: a timeline, the friends' feed, a mood's comments, deleting, posting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialMoodJobsTest extends ScreenJobs {

	/**
	 * Publishes a mood for author straight through the provider, with null in the images position,
	 * and fails the test at once if the backend reports a failure, so every later assertion starts
	 * from a stored mood.
	 */
	private static void post(User author, String text) {
		Backend.Answer posted = new Backend.Answer();
		new StatusContentProvideImpl(RuntimeEnvironment.getApplication()).releaseStatus(String.valueOf(author.getId()),
				text, "0", null, posted);
		assertEquals(null, posted.await().failure);
	}

	/**
	 * Reads back the author's first page of up to 20 moods; a null success becomes an empty list
	 * so callers can compare sizes without a null check.
	 */
	private static List<Status> moodsOf(User author) {
		Backend.Answer moods = new Backend.Answer();
		new StatusContentProvideImpl(RuntimeEnvironment.getApplication()).getMyMoods(String.valueOf(author.getId()), 0,
				"0", 20, moods);
		return moods.await().success == null ? new ArrayList<Status>() : (List<Status>) moods.success;
	}

	/**
	 * The ids used here name PullToRefreshListView wrappers, so adapters, rows and clicks must go
	 * to the inner ListView each one wraps.
	 */
	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The texts of each data row of a list, as its adapter draws them. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Positions whose item is null are skipped, so the result's size counts only positions
			// backed by data.
			if (list.getAdapter().getItem(i) != null) {
				StringBuilder texts = new StringBuilder();
				// Each row is built fresh with no convertView, so its texts reflect the adapter's
				// current data rather than a recycled view.
				collect(list.getAdapter().getView(i, null, list), texts);
				rows.add(texts.toString());
			}
		}
		return rows;
	}

	/**
	 * Depth-first walk that appends '|' and the text of each visible TextView; a view that is not
	 * VISIBLE prunes its whole subtree, so hidden text never matches. A row showing the name A and
	 * the text B yields '|A|B'.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.append('|').append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Returns the first data row whose collected text contains the given text, so a substring
	 * shared by two rows picks the earlier one. The view is a freshly built copy, not attached to
	 * the list, but clicks on it still run the listeners the adapter set.
	 */
	private static View rowView(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null) {
				View row = list.getAdapter().getView(i, null, list);
				StringBuilder texts = new StringBuilder();
				collect(row, texts);
				if (texts.toString().contains(text)) {
					return row;
				}
			}
		}
		// Failing here names the missing text, instead of handing back null for a later
		// NullPointerException.
		throw new AssertionError("no row with " + text);
	}

	/**
	 * Opens the friends' feed the way a user does: click the trend entry on the user tab, then
	 * build the feed from the intent that click started, so it gets the same extras the tab
	 * passes.
	 */
	private static FriendDynamicActivity feed() {
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		tab.findViewById(R.id.trend).performClick();
		return Robolectric.buildActivity(FriendDynamicActivity.class, started(tab, FriendDynamicActivity.class)).setup().get();
	}

	@Test
	public void aUsersTimelineOpensFromTheirProfileAndListsTheirMoods() {
		User author = account("晒鱼人");
		post(author, "今天钓到三条鲫鱼");
		post(author, "水库风大");
		// The viewer is a different account from the author, so the timeline opened is someone
		// else's.
		signIn(account("看动态"));
		FriendDetailAcitivity profile = Robolectric.buildActivity(FriendDetailAcitivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendDetailAcitivity.class)
						.putExtra("userId", String.valueOf(author.getId()))).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.friends_name);
		// Clicking only after the loaded name shows means the profile's asynchronous load has
		// finished first.
		Backend.await(() -> "晒鱼人".equals(name.getText().toString()));
		name.performClick();
		OneselfDynamicActivity timeline = Robolectric.buildActivity(OneselfDynamicActivity.class,
				started(profile, OneselfDynamicActivity.class)).setup().get();
		ListView list = list(timeline, R.id.oneself_dynamic_lv);
		Backend.await(() -> rows(list).size() == 2);
		// Newest first: the second mood posted is row 0.
		assertTrue(rows(list).get(0).contains("水库风大"));
		assertTrue(rows(list).get(1).contains("今天钓到三条鲫鱼"));
		assertEquals("晒鱼人", ((TextView) timeline.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void aLoggedOutViewerSeesATimelineAfterLoginOpens() {
		User author = account("未登录作者");
		post(author, "一个人的动态");
		// Here the author arrives as a serialized 'user' extra, not as the 'userId' string the
		// profile takes.
		OneselfDynamicActivity timeline = Robolectric.buildActivity(OneselfDynamicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OneselfDynamicActivity.class).putExtra("user", author))
				.setup().get();
		// With nobody signed in, the timeline is expected to start the login screen, yet its list
		// must still fill below.
		started(timeline, com.alreno.HappyFishing.activity.user.LoginActivity.class);
		ListView list = list(timeline, R.id.oneself_dynamic_lv);
		Backend.await(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).contains("一个人的动态"));
	}

	@Test
	public void theFriendsFeedLoadsOlderWithAPullUpAndNewerWithRefreshOrAPullDown() {
		User friend = account("好友甲");
		post(friend, "第一条");
		post(friend, "第二条");
		post(friend, "第三条");
		User me = account("读动态");
		Backend.Answer added = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(me.getId()),
				String.valueOf(friend.getId()), added);
		added.await();
		signIn(me);
		int pageSize = AppConfig.PAGESIZE;
		// A page size of 2 against three moods makes the first load stop short, so a pull-up has
		// an older page to fetch.
		AppConfig.PAGESIZE = 2;
		try {
			FriendDynamicActivity feed = feed();
			ListView list = list(feed, R.id.friend_dynamic_lv);
			Backend.await(() -> rows(list).size() == 2);
			assertTrue(rows(list).get(0).contains("第三条"));

			PullToRefreshListView pull = (PullToRefreshListView) feed.findViewById(R.id.friend_dynamic_lv);
			// Reading the registered listener from the library's private field lets the test fire
			// pull-up and pull-down without a drag gesture.
			PullToRefreshBase.OnRefreshListener2<ListView> pulled = ReflectionHelpers.getField(pull, "mOnRefreshListener2");
			pulled.onPullUpToRefresh(pull);
			// The older page is appended: three rows, with the oldest last.
			Backend.await(() -> rows(list).size() == 3);
			assertTrue(rows(list).get(2).contains("第一条"));

			post(friend, "第四条");
			// The header's right button reloads, and the mood posted after the first load comes in
			// on top, giving four rows.
			feed.findViewById(com.alreno.comm.lehecommLibrary.R.id.head_right_bt).performClick();
			Backend.await(() -> rows(list).size() == 4);
			assertTrue(rows(list).get(0).contains("第四条"));
			post(friend, "第五条");
			pulled.onPullDownToRefresh(pull);
			Backend.await(() -> rows(list).size() == 5);
			assertTrue(rows(list).get(0).contains("第五条"));
			// Tapping the author name on a row opens that author's timeline with the User passed
			// as 'user'.
			rowView(list, "第四条").findViewById(R.id.fd_name).performClick();
			Intent timeline = started(feed, OneselfDynamicActivity.class);
			assertEquals(friend.getId(), ((User) timeline.getSerializableExtra("user")).getId());
		} finally {
			// Restored even when an assertion fails, because PAGESIZE is a static that every later
			// test reads.
			AppConfig.PAGESIZE = pageSize;
		}
	}

	@Test
	public void commentingOnAMoodShowsTheCommentInTheFeedAndInItsDetail() {
		User friend = account("好友乙");
		post(friend, "求评论");
		User me = account("评论者");
		Backend.Answer added = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(me.getId()),
				String.valueOf(friend.getId()), added);
		added.await();
		signIn(me);
		FriendDynamicActivity feed = feed();
		ListView list = list(feed, R.id.friend_dynamic_lv);
		Backend.await(() -> rows(list).size() == 1);

		// The comment link on the row starts the write screen, which is then built from that same
		// intent.
		rowView(list, "求评论").findViewById(R.id.album_show_comment_tv).performClick();
		Intent write = started(feed, SendCommentsActivity.class);
		SendCommentsActivity send = Robolectric.buildActivity(SendCommentsActivity.class, write).setup().get();
		EditText text = (EditText) send.findViewById(R.id.comments_edt);
		// An empty comment is rejected in place: the field shows an error and the screen stays
		// open.
		send.findViewById(R.id.comments_bnt).performClick();
		assertEquals("评论的内容不能为空", text.getError().toString());
		assertFalse(send.isFinishing());
		text.setText("好大的鱼");
		send.findViewById(R.id.comments_bnt).performClick();
		// The send screen finishes only after the backend has answered, so finishing marks a
		// stored comment.
		Backend.await(() -> send.isFinishing());
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// Results are not passed between separately built activities here, so the write screen's
		// result is handed to the feed by hand. The row is then checked at once, with no wait, for
		// the 'name:text' form.
		shadowOf(feed).receiveResult(write, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		assertTrue(rows(list).get(0).contains("评论者:好大的鱼"));

		// Offsetting by the header count clicks the first data row, which opens that mood's
		// comment detail.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		FriendDynamicCommentsActivity detail = Robolectric.buildActivity(FriendDynamicCommentsActivity.class,
				started(feed, FriendDynamicCommentsActivity.class)).setup().get();
		ListView comments = list(detail, R.id.commentPullToRefreshListView);
		Backend.await(() -> rows(comments).size() == 1);
		assertTrue(rows(comments).get(0).contains("好大的鱼"));
		// The mood's own text is found inside the comments list, in a view the list carries along
		// with its rows.
		assertEquals("求评论", ((TextView) comments.findViewById(R.id.fd_context)).getText().toString());

		// The detail's header button writes another comment; once its result is handed back, the
		// detail is expected to reload to two comments.
		detail.findViewById(com.alreno.comm.lehecommLibrary.R.id.head_right_bt).performClick();
		Intent more = started(detail, SendCommentsActivity.class);
		SendCommentsActivity second = Robolectric.buildActivity(SendCommentsActivity.class, more).setup().get();
		((EditText) second.findViewById(R.id.comments_edt)).setText("在哪个水库");
		second.findViewById(R.id.comments_bnt).performClick();
		Backend.await(() -> second.isFinishing());
		shadowOf(detail).receiveResult(more, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		Backend.await(() -> rows(comments).size() == 2);
		// The rows are joined before searching because the order of the two comments is not
		// asserted.
		assertTrue(String.join("", rows(comments)).contains("在哪个水库"));
	}

	@Test
	public void iDeleteMyOwnMoodAndMyOwnComment() {
		// The signed-in user is also the author, so the feed shows my own moods.
		User me = signIn(account("删除者"));
		post(me, "要删的心情");
		post(me, "留下的心情");
		FriendDynamicActivity feed = feed();
		ListView list = list(feed, R.id.friend_dynamic_lv);
		Backend.await(() -> rows(list).size() == 2);
		View kept = rowView(list, "留下的心情");
		kept.findViewById(R.id.album_show_comment_tv).performClick();
		Intent write = started(feed, SendCommentsActivity.class);
		SendCommentsActivity send = Robolectric.buildActivity(SendCommentsActivity.class, write).setup().get();
		((EditText) send.findViewById(R.id.comments_edt)).setText("我自己的评论");
		send.findViewById(R.id.comments_bnt).performClick();
		Backend.await(() -> send.isFinishing());
		shadowOf(feed).receiveResult(write, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

		// The first child of the mood's inline comment container is my comment; tapping it opens a
		// sheet titled for deletion.
		ViewGroup comments = (ViewGroup) rowView(list, "我自己的评论").findViewById(R.id.album_comment_list_li);
		comments.getChildAt(0).performClick();
		ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("删除我的评论", sheet.getTitle().toString());
		sheet.clickOnItem(0);
		// Idling the main looper runs the work the deletion posted before the list is read again.
		ShadowLooper.idleMainLooper();
		assertFalse(String.join("", rows(list)).contains("我自己的评论"));

		// The delete icon asks for confirmation first; only the positive button deletes.
		rowView(list, "要删的心情").findViewById(R.id.album_del).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Backend.await(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).contains("留下的心情"));
		// The backend agrees with the feed: one mood is left.
		assertEquals(1, moodsOf(me).size());
	}

	@Test
	public void postingAMoodNeedsTextOrAPhotoAndPublishesBoth() throws Exception {
		User me = signIn(account("发心情"));
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		tab.findViewById(R.id.mood).performClick();
		AddMoodActivity add = Robolectric.buildActivity(AddMoodActivity.class, started(tab, AddMoodActivity.class)).setup().get();
		View release = add.findViewById(com.alreno.comm.lehecommLibrary.R.id.head_right_bt);
		// With neither text nor a picture, release only shows a toast and the screen stays.
		release.performClick();
		assertEquals("请至少加入一张图片再发布心情", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		GridView grid = (GridView) add.findViewById(R.id.mood_image_CustomGridView);
		// The last grid cell is the add-picture cell; tapping it shows a popup to choose a source.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 64 by 48 solid-colour bitmap written as JPEG gives the screen a readable image file at
		// the Uri it is handed.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// One picture plus the add cell makes two grid cells.
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) add.findViewById(R.id.edit_add_mood)).setText("新买的鱼竿");
		release.performClick();
		// Success finishes the screen, and the stored mood has the typed text and exactly one
		// image.
		Backend.await(() -> add.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		List<Status> mine = moodsOf(me);
		assertEquals(1, mine.size());
		assertEquals("新买的鱼竿", mine.get(0).getText());
		assertEquals(1, mine.get(0).getImages().size());
	}
}
