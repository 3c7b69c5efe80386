/*
 * Exercises the shared screens and widgets: the image viewer, the photo preview with delete,
 * picture picking in the mood editor, cropping, the marker and route maps, external map launching,
 * the comment box, the date wheel, the popup menu and the test hub. Most tests create a plain
 * caller activity and call the screen's launch helper. They then take the recorded intent from the
 * caller's shadow and build the target activity from it, so the target receives the same extras
 * its callers send. Results are read back from shadow result codes and intents, toasts and
 * dialogs. Image checks write and decode real PNGs in the cache directory, and the class runs in
 * native graphics mode so those bitmaps hold real pixels.
 */
package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.HelloAndroidActivity;
import com.alreno.HappyFishing.ImageGalleryActivity;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.AddMoodActivity;
import com.alreno.HappyFishing.activity.user.FriendDetailAcitivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.HappyFishing.utils.QRCodeRule;
import com.alreno.HappyFishing.widget.CommentsDialog;
import com.alreno.HappyFishing.widget.PopMenu;
import com.alreno.HappyFishing.widget.datewidget.WheelDateDialog;
import com.alreno.comm.activity.CropImageUI;
import com.alreno.comm.activity.ImageViewPageActivity;
import com.alreno.comm.activity.QcodeMaActivity;
import com.alreno.comm.activity.SettingPreferenceActivity;
import com.alreno.comm.activity.map.MapMarkerActivity;
import com.alreno.comm.activity.map.MapRouteActivity;
import com.alreno.comm.activity.map.MapUtils;
import com.alreno.comm.activity.viewPage.PhotoViewPageAndDeleteActivity;
import com.alreno.comm.config.AppBaseConfig;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The common screens and widgets, each started as its callers start it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonScreensJobsTest extends ScreenJobs {

	@Test
	public void imageViewerSavesTheShownPhoto() throws Exception {
		Activity from = caller();
		// Launches the viewer on two image URLs at index 1, so the photo on screen is the second.
		ImageViewPageActivity.launch(from, new String[] { AppConfig.IMAGE_HOST + "seed/lore1.png",
				AppConfig.IMAGE_HOST + "seed/lore2.png" }, 1);
		Activity viewer = Robolectric.buildActivity(ImageViewPageActivity.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		viewer.findViewById(R.id.save_image).performClick();
		// Polls until any toast appears, then checks below that it reports the saved path.
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The saved file keeps the last segment of the shown URL and sits under SAVE_IMAGE_DIR on
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory() + "/" + AppBaseConfig.SAVE_IMAGE_DIR, "lore2.png");
		assertEquals("图片保存成功:" + saved.getPath(), ShadowToast.getTextOfLatestToast());
		// Decoding the saved file proves it holds a readable image of the expected width.
		assertEquals(160, decode(saved.getPath()).getWidth());
	}

	@Test
	public void photoPreviewDeletesThePickedPhotoAndHandsBackTheRest() throws Exception {
		// Two 40x30 PNGs on disk, because deleting is checked on the files themselves.
		File first = png("first.png", 40, 30), second = png("second.png", 40, 30);
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList("file://" + first, "file://" + second));
		Activity from = caller();
		PhotoViewPageAndDeleteActivity.launch(from, picked, 1);
		// The preview is started for a result with DELETE_REQUEST_CODE, so the caller can receive
		// the remaining list.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(PhotoViewPageAndDeleteActivity.DELETE_REQUEST_CODE, started.requestCode);
		Activity preview = Robolectric.buildActivity(PhotoViewPageAndDeleteActivity.class, started.intent).setup().get();
		// Index 1 of two photos gives the title 2/2.
		assertEquals("2/2", title(preview));

		// The head right button opens a confirmation dialog, and its positive button deletes the
		// photo on screen.
		preview.findViewById(R.id.head_right_bt).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted by the delete before the files and the title are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(second.exists());
		assertTrue(first.exists());
		// Removing the second of two photos leaves one, so the title becomes 1/1.
		assertEquals("1/1", title(preview));

		// Back finishes with RESULT_OK and puts the surviving URIs under imageUris.
		preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		assertEquals(Arrays.asList("file://" + first),
				shadowOf(preview).getResultIntent().getStringArrayListExtra("imageUris"));
	}

	@Test
	public void aGalleryPictureIsScaledToTheBoundaryAndShownOnTheScreen() throws Exception {
		// A 2000x1000 source, large enough to be scaled down.
		File photo = png("gallery.png", 2000, 1000);
		AddMoodActivity mood = Robolectric.buildActivity(AddMoodActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) mood.findViewById(R.id.mood_image_CustomGridView);
		// The last grid cell is the add tile, and clicking it opens a popup offering gallery or
		// camera.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(mood).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// Returns the picked file as the result data's URI, as a gallery would.
		shadowOf(mood).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals("the picture and the add tile", 2, grid.getAdapter().getCount());
		// Item 0 holds the URI string of a scaled copy. The 2:1 source comes back as 960x480, so
		// both sides shrank by the same factor of 2000/960.
		Bitmap scaled = decode(Uri.parse((String) grid.getAdapter().getItem(0)).getPath());
		assertEquals(960, scaled.getWidth());
		assertEquals(480, scaled.getHeight());

		// the camera writes its picture where it was asked to
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		// The camera request names an output URI in EXTRA_OUTPUT. The test writes a 600x800
		// picture there itself before delivering the result.
		ShadowActivity.IntentForResult camera = shadowOf(mood).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		png(new File(output.getPath()), 600, 800);
		// The result data is null, so the screen has to read the picture from the output path it
		// chose.
		shadowOf(mood).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(3, grid.getAdapter().getCount());
		// The camera picture's height comes back unchanged at 800.
		assertEquals(800, decode(Uri.parse((String) grid.getAdapter().getItem(1)).getPath()).getHeight());
	}

	@Test
	public void cropWritesTheFramedPartAtTheAskedSizeAndRefusesANonImage() throws Exception {
		Activity from = caller();
		File out = new File(from.getCacheDir(), "crop.jpg");
		// Asks for an 800x600 image to be cropped into the output file at 300x200.
		CropImageUI.launch(from, png("whole.png", 800, 600), out, 300, 200);
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(CropImageUI.REQ_CODE_PICK_CROP, started.requestCode);
		Activity crop = Robolectric.buildActivity(CropImageUI.class, started.intent).setup().get();
		crop.findViewById(R.id.save).performClick();
		// Saving finishes the activity some time later, so the test waits for isFinishing.
		Backend.await(crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap cropped = decode(out.getPath());
		// The written file has exactly the requested size, whatever the source size.
		assertEquals(300, cropped.getWidth());
		assertEquals(200, cropped.getHeight());

		// A text file holding non-image bytes exercises the refusal path.
		File text = new File(from.getCacheDir(), "notes.txt");
		try (FileOutputStream o = new FileOutputStream(text)) {
			o.write("not a picture".getBytes());
		}
		CropImageUI.launch(from, text, out, 300, 200);
		Activity refused = Robolectric.buildActivity(CropImageUI.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		// The refused crop finishes during setup with result code -100 instead of RESULT_OK.
		assertTrue(refused.isFinishing());
		assertEquals(-100, shadowOf(refused).getResultCode());
	}

	@Test
	public void mapMarkerShowsThePointAndItsRouteButtonOpensTheRouteMap() {
		Activity from = caller();
		// Passes latitude 31.23, longitude 121.5 and a name, and the name becomes the header
		// title.
		MapMarkerActivity.launch(from, 31.23, 121.5, "浦东联络站");
		MapMarkerActivity marker = Robolectric.buildActivity(MapMarkerActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		assertEquals("浦东联络站", title(marker));
		// onlyMarker requires exactly one marker on the map, at the given point.
		assertEquals(new LatLng(31.23, 121.5), onlyMarker(marker));

		// The head right button starts MapRouteActivity, titled with its own label, whose only
		// marker is the same target point.
		marker.findViewById(R.id.head_right_bt).performClick();
		Intent route = shadowOf(marker).getNextStartedActivity();
		assertEquals(MapRouteActivity.class.getName(), route.getComponent().getClassName());
		MapRouteActivity routeMap = Robolectric.buildActivity(MapRouteActivity.class, route).setup().get();
		assertEquals("导航", title(routeMap));
		assertEquals(new LatLng(31.23, 121.5), onlyMarker(routeMap));
	}

	@Test
	public void anInstalledMapAppIsOpenedAndTwoAreOffered() {
		Activity from = caller();
		// Registers a package in the shadow package manager so that launchMap sees this app as
		// installed.
		install("com.autonavi.minimap", "高德地图");
		// With one known map app installed, launchMap starts it directly and shows no chooser.
		MapUtils.launchMap(from, 39.95, 116.47, "朝阳联络站");
		Intent amap = shadowOf(from).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", amap.getPackage());
		assertTrue(amap.getDataString().startsWith("androidamap://viewMap?"));
		// The coordinates are formatted with six decimals, so 39.95 becomes 39.950000.
		assertTrue(amap.getDataString().contains("lat=39.950000&lon=116.470000"));

		install("com.baidu.BaiduMap", "百度地图");
		MapUtils.launchMap(from, 39.95, 116.47, "朝阳联络站");
		// With two apps installed, launchMap shows a chooser dialog listing both, in this order.
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("百度地图", choose.getListView().getAdapter().getItem(0));
		assertEquals("高德地图", choose.getListView().getAdapter().getItem(1));
		// Choosing item 0 starts the package of the first listed app.
		shadowOf(choose).clickOnItem(0);
		assertEquals("com.baidu.BaiduMap", shadowOf(from).getNextStartedActivity().getPackage());
	}

	@Test
	public void commentBoxSendsTheCommentAndRefusesMoreThan140Characters() {
		// Logs in first. The sent comment is later read back from storage.
		login("commenter", "13900000151");
		Activity from = caller();
		CommentsDialog.lauch(from, "1", AppConfig.ObjectType.Dyn);
		Activity box = Robolectric.buildActivity(CommentsDialog.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		TextView edit = (TextView) box.findViewById(R.id.comments_edt);
		// 141 characters is one over the 140 limit, and the counter shows the remaining count as
		// -1.
		char[] tooLong = new char[141];
		Arrays.fill(tooLong, 'a');
		edit.setText(new String(tooLong));
		assertEquals("-1", ((TextView) box.findViewById(R.id.counter)).getText().toString());
		box.findViewById(R.id.comments_bnt).performClick();
		// Over the limit, sending only shows a toast and leaves the box open.
		assertEquals("输入字数太多了", ShadowToast.getTextOfLatestToast());
		assertFalse(box.isFinishing());

		edit.setText("Caught two carp here");
		box.findViewById(R.id.comments_bnt).performClick();
		// Sending completes later, and the box finishing marks it done.
		Backend.await(box::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
		// The finished box returns the sent Comment under the comment extra.
		Comment comment = (Comment) shadowOf(box).getResultIntent().getSerializableExtra("comment");
		assertEquals("Caught two carp here", comment.getContent());

		Backend.Answer list = new Backend.Answer();
		// Reads the comments of object 1 back through the provider, one page of
		// AppConfig.PAGESIZE. The sent comment is expected at index 0.
		new CommentContentProvideImpl(from).getCommentList("1", AppConfig.ObjectType.Dyn, "-1", 0, "0",
				AppConfig.PAGESIZE, list);
		@SuppressWarnings("unchecked")
		List<Comment> stored = (List<Comment>) list.await().success;
		assertEquals("Caught two carp here", stored.get(0).getContent());
	}

	@Test
	public void datePickerReturnsTheChosenTime() {
		// A one-slot array lets the lambda hand the picked time back to the test.
		final String[] picked = new String[1];
		WheelDateDialog dialog = new WheelDateDialog(caller(), "2026-05-01 08:30",
				WheelDateDialog.WheelDateType.dateAndTime);
		dialog.setWheelClick(time -> picked[0] = time);
		dialog.show();
		// Pressing OK without moving any wheel reports the initial time unchanged and closes the
		// dialog.
		dialog.findViewById(R.id.ok_btn).performClick();
		assertEquals("2026-05-01 08:30", picked[0]);
		assertFalse(dialog.isShowing());

		WheelDateDialog dateOnly = new WheelDateDialog(caller(), "2026-12-24",
				WheelDateDialog.WheelDateType.date);
		dateOnly.setWheelClick(time -> picked[0] = time);
		dateOnly.show();
		dateOnly.findViewById(R.id.ok_btn).performClick();
		// The date type reports just the date, with no time part.
		assertEquals("2026-12-24", picked[0]);
	}

	@Test
	public void popupMenuMarksTheSelectedRowAndReportsTheTappedOne() {
		Activity from = caller();
		final int[] tapped = { -1 };
		PopMenu menu = PopMenu.getInstance(from);
		// Three rows, with row 1 marked as selected.
		menu.setItems(new String[] { "全部", "钓点", "渔具店" }, 1);
		menu.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
		menu.showAsDropDown(from.getWindow().getDecorView());
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(shown.isShowing());
		ListView rows = (ListView) shown.getContentView().findViewById(R.id.listView);
		TextView selected = (TextView) rows.getAdapter().getView(1, null, rows);
		assertEquals("钓点", selected.getText().toString());
		// The selected row is drawn red and another row is not.
		assertEquals(Color.RED, selected.getCurrentTextColor());
		assertTrue(Color.RED != ((TextView) rows.getAdapter().getView(2, null, rows)).getCurrentTextColor());
		// Position 2 reaches the listener set above, which records it.
		rows.performItemClick(null, 2, 2);
		assertEquals(2, tapped[0]);
	}

	@Test
	public void testHubOpensThePhotoPreviewTheScanTheGalleryAndTheSettings() {
		HelloAndroidActivity hub = Robolectric.buildActivity(HelloAndroidActivity.class).setup().get();
		// The image tap opens the photo preview with seven URIs.
		hub.findViewById(R.id.imageView1).performClick();
		Intent preview = shadowOf(hub).getNextStartedActivity();
		assertEquals(PhotoViewPageAndDeleteActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(7, preview.getStringArrayListExtra("imageUris").size());
		hub.findViewById(R.id.setting2).performClick();
		assertEquals(SettingPreferenceActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		// a scanned code of this app opens the user; another one is refused
		hub.findViewById(R.id.button3).performClick();
		// The scan button starts QcodeMaActivity for a result.
		ShadowActivity.IntentForResult scan = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(QcodeMaActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Replays the scanner's result with the decoded text under decode_result. A code built by
		// QRCodeRule for user 42 opens FriendDetailAcitivity.
		shadowOf(hub).receiveResult(scan.intent, 10091,
				new Intent().putExtra("decode_result", QRCodeRule.USER_QURCDE_ENCODE("42")));
		Intent friend = shadowOf(hub).getNextStartedActivity();
		assertEquals(FriendDetailAcitivity.class.getName(), friend.getComponent().getClassName());
		// Any other decoded text is refused with an alert that quotes it.
		shadowOf(hub).receiveResult(scan.intent, 10091, new Intent().putExtra("decode_result", "hello"));
		assertEquals("我们不支持外部系统二维码信息:hello",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		hub.findViewById(R.id.button2).performClick();
		Intent galleryIntent = shadowOf(hub).getNextStartedActivity();
		assertEquals(ImageGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
		ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, galleryIntent).setup()
				.get();
		// Runs posted work before the gallery's title and pager are read.
		ShadowLooper.idleMainLooper();
		assertEquals("Gallery Test", title(gallery));
		// Tapping the photo in the pager opens the viewer with ten URIs.
		gallery.findViewById(R.id.pager).findViewById(R.id.iv_photo).performClick();
		Intent viewer = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ImageViewPageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(10, viewer.getStringArrayListExtra("imageUris").size());
	}

	/**
	 * A bare Activity acts as the launching screen, and its shadow records the intents it starts.
	 */
	private static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Reads the header title view, which all these screens find by the same id.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.head_center_title)).getText().toString();
	}

	private static File png(String name, int width, int height) throws Exception {
		return png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), width, height);
	}

	/**
	 * Creates the parent directories, then writes a solid blue PNG of the given size at quality
	 * 100 and returns the same file.
	 */
	private static File png(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Reads the image through a stream that is closed afterwards. BitmapFactory returns null for
	 * content it cannot decode.
	 */
	private static Bitmap decode(String path) throws Exception {
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private static LatLng onlyMarker(Activity map) {
		SupportMapFragment fragment = (SupportMapFragment) ((android.support.v4.app.FragmentActivity) map)
				.getSupportFragmentManager().findFragmentById(R.id.map);
		// Reads the map object's markers field by reflection and requires exactly one entry.
		List<Marker> markers = ReflectionHelpers.getField(fragment.getMap(), "markers");
		assertEquals(1, markers.size());
		return markers.get(0).getPosition();
	}

	private static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Only the package name and the non-localized label are filled in, and that label is the
		// text the map chooser lists.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

}
