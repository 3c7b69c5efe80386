/*
 * Drives the news-article screen under Robolectric: its text, the switch to its comments page,
 * commenting, favouriting and sharing. The article helper fetches an article by a title keyword
 * from the provider's news list and opens the screen with it as the serializable extra
 * "information", the same way the news list does. The stored helper fetches the same article again
 * by its newsId as the signed-in user, to check what the server kept. Commenting runs in a
 * separate CommentsDialog activity; the comment helper builds it from the intent the screen
 * started and presses send.
 */
package com.alreno.HappyFishing.jobs;

import static com.alreno.HappyFishing.jobs.InformationJobsTest.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.information.InformationDetailActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.provide.impl.InformationContentProvideImpl;
import com.alreno.HappyFishing.widget.CommentsDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** INFORMATION tab, a news article: reading it and its comments, commenting, favouriting and sharing. */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailJobsTest extends ScreenJobs {

	/** The article screen as the news list opens it: InformationDetailActivity.lunch with the tapped item. */
	@SuppressWarnings("unchecked")
	private static InformationDetailActivity article(String title) {
		Context app = RuntimeEnvironment.getApplication();
		Backend.Answer news = new Backend.Answer();
		// The title is a search keyword: "夜钓" yields "夜钓安全提示". Only the first result is used, so a
		// keyword must pick out the intended seeded article.
		new InformationContentProvideImpl(app).getDynList("0", title, "-1", 0, 0, 15, news);
		Information info = ((ArrayList<Information>) news.await().success).get(0);
		Intent intent = new Intent(app, InformationDetailActivity.class).putExtra("information", info);
		// This does not wait for any data: the article arrives complete in the intent, so its text
		// can be read straight after setup.
		return Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
	}

	/** The article as the server now gives it to the signed-in user. */
	private static Information stored(Activity detail) {
		// The id comes from the intent extra, so this works for any screen built by article, and
		// the flags reflect whoever is signed in when it is called.
		Information shown = (Information) detail.getIntent().getSerializableExtra("information");
		Backend.Answer info = new Backend.Answer();
		new InformationContentProvideImpl(detail).getNewsInfo(String.valueOf(shown.getNewsId()),
				HappyFishingApplication.getInstance_2().getUserId_2(), info);
		return (Information) info.await().success;
	}

	private static PullToRefreshListView comments(Activity detail) {
		return (PullToRefreshListView) detail.findViewById(R.id.commentPullToRefreshListView);
	}

	/** Types into the comment dialog the detail screen opened, sends it, and returns the dialog. */
	private static CommentsDialog comment(Activity detail, String text) {
		// This needs the screen to have just started CommentsDialog, and it consumes that intent.
		// A login or any other started screen makes the class assertion fail.
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentsDialog.class.getName(), open.getComponent().getClassName());
		CommentsDialog dialog = Robolectric.buildActivity(CommentsDialog.class, open).setup().get();
		((EditText) dialog.findViewById(R.id.comments_edt)).setText(text);
		// Sending replies asynchronously, so callers wait on isFinishing or check a toast before
		// judging the result.
		dialog.findViewById(R.id.comments_bnt).performClick();
		return dialog;
	}

	@Test
	public void articleShowsItsTextAndTheButtonTurnsToItsComments() {
		InformationDetailActivity detail = article("夜钓");
		assertEquals("夜钓安全提示", ((TextView) detail.findViewById(R.id.info_detail_title)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.info_detail_content)).getText().toString().contains("结伴而行"));

		Button toggle = (Button) detail.findViewById(R.id.info_detail_btn);
		// The toggle moves the pager to page 1, the comments, and relabels itself "原文"; a second
		// tap goes back to page 0.
		toggle.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("原文", toggle.getText().toString());
		// The test waits until the comment load has finished before the second tap, so no late
		// reply lands in the middle of the switch back.
		Backend.await(() -> !comments(detail).isRefreshing() && comments(detail).getRefreshableView().getEmptyView() != null);
		toggle.performClick();
		assertEquals(0, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void commentAsksForLoginFirstThenIsPostedAndShownOnTheCommentsPage() {
		InformationDetailActivity detail = article("春季");
		// A visitor tapping the comment field is sent to login and gets no dialog.
		detail.findViewById(R.id.info_detail_edit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		InformationJobsTest.signIn("commenter");
		detail.findViewById(R.id.info_detail_edit).performClick();
		CommentsDialog dialog = comment(detail, "水温还低，注意保暖");
		Backend.await(() -> dialog.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		// The dialog's result is handed back to the screen by hand. The screen then jumps to the
		// comments page and reloads, and the new comment is its only entry.
		shadowOf(detail).receiveResult(dialog.getIntent(), Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
		Backend.await(() -> items(comments(detail)).size() == 1);
		assertEquals("水温还低，注意保暖", ((Comment) items(comments(detail)).get(0)).getContent());
	}

	@Test
	public void aTooLongOrEmptyCommentIsRefused() {
		InformationJobsTest.signIn("wordy");
		InformationDetailActivity detail = article("新手");
		detail.findViewById(R.id.info_detail_edit).performClick();
		StringBuilder longText = new StringBuilder();
		// 141 characters are refused on the spot with a toast, and the dialog stays open with no
		// request sent.
		for (int i = 0; i < 141; i++) {
			longText.append('鱼');
		}
		CommentsDialog tooLong = comment(detail, longText.toString());
		assertEquals("输入字数太多了", ShadowToast.getTextOfLatestToast());
		assertFalse(tooLong.isFinishing());

		detail.findViewById(R.id.info_detail_edit).performClick();
		// An empty text is not refused locally: the dialog finishes with the generic failure
		// message and RESULT_CANCELED.
		CommentsDialog empty = comment(detail, "");
		Backend.await(() -> empty.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.result_code_fail_msg),
				ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
	}

	@Test
	public void favouriteIsStoredAndTakenBack() {
		InformationJobsTest.signIn("collector");
		InformationDetailActivity detail = article("Riverside");
		ImageButton favourite = (ImageButton) detail.findViewById(R.id.head_collection_btn1);
		favourite.performClick();
		// The selected state changes only after the server replies; stored then checks the flag as
		// the user "collector".
		Backend.await(() -> favourite.isSelected());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(stored(detail).isFav());

		favourite.performClick();
		Backend.await(() -> !favourite.isSelected());
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(stored(detail).isFav());
	}

	@Test
	public void favouriteAsksForLoginWhenLoggedOut() {
		// No one signs in here, so the tap only starts login.
		InformationDetailActivity detail = article("Riverside");
		detail.findViewById(R.id.head_collection_btn1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareOpensTheShareWhichTheUserCancels() {
		InformationDetailActivity detail = article("夜钓");
		detail.findViewById(R.id.head_share_btn1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		// Cancelling the share shows a toast and starts no screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
