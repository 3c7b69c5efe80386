/*
 * Covers the user's own profile screens. Each test logs in a fresh user through the real login
 * screen with logIn, then opens UserActivity, UserInfoActivity, UserInfoPersonActivity,
 * UserInfoAuthenticationActivity or UserQRcodeActivity and checks the screen, and in several tests
 * reads the stored profile back through UserContentProvideImpl into a Backend.Answer. Image tests
 * run in native graphics mode: pickAndCrop writes a real PNG and passes it through the pick and
 * crop results, and served() downloads the uploaded image so its shape can be checked. layout()
 * forces a measure and layout pass, which spinner selections need before they are reported.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.UserActivity;
import com.alreno.HappyFishing.activity.user.UserInfoActivity;
import com.alreno.HappyFishing.activity.user.UserInfoAuthenticationActivity;
import com.alreno.HappyFishing.activity.user.UserInfoPersonActivity;
import com.alreno.HappyFishing.activity.user.UserQRcodeActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.activity.CropImageUI;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** User tab, account: the header card, the cover, the account centre, personal info, real-name authentication, my QR code. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileJobsTest extends ScreenJobs {

	@Test
	public void theHeaderCardShowsNameAndNewFansAndAsksOnceForTheProfile() {
		// A second user is needed to follow this one; register gives its id without a login
		// screen.
		long fan = register("fan", "13800002002");
		User me = logIn("card", "13800002001");
		Backend.Answer followed = new Backend.Answer();
		// The fan follows this user through addFriend, so the header card must show one new fan.
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).addFriend(String.valueOf(fan),
				String.valueOf(me.getId()), followed);
		assertNull(followed.await().failure);

		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		TextView fans = (TextView) tab.findViewById(R.id.tv_tip_attentionmy);
		// The fan count comes with the card's own request; the wait ends once the label has any
		// text.
		Backend.await(() -> fans.getText().length() > 0);
		assertEquals(View.VISIBLE, fans.getVisibility());
		assertEquals("1", fans.getText().toString());
		assertEquals("card", text(tab, R.id.user_name));
		// A user with no profile details is prompted to fill them in, and confirming opens
		// UserInfoPersonActivity.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请填写用户详细信息,是否现在前往？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(UserInfoPersonActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		// After the reset, building the tab again must show no prompt.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(UserActivity.class).setup();
		assertNull("asked once", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changeTheCoverWithAPickedCroppedImage() throws Exception {
		User me = logIn("cover", "13800002003");
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		pickAndCrop(tab, R.id.user_head_image);
		// The cover counts as uploaded once its URL starts with AppConfig.IMAGE_HOST.
		Backend.await(() -> me.getBackgroundImage().startsWith(AppConfig.IMAGE_HOST));
		Bitmap cover = served(me.getBackgroundImage());
		// The cover must have the header's shape: height over width equals user_head_bg_height
		// over screen width. Cross-multiplying keeps the check in integers, and a tolerance of the
		// image width lets the height be off by one pixel. With a 480-wide screen and a 200-pixel
		// header, a 480 by 199 image gives 96000 against 95520, a difference of 480, which passes.
		assertEquals(tab.getResources().getDimensionPixelSize(R.dimen.user_head_bg_height) * cover.getWidth(),
				HappyFishingApplication.getInstance_2().getScreenWidth() * cover.getHeight(), cover.getWidth());
		Backend.Answer info = new Backend.Answer();
		// Reading the profile back shows the server kept the same URL the app set on the user.
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).getUserInfo(String.valueOf(me.getId()), info);
		assertEquals(me.getBackgroundImage(), ((User) info.await().success).getBackgroundImage());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changeTheAvatarInPersonalInfo() throws Exception {
		User me = logIn("avatar", "13800002009");
		UserInfoPersonActivity person = Robolectric.buildActivity(UserInfoPersonActivity.class).setup().get();
		// The nick being filled shows the screen has loaded the profile before the avatar is
		// tapped.
		Backend.await(() -> text(person, R.id.UIPerson_nick).equals("avatar"));
		pickAndCrop(person, R.id.UIPerson_head_image);
		Backend.await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap head = served(me.getHead());
		// The avatar crop is square, while the picked image is 400 by 300.
		assertEquals(head.getWidth(), head.getHeight());
		Backend.Answer info = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).getUserInfo(String.valueOf(me.getId()), info);
		assertEquals(me.getHead(), ((User) info.await().success).getHead());
		Backend.Answer found = new Backend.Answer();
		// A search by the nick must list this user first, with the new avatar.
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).queryUser("avatar", 0, 0, 0, 1, 0, 15, found);
		assertEquals("as a search lists it", me.getHead(), ((List<User>) found.await().success).get(0).getHead());
	}

	@Test
	public void theAccountCentreShowsTheUserAndOpensItsRows() {
		logIn("centre", "13800002004");
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		tab.findViewById(R.id.user_name).performClick();
		UserInfoActivity centre = next(tab, UserInfoActivity.class);
		assertEquals("centre", text(centre, R.id.userinfo_name));
		// This row opens UserInfoAuthenticationActivity.
		centre.findViewById(R.id.userinfo_huiyuan_layout).performClick();
		assertEquals(UserInfoAuthenticationActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editPersonalInfoKeepsTheChosenProvinceAndCity() {
		User me = logIn("person", "13800002005");
		UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		centre.findViewById(R.id.userinfo_geren_layout).performClick();
		UserInfoPersonActivity person = next(centre, UserInfoPersonActivity.class);
		Backend.await(() -> text(person, R.id.UIPerson_nick).equals("person"));
		type(person, R.id.UIPerson_nick, "carper");
		type(person, R.id.UIPerson_likes, "carp");
		type(person, R.id.UIPerson_age, "7");
		Spinner province = (Spinner) person.findViewById(R.id.UIPerson_area);
		Spinner city = (Spinner) person.findViewById(R.id.UIPerson_city);
		// Each selection is followed by layout, since spinners report their selection then; the
		// city is chosen only after the province's selection has been reported.
		province.setSelection(3);
		layout(person);
		city.setSelection(1);
		layout(person);
		// The chosen names are read back rather than written in, so the test does not depend on
		// the area list's contents.
		String chosenProvince = (String) province.getSelectedItem(), chosenCity = (String) city.getSelectedItem();
		person.findViewById(R.id.head_right_bt).performClick();
		Backend.await(person::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		Backend.Answer info = new Backend.Answer();
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).getUserInfo(String.valueOf(me.getId()), info);
		User stored = (User) info.await().success;
		assertEquals("carper", stored.getName());
		assertEquals("carp", stored.getFav());
		// The age typed as text comes back as the integer fishing age.
		assertEquals(7, stored.getFishingAge());
		assertEquals(chosenCity, stored.getGeo().getCity());
		UserInfoPersonActivity again = Robolectric.buildActivity(UserInfoPersonActivity.class).setup().get();
		Backend.await(() -> text(again, R.id.UIPerson_nick).equals("carper"));
		// A new screen must restore both spinners; it is laid out first for the same reason as
		// above.
		layout(again);
		assertEquals(chosenProvince, ((Spinner) again.findViewById(R.id.UIPerson_area)).getSelectedItem());
		assertEquals(chosenCity, ((Spinner) again.findViewById(R.id.UIPerson_city)).getSelectedItem());
	}

	@Test
	public void realNameAuthenticationNeedsTheNameAndThenWaitsForReview() {
		logIn("real", "13800002010");
		UserInfoAuthenticationActivity auth = Robolectric.buildActivity(UserInfoAuthenticationActivity.class).setup().get();
		// A user not yet verified sees the not-certified prompt, and saving with no name is
		// stopped by an error on the name field.
		Backend.await(() -> text(auth, R.id.isApprove_tv).equals("您好!你还不是认证用户，请进行认证"));
		auth.findViewById(R.id.btn_Authentication_save).performClick();
		assertEquals("请输入真实姓名", ((TextView) auth.findViewById(R.id.edit_Authentication_realName)).getError().toString());

		type(auth, R.id.edit_Authentication_realName, "张三");
		type(auth, R.id.edit_Authentication_IdCard, "110101199001011234");
		type(auth, R.id.edit_Authentication_mobileNumber, "13800002008");
		auth.findViewById(R.id.btn_Authentication_save).performClick();
		// Saving closes the screen; reopening shows the pending-review state with the save button
		// disabled.
		Backend.await(auth::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		UserInfoAuthenticationActivity again = Robolectric.buildActivity(UserInfoAuthenticationActivity.class).setup().get();
		Backend.await(() -> text(again, R.id.isApprove_tv).equals("您好!您已经提交了审核信息，等待审核中"));
		assertEquals("张三", text(again, R.id.edit_Authentication_realName));
		assertFalse(again.findViewById(R.id.btn_Authentication_save).isEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myQrCodeCarriesMyIdAndCanBeShared() throws Exception {
		User me = logIn("qr", "13800002007");
		UserActivity tab = Robolectric.buildActivity(UserActivity.class).setup().get();
		tab.findViewById(R.id.qrcode).performClick();
		UserQRcodeActivity qr = next(tab, UserQRcodeActivity.class);
		ImageView image = (ImageView) qr.findViewById(R.id.user_qr_image);
		Backend.await(() -> image.getDrawable() != null);

		// The QR is decoded from the image's pixels, copied row by row into an RGB luminance
		// source. Its text ends in a Base64 segment that must decode to user= and the id; for id
		// 42 that is user=42.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertTrue(text, text.startsWith("http://www.angler-app.example/"));
		assertEquals("user=" + me.getId(), UsualStringTools.decodeBase64(text.substring(text.lastIndexOf('/') + 1)));
		qr.findViewById(R.id.head_right_bt).performClick();
		ShadowLooper.idleMainLooper();
		// Sharing from the QR screen ends here with the cancel toast.
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
	}

	/** Registers by mobile or e-mail through the provider; answers the new user's id. */
	private static long register(String nick, String mobile) {
		Backend.Answer registered = new Backend.Answer();
		// A value with @ registers as e-mail, otherwise as mobile; 13800002001 has none, so it is
		// sent as mobile with email null.
		boolean email = mobile.contains("@");
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).register(nick, email ? null : mobile,
				email ? mobile : null, "pw", registered);
		assertNull(registered.await().failure);
		Backend.Answer loggedIn = new Backend.Answer();
		// The provider's login takes the password Base64-encoded; the new user's id comes from
		// that login's answer.
		new UserContentProvideImpl(RuntimeEnvironment.getApplication()).login(mobile, UsualStringTools.encodeBase64("pw"),
				null, loggedIn);
		return ((User) loggedIn.await().success).getId();
	}

	/** Registers, logs in through the login screen and lets its follow-up request answer. */
	private static User logIn(String nick, String mobile) {
		// The password is always pw, the same one register used.
		register(nick, mobile);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_name, mobile);
		type(login, R.id.edit_login_pass, "pw");
		login.findViewById(R.id.btn_login).performClick();
		Backend.await(login::isFinishing);
		// Finishing marks success; settle then lets the login's follow-up request answer before
		// the user is read.
		Backend.settle();
		return HappyFishingApplication.getInstance_2().getUser_2();
	}

	/** Taps the view, picks a photo from the gallery and saves the crop the screen asks for. */
	private static void pickAndCrop(Activity screen, int view) throws Exception {
		screen.findViewById(view).performClick();
		// The choice appears in a popup window, whose pick-photo button starts an ACTION_PICK
		// intent.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 400 by 300 solid blue PNG in a temp file is returned as the picked photo's URI.
		File photo = File.createTempFile("photo", ".png");
		Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The screen answers the pick by starting CropImageUI; saving finishes it, and an OK
		// result with no data goes back to the screen, which leads to the upload the callers wait
		// for.
		Intent crop = shadowOf(screen).getNextStartedActivity();
		CropImageUI cropper = Robolectric.buildActivity(CropImageUI.class, crop).setup().get();
		cropper.findViewById(R.id.save).performClick();
		Backend.await(cropper::isFinishing);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	private static Bitmap served(String url) throws Exception {
		// Downloads the uploaded image; BitmapFactory.decodeStream returns null if the bytes are
		// not an image.
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** Lays the screen out, which is when spinners report their selection. */
	private static void layout(Activity activity) {
		// Uses the same 480 by 800 size as the start job's screenshots.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Idling afterwards runs the selection callbacks the layout pass posted.
		ShadowLooper.idleMainLooper();
	}

}
