/*
 * Walks the friend screens of the user tab against the backend. account registers a fresh user and
 * logs in through UserContentProvideImpl, signIn from ScreenJobs makes that user current in the
 * app, and follow writes friend links directly; each test then builds the screen under test, waits
 * with Backend.await for its asynchronous load, and reads names from the list adapter or checks
 * the intent the screen started. Scanning is steered by the happyfishing.scan.image system
 * property, which points the scan screen at a PNG file, and the @After method clears it after
 * every test. Native graphics mode gives bitmaps real pixels, so the QR images written and scanned
 * here carry actual content.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.AddFriend;
import com.alreno.HappyFishing.activity.user.FriendDetailAcitivity;
import com.alreno.HappyFishing.activity.user.LeaderboardSearchActivity;
import com.alreno.HappyFishing.activity.user.NearFriendsActivity;
import com.alreno.HappyFishing.activity.user.SearchFriendActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.UserActivity;
import com.alreno.HappyFishing.activity.user.UserAttentionActivity;
import com.alreno.HappyFishing.activity.user.UserFriendsActivity;
import com.alreno.HappyFishing.activity.user.UserMsgAcitvity;
import com.alreno.HappyFishing.activity.user.UserQRcodeActivity;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.activity.QcodeMaActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** USER tab, friends: scan, the add-friend hub, search, nearby, friend lists, a profile and adding a friend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest extends ScreenJobs {
	/**
	 * Added into each generated mobile number, so accounts created within the same millisecond
	 * still get different numbers.
	 */
	private static int seq;

	@After
	public void putTheCameraAway() {
		System.clearProperty("happyfishing.scan.image");
	}

	/** A new account registered and logged in through the app's provider (the server's session is now this user). */
	static User account(String nick) {
		Context app = RuntimeEnvironment.getApplication();
		// For example, if the millisecond clock ends in 12345678 and seq is 3, then (…123456780 +
		// 3) mod 100000000 = 23456783, giving 13723456783.
		String mobile = String.format("137%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000);
		UserContentProvideImpl provide = new UserContentProvideImpl(app);
		Backend.Answer registered = new Backend.Answer();
		// The password is "pw" plus the nick; login below must send the Base64 of the same string
		// for the session to open.
		provide.register(nick, mobile, null, "pw" + nick, registered);
		assertEquals(null, registered.await().failure);
		Backend.Answer loggedIn = new Backend.Answer();
		provide.login(mobile, UsualStringTools.encodeBase64("pw" + nick), null, loggedIn);
		// The user is only logged in on the server side; callers wrap the result in signIn when
		// the app must also treat it as current.
		return (User) loggedIn.await().success;
	}

	private static void follow(User me, User friend) {
		Backend.Answer added = new Backend.Answer();
		// Makes the first user follow the second: in the friends test, me's friends are the users
		// me follows, and zhang's follow puts zhang in me's followers.
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(me.getId()),
				String.valueOf(friend.getId()), added);
		assertEquals(null, added.await().failure);
	}

	/** The names a user list shows (its adapter, without the pull list's header). */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// The whole adapter is walked, header included, and anything that is not a User is
		// skipped, so the pull list's header never shows up as a name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof User) {
				names.add(((User) item).getName());
			}
		}
		return names;
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(id))
				.getRefreshableView();
	}

	/** The tip a list shows when it is empty. */
	static String emptyText(ListView list) {
		// When there is no empty view, "" is returned, so a wait on a tip keeps polling until one
		// appears.
		TextView tip = list.getEmptyView() == null ? null
				: (TextView) list.getEmptyView().findViewById(com.alreno.comm.lehecommLibrary.R.id.tip_text);
		return tip == null ? "" : tip.getText().toString();
	}

	/** Scans the image in the file with the scan screen AddFriend opens, and hands the result back to AddFriend. */
	private static AddFriend scan(File image) {
		// The property has to be set before the scanner is built, since the scanner reads it to
		// find the image.
		System.setProperty("happyfishing.scan.image", image.getPath());
		AddFriend hub = Robolectric.buildActivity(AddFriend.class).setup().get();
		hub.findViewById(R.id.qrcode_scanning_btn).performClick();
		Intent scanIntent = started(hub, QcodeMaActivity.class);
		QcodeMaActivity scanner = Robolectric.buildActivity(QcodeMaActivity.class, scanIntent).setup().get();
		// The scan screen finishes on its own once it has read the image.
		Backend.await(() -> scanner.isFinishing());
		// The scanner's result code and intent are handed back to the hub, standing in for the
		// delivery the system makes on a real device.
		shadowOf(hub).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		return hub;
	}

	private static File png(Bitmap bitmap) throws Exception {
		File file = File.createTempFile("scan", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Android ignores the quality argument for PNG, which is lossless, so the QR modules
			// come out exactly as drawn.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void scanningAUsersOwnQrCodeOpensThatUsersProfile() throws Exception {
		User friend = signIn(account("扫码甲"));
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		tab.findViewById(R.id.qrcode).performClick();
		UserQRcodeActivity mine = Robolectric.buildActivity(UserQRcodeActivity.class,
				started(tab, UserQRcodeActivity.class)).setup().get();
		ImageView qr = (ImageView) mine.findViewById(R.id.user_qr_image);
		// The QR image is set asynchronously, so the wait covers the interval before a drawable
		// exists.
		Backend.await(() -> qr.getDrawable() != null);
		File image = png(((BitmapDrawable) qr.getDrawable()).getBitmap());

		// A second user signs in, so the scan comes from someone other than the owner of the code.
		signIn(account("扫码乙"));
		AddFriend hub = scan(image);
		Intent profile = started(hub, FriendDetailAcitivity.class);
		// The profile opened must be the first user's, identified by the userId extra.
		assertEquals(String.valueOf(friend.getId()), profile.getStringExtra("userId"));
	}

	@Test
	public void aForeignQrCodeIsRefusedAndAnUnreadableImageAsksToScanAgain() throws Exception {
		signIn(account("扫码丙"));
		// A QR code that carries a plain web address, which the app does not produce itself.
		BitMatrix matrix = new QRCodeWriter().encode("http://example.org/x", BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// Each set module of the matrix becomes a black pixel and every other one white,
				// giving a scannable 300×300 image.
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		scan(png(bitmap));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertTrue(shadowOf((AlertDialog) alert).getMessage().toString().startsWith("我们不支持外部系统二维码信息"));

		// An all-white image holds no code, so decoding fails.
		Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xffffffff);
		System.setProperty("happyfishing.scan.image", png(blank).getPath());
		// The scanner is built on its own here, with no hub, because only its failure message is
		// checked.
		QcodeMaActivity scanner = Robolectric.buildActivity(QcodeMaActivity.class).setup().get();
		TextView bottom = (TextView) scanner.findViewById(com.alreno.comm.lehecommLibrary.R.id.zxing_bottom_text);
		Backend.await(() -> "识别失败，请重新扫码".equals(bottom.getText().toString()));
		// The scanner stays open after the failure, so the user can try again.
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void searchingByNicknameListsTheMatchingUsers() {
		account("搜索鲈鱼王");
		account("搜索鲫鱼");
		signIn(account("搜索者"));
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		tab.findViewById(com.alreno.comm.lehecommLibrary.R.id.head_left_bt).performClick();
		AddFriend hub = Robolectric.buildActivity(AddFriend.class, started(tab, AddFriend.class)).setup().get();
		hub.findViewById(R.id.search_number_btn).performClick();
		SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class,
				started(hub, SearchFriendActivity.class)).setup().get();
		ListView list = list(search, R.id.search_friend_lv);
		EditText keyword = (EditText) search.findViewById(R.id.search_edit);
		keyword.setText("鲈鱼");
		// A search key action from the keyboard starts the query; typing alone does not.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Backend.await(() -> !names(list).isEmpty());
		// Only the nick containing 鲈鱼 matches, so the other new account is not listed.
		assertEquals(List.of("搜索鲈鱼王"), names(list));

		keyword.setText("鲫鱼");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Backend.await(() -> !names(list).isEmpty());
		assertEquals(List.of("搜索鲫鱼"), names(list));

		// Position 1 is the first user after the pull list's header.
		list.performItemClick(null, 1, 0);
		started(search, FriendDetailAcitivity.class);

		keyword.setText("没有这个人");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A keyword with no match leaves the list empty, and its empty view carries the tip.
		Backend.await(() -> "没有搜索到匹配的用户".equals(emptyText(list)));
	}

	@Test
	public void nearbyAnglersAskToShareThePlaceFirstAndListWhoIsNear() {
		User near = account("附近钓友");
		Backend.Answer placed = new Backend.Answer();
		// This user's position is stored on the server, with the password from the login answer
		// passed along.
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).updateLocation(String.valueOf(near.getId()),
				near.getPassword(), 39.9096, 116.3976, placed);
		assertEquals(null, placed.await().failure);
		User me = signIn(account("找附近"));

		AddFriend hub = Robolectric.buildActivity(AddFriend.class).setup().get();
		hub.findViewById(R.id.near_friend_btn).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The first tap shows a consent dialog and starts nothing until it is answered.
		assertNull(shadowOf(hub).getNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting stores the ishint flag, and the nearby screen is then started.
		assertTrue(SystemPreferences.getBoolean("ishint"));
		NearFriendsActivity nearby = Robolectric.buildActivity(NearFriendsActivity.class,
				started(hub, NearFriendsActivity.class)).setup().get();
		ListView list = list(nearby, R.id.near_friend_lv);
		Backend.await(() -> names(list).contains("附近钓友"));
		// The signed-in user does not appear among the nearby anglers.
		assertFalse(names(list).contains(me.getName()));
		// The index from names counts users only, so the header count is added to get the adapter
		// position of that user's row.
		int row = names(list).indexOf("附近钓友") + list.getHeaderViewsCount();
		View shown = list.getAdapter().getView(row, null, list);
		assertEquals("100米以内", ((TextView) shown.findViewById(R.id.distance)).getText().toString());

		// With ishint stored, a second tap goes straight to the nearby screen without asking
		// again.
		hub.findViewById(R.id.near_friend_btn).performClick();
		started(hub, NearFriendsActivity.class);
	}

	@Test
	public void myFriendsAndMyFollowersAreListedAndFilteredByNameOrPinyin() {
		User zhang = account("张三");
		User li = account("李四");
		User yu = account("鱼");
		User bob = account("bob钓客");
		User me = account("我自己");
		follow(me, bob);
		follow(me, li);
		follow(me, yu);
		follow(me, zhang);
		follow(zhang, me);
		signIn(me);
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();

		tab.findViewById(R.id.myfriend).performClick();
		UserFriendsActivity friends = Robolectric.buildActivity(UserFriendsActivity.class,
				started(tab, UserFriendsActivity.class)).setup().get();
		ListView list = list(friends, R.id.userfriends_lv);
		Backend.await(() -> names(list).size() == 4);
		// The friends are sorted by pinyin: bob, li(李四), yu(鱼), zhang(张三).
		assertEquals(List.of("bob钓客", "李四", "鱼", "张三"), names(list));
		((EditText) friends.findViewById(R.id.search_edit)).setText("zhang");
		Backend.await(() -> names(list).size() == 1);
		assertEquals(List.of("张三"), names(list));
		((EditText) friends.findViewById(R.id.search_edit)).setText("李");
		Backend.await(() -> names(list).equals(List.of("李四")));

		tab.findViewById(R.id.attentionmy).performClick();
		UserAttentionActivity fans = Robolectric.buildActivity(UserAttentionActivity.class,
				started(tab, UserAttentionActivity.class)).setup().get();
		ListView fansList = list(fans, R.id.userattention_lv);
		// Only zhang follows me, so the followers list holds that single user.
		Backend.await(() -> names(fansList).size() == 1);
		assertEquals(List.of("张三"), names(fansList));
		// Position header count is the first user, so the profile opened must be zhang's.
		fansList.performItemClick(null, fansList.getHeaderViewsCount(), 0);
		assertEquals(String.valueOf(zhang.getId()), started(fans, FriendDetailAcitivity.class).getStringExtra("userId"));
	}

	@Test
	public void aProfileShowsTheUserAndAddingAFriendFollowsThem() {
		User other = account("钓鱼老王");
		// Sex 0 shows as 女 in the profile, as the joined assertion below requires.
		other.setSex(0);
		other.setSignature("只钓鲈鱼");
		other.setFishingAge(12);
		other.setFav("鲈鱼");
		Geo home = new Geo();
		home.setProvince("浙江省");
		home.setCity("杭州市");
		other.setGeo(home);
		Backend.Answer saved = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).changeUserInfo(other, saved);
		assertEquals(null, saved.await().failure);
		User me = signIn(account("看资料"));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendDetailAcitivity.class)
				.putExtra("userId", String.valueOf(other.getId()));
		FriendDetailAcitivity profile = Robolectric.buildActivity(FriendDetailAcitivity.class, open).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.friends_name);
		Backend.await(() -> "钓鱼老王".equals(name.getText().toString()));
		// The five fields are joined with spaces, so one comparison checks each field's text and
		// their order.
		assertEquals("女 浙江省 杭州市 只钓鲈鱼 12 鲈鱼", String.join(" ", text(profile, R.id.friends_sex), text(profile,
				R.id.friends_address), text(profile, R.id.friends_signature), text(profile, R.id.friends_fishingAge),
				text(profile, R.id.friends_fav)));
		Button add = (Button) profile.findViewById(R.id.friend_btn);
		// The add button is enabled because the viewer does not follow this user yet.
		assertTrue(add.isEnabled());
		add.performClick();
		// The profile closes itself after the add succeeds, and only then is the toast checked.
		Backend.await(() -> profile.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		FriendDetailAcitivity again = Robolectric.buildActivity(FriendDetailAcitivity.class, open).setup().get();
		Button addAgain = (Button) again.findViewById(R.id.friend_btn);
		// Reopened with the same intent, the profile disables the button, because this user is now
		// a friend.
		Backend.await(() -> !addAgain.isEnabled());
		Backend.Answer friends = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).getUserFriends(me.getId(), 0, 0, 20, null, friends);
		// The first friend the server returns for the viewer is the user just added.
		assertEquals(other.getId(), ((List<User>) friends.await().success).get(0).getId());
	}

	@Test
	public void aLoggedOutViewerIsSentToLoginToAddAFriend() {
		User other = account("未登录看");
		// No signIn runs in this test before the profile is opened.
		FriendDetailAcitivity profile = Robolectric.buildActivity(FriendDetailAcitivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendDetailAcitivity.class)
						.putExtra("userId", String.valueOf(other.getId()))).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.friends_name);
		Backend.await(() -> "未登录看".equals(name.getText().toString()));
		profile.findViewById(R.id.friend_btn).performClick();
		started(profile, LoginActivity.class);
		// The profile stays open behind the login screen instead of finishing.
		assertFalse(profile.isFinishing());
	}

	@Test
	public void theLeaderboardSearchAndTheMessageListCanBeStarted() {
		account("榜单鲤鱼");
		LeaderboardSearchActivity search = Robolectric.buildActivity(LeaderboardSearchActivity.class).setup().get();
		ListView list = list(search, R.id.search_friend_lv);
		EditText keyword = (EditText) search.findViewById(R.id.search_edit);
		keyword.setText("榜单鲤鱼");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search must return exactly the one account with that nick.
		Backend.await(() -> names(list).equals(List.of("榜单鲤鱼")));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		started(search, FriendDetailAcitivity.class);

		UserMsgAcitvity messages = Robolectric.buildActivity(UserMsgAcitvity.class).setup().get();
		assertEquals("消息列表", ((TextView) messages.findViewById(com.alreno.comm.lehecommLibrary.R.id.head_center_title))
				.getText().toString());
		// Runs a pull-down refresh the way the list runs it and requires the refresh state to end
		// afterwards.
		assertPullEnds((PullToRefreshListView) messages.findViewById(R.id.userMsg_lv));
	}
}
