/*
 * Drives the three publish forms of the user section through Robolectric. The publishing tests log
 * in, fill a form, submit it with the header's right button, and read the stored record back
 * through the matching content provider to check what was saved. The helpers at the bottom stand
 * in for taps on shared widgets: the time wheel dialog, the map point picker started for a result,
 * and the photo grid whose last cell opens a popup and then the gallery. Each child screen's reply
 * is fed back with receiveResult on the intent that started it, so the form gets it as the answer
 * to that request.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.MapSelectedPointActivity;
import com.alreno.HappyFishing.activity.user.UserActiveObjectsActivity;
import com.alreno.HappyFishing.activity.user.UserFaBuDiaoDianActivity;
import com.alreno.HappyFishing.activity.user.UserFaBuDiaoJudianActivity;
import com.alreno.HappyFishing.activity.user.UserFaBuHuoDongActivity;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** USER tab, publishing: an activity (participants, date wheel), a fishing point, a tackle shop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserContentPublishJobsTest extends ScreenJobs {

	@Test
	public void anActivityIsPublishedWithItsPhotoTimesAndMapAddress() throws Exception {
		// The phone used to log in reappears in the form's contact field, which the first
		// assertion checks.
		User me = login("angler", "13600000001");
		Activity form = Robolectric.buildActivity(UserFaBuHuoDongActivity.class,
				new Intent(app(), UserFaBuHuoDongActivity.class)).setup().get();
		assertEquals("prefilled", "13600000001", text(form, R.id.fbhd_tel));
		type(form, R.id.fbhd_title, "Reservoir morning");
		type(form, R.id.fbhd_content, "Meet at the dam");
		type(form, R.id.fbhd_limitnum, "20");
		// Both times go through the wheel dialog, so the test also checks that the typed value
		// survives opening and confirming it.
		pickTime(form, R.id.fbhd_start_time, "2030-05-01 06:30");
		pickTime(form, R.id.fbhd_end_time, "2030-05-01 12:00");
		// The map pick fills the address field; it is read afterwards so the stored geo can be
		// compared with what the form showed.
		pickOnMap(form, R.id.fbhd_map_btn);
		addPhoto(form, R.id.fbhd_image_CustomGridView);
		String address = text(form, R.id.fbhd_address);

		// The header's right button submits; the test waits for the form to finish before it
		// queries the stored list.
		form.findViewById(R.id.head_right_bt).performClick();
		Backend.await(form::isFinishing);
		Backend.Answer mine = new Backend.Answer();
		// The newly published activity is expected first in my list, so index 0 is read.
		new ActivitiesContentProvideImpl(app()).getMyActList(String.valueOf(me.getId()), 1, 0, "0", 15, mine);
		Activities published = ((List<Activities>) mine.await().success).get(0);
		assertEquals("Reservoir morning", published.getTitle());
		// Seconds are added on the way in: 06:30 is picked, and 06:30:00 comes back.
		assertEquals("stored as a datetime", "2030-05-01 06:30:00", published.getStartTime());
		assertEquals(20, published.getLimitNum());
		assertEquals("the map's point", address, published.getGeo().getAddress());
		// A positive latitude shows the map picker handed back a coordinate, not just a text
		// address.
		assertTrue(published.getGeo().getLatitude() > 0);
		assertTrue("the photo was uploaded first", published.getThumbUrl().contains("upload"));
	}

	@Test
	public void participantsArePickedFromMyFriends() {
		// Bob is logged in first so that he exists as a user; Amy, logged in last, is the one
		// whose friend list the picker reads.
		User friend = login("Bob", "13600000002");
		User me = login("Amy", "13600000003");
		Backend.Answer added = new Backend.Answer();
		new UserContentProvideImpl(app()).addFriend(String.valueOf(me.getId()), String.valueOf(friend.getId()), added);
		// A null failure means the friendship was stored before the picker loads the list.
		assertNull(added.await().failure);
		Activity form = Robolectric.buildActivity(UserFaBuHuoDongActivity.class,
				new Intent(app(), UserFaBuHuoDongActivity.class)).setup().get();
		form.findViewById(R.id.fbhd_activitys_object).performClick();
		// The participants field starts the picker for a result; the same intent is reused below
		// to route the picker's reply back.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;

		Activity picker = Robolectric.buildActivity(UserActiveObjectsActivity.class, pick).setup().get();
		// Waiting for a non-null adapter keeps the count below from running before the list is
		// filled.
		Backend.await(() -> ((ListView) picker.findViewById(R.id.userActiveObject_lv)).getAdapter() != null);
		ListView list = (ListView) picker.findViewById(R.id.userActiveObject_lv);
		// Exactly one row: Amy's single friend.
		assertEquals(1, list.getAdapter().getCount());
		// Two clicks on the same row tick and then untick it, so a click toggles rather than only
		// adding.
		for (int i = 0; i < 2; i++) {
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		}
		// A fresh getView with no recycled view reads the adapter's current state for row 0.
		assertFalse("unticked again", ((CheckBox) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.user_activeobjects)).isChecked());
		// A third click ticks Bob again before the picker's OK confirms the choice.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		picker.findViewById(R.id.head_right_bt).performClick();

		// Feeding the picker's result code and intent back lets the form write the chosen name
		// into the participants field.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Bob", text(form, R.id.fbhd_activitys_object));
	}

	@Test
	public void aFailedPublishSaysSoAndLetsTheUserTryAgain() throws Exception {
		login("unlucky", "13600000006");
		Activity form = Robolectric.buildActivity(UserFaBuHuoDongActivity.class,
				new Intent(app(), UserFaBuHuoDongActivity.class)).setup().get();
		type(form, R.id.fbhd_title, "Lost photo day");
		type(form, R.id.fbhd_content, "The picture is gone");
		// The address is typed rather than picked on the map.
		type(form, R.id.fbhd_address, "Dam road");
		pickTime(form, R.id.fbhd_start_time, "2030-06-01 06:00");
		pickTime(form, R.id.fbhd_end_time, "2030-06-01 09:00");
		File picture = addPhoto(form, R.id.fbhd_image_CustomGridView);
		// Deleting the picture after it joined the grid leaves the grid pointing at a file that no
		// longer exists, which is what makes this publish fail.
		assertTrue(picture.delete());

		form.findViewById(R.id.head_right_bt).performClick();
		// The wait ends on the failure toast's exact text rather than on a count of toasts.
		Backend.await(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog, the progress shown for the submit, must be dismissed on failure, and
		// the form stays open so the user can submit again.
		assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
	}

	@Test
	public void aFishingPointIsPublishedWithItsPhotoAndAnEmptyFieldIsRefused() throws Exception {
		User me = login("finder", "13600000004");
		Activity form = Robolectric.buildActivity(UserFaBuDiaoDianActivity.class,
				new Intent(app(), UserFaBuDiaoDianActivity.class)).setup().get();
		// Every field except the cost is filled, so the first submit stops at the cost field with
		// an inline error instead of sending.
		type(form, R.id.fbdd_name, "North bay");
		type(form, R.id.fbdd_address, "Lake road 9");
		type(form, R.id.fbdd_yuqing, "crucian");
		type(form, R.id.fbdd_jieshao, "Shallow and calm");
		form.findViewById(R.id.head_right_bt).performClick();
		assertEquals("请输入消费", ((EditText) form.findViewById(R.id.fbdd_xiaofei)).getError().toString());
		assertFalse("nothing sent", form.isFinishing());

		// Once the cost and a photo are given, the same button publishes and the form closes.
		type(form, R.id.fbdd_xiaofei, "30 yuan");
		addPhoto(form, R.id.fabudiaodian_image_CustomGridView);
		form.findViewById(R.id.head_right_bt).performClick();
		Backend.await(form::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Backend.Answer mine = new Backend.Answer();
		// Reading my points back confirms the name, the address, and that the one photo was stored
		// as an uploaded URL.
		new FishingPointContentProvideImpl(app()).getMyPointList(String.valueOf(me.getId()), "1", 1, 0, 15, mine);
		FishingPoint published = ((List<FishingPoint>) mine.await().success).get(0);
		assertEquals("North bay", published.getName());
		assertEquals("Lake road 9", published.getGeo().getAddress());
		assertEquals(1, published.getImages().size());
		// The host comes from the happyfishing.host system property, so the check follows
		// whichever backend the tests point at.
		assertTrue(published.getImages().get(0).startsWith(System.getProperty("happyfishing.host") + "upload/"));
	}

	@Test
	public void aTackleShopIsPublishedWithItsPhotoAndMapAddress() throws Exception {
		User me = login("dealer", "13600000005");
		Activity form = Robolectric.buildActivity(UserFaBuDiaoJudianActivity.class,
				new Intent(app(), UserFaBuDiaoJudianActivity.class)).setup().get();
		type(form, R.id.fbdjd_name, "Hook and reel");
		type(form, R.id.fbdjd_contact, "Chen");
		type(form, R.id.fbdjd_lianxifangshi, "13600000005");
		type(form, R.id.fbdjd_jieshao, "Everything for carp");
		// The shop's opening time uses a wheel with no date part, so pickTime is also checked with
		// a value like 08:30.
		pickTime(form, R.id.fbdjd_startTime, "08:30");
		pickOnMap(form, R.id.fbdjd_map_btn);
		addPhoto(form, R.id.fbdjd_image_CustomGridView);

		form.findViewById(R.id.head_right_bt).performClick();
		Backend.await(form::isFinishing);
		// The shop's success toast differs from the fishing point's and is matched in full.
		assertEquals("添加成功,等待审核...", ShadowToast.getTextOfLatestToast());
		Backend.Answer mine = new Backend.Answer();
		new TackleShopContentProvideImpl(app()).getMyShopList(String.valueOf(me.getId()), "0", 1, 0, 15, mine);
		TackleShop published = ((List<TackleShop>) mine.await().success).get(0);
		assertEquals("Hook and reel", published.getName());
		// No city is typed into this form, so the stored city comes from the map pick.
		assertEquals("北京", published.getGeo().getCity());
		assertEquals(1, published.getImages().size());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the wheel at the field's text and confirms it. */
	private static void pickTime(Activity form, int field, String time) {
		// Typing the value first makes the wheel open at it, so confirming without scrolling must
		// give back the same text.
		type(form, field, time);
		form.findViewById(field).performClick();
		// The wheel is the most recent dialog; its OK button writes the choice back into the
		// field.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertEquals(time, text(form, field));
	}

	/** The map button opens the point picker at my location; its OK hands the address back. */
	private static void pickOnMap(Activity form, int button) {
		form.findViewById(button).performClick();
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity map = Robolectric.buildActivity(MapSelectedPointActivity.class, open).setup().get();
		// The OK click is repeated inside the wait until the picker finishes, so a click that does
		// not yet close it is simply tried again.
		Backend.await(() -> {
			map.findViewById(R.id.okBtn).performClick();
			return map.isFinishing();
		});
		// The picker's reply goes back on the intent it was started with, so the form gets it as
		// the answer to that request.
		shadowOf(form).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	/** The grid's last cell, then the gallery: a picture file the gallery hands back. */
	private static File addPhoto(Activity form, int grid) throws Exception {
		GridView images = (GridView) form.findViewById(grid);
		// The last cell is the add-photo cell; with an empty grid the count is 1 and last is 0.
		int last = images.getAdapter().getCount() - 1;
		images.performItemClick(images.getAdapter().getView(last, null, images), last, last);
		// The add cell opens a popup window, not a dialog, so the choice is found through the
		// application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		// A real 40 by 30 blue PNG is written so the form has an image file it can read and later
		// upload.
		File picture = File.createTempFile("catch", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A RESULT_OK reply carrying the file URI imitates the gallery handing back that picture.
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals("the picture and the add cell", 2, images.getAdapter().getCount());
		return new File(((String) images.getAdapter().getItem(0)).replace("file://", ""));
	}
}
