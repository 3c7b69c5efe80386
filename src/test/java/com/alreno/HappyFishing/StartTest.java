/*
 * Drives the app from its launcher entry through the tab host. The launch intent must name
 * WelcomeActivity, which after a second of main-looper time starts BottomTabActivity and finishes,
 * and clicking each of the five radios must then make the matching screen the host's current
 * activity. The static SHOW value, read once, switches the class between two modes. Unset, the
 * class itself starts and stops Backend around the tests. Set, it leaves the backend alone, and
 * show() prints each screen's visible texts and saves a 480 by 800 PNG of it into that folder.
 */
package com.alreno.HappyFishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreno.HappyFishing.activity.BottomTabActivity;
import com.alreno.HappyFishing.activity.WelcomeActivity;
import com.alreno.HappyFishing.activity.bulk.BulkActivity;
import com.alreno.HappyFishing.activity.finshpoint.FinshPointActivity;
import com.alreno.HappyFishing.activity.information.InformationActivity;
import com.alreno.HappyFishing.activity.more.MoreActivity;
import com.alreno.HappyFishing.activity.user.UserActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start job: the launcher WelcomeActivity opens BottomTabActivity, and each tab's radio shows
 * its screen. The start command (start.sh) runs this with start.show set to a folder: then the
 * texts on each screen are printed and the screen is saved there as a PNG, against the backend
 * that the command started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	/**
	 * Null unless the JVM gets a start.show system property; read once when the class loads, so
	 * every test in a run sees the same mode.
	 */
	private static final String SHOW = System.getProperty("start.show");

	@BeforeClass
	public static void startBackend() throws Exception {
		// In show mode the backend launched by the start command is used, so a second one is not
		// started here; the stop below mirrors this check.
		if (SHOW == null) {
			Backend.start();
		}
	}

	@AfterClass
	public static void stopBackend() {
		if (SHOW == null) {
			Backend.stop();
		}
	}

	@Before
	public void keepRequests() throws Exception {
		// Runs before each test, so every test begins after Backend.keepRequests and with the
		// SDK-sandbox flag turned off by TabHosts.allow, which the tab host needs to start its tab
		// activities.
		Backend.keepRequests();
		TabHosts.allow();
	}

	@Test
	public void welcomeOpensTheTabsAndEachRadioShowsItsScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the merged manifest, so this check fails if the
		// launcher entry moves to another activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		show("welcome", welcome);

		// Advances the paused main looper by one second so work the welcome screen posted for up
		// to that long runs; without it getNextStartedActivity can still be null.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(BottomTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class, next).setup().get();
		// The two arrays are parallel: clicking radios[i] must bring up screens[i], so their order
		// must follow the host's tab order.
		int[] radios = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3,
				R.id.radio_button4 };
		Class<?>[] screens = { InformationActivity.class, FinshPointActivity.class, BulkActivity.class,
				UserActivity.class, MoreActivity.class };
		for (int i = 0; i < radios.length; i++) {
			tabs.findViewById(radios[i]).performClick();
			// The tab switch is only seen after idling, which runs whatever the click posted
			// before getCurrentActivity is read.
			ShadowLooper.idleMainLooper();
			assertEquals(screens[i], tabs.getCurrentActivity().getClass());
			show(screens[i].getSimpleName(), tabs);
		}
	}

	/** With start.show set: lets the backend answer, then prints the screen's texts and saves it. */
	private static void show(String name, Activity activity) throws Exception {
		if (SHOW == null) {
			return;
		}
		// 300 rounds of 10 ms looper time plus a 10 ms real sleep give answers from other threads
		// at least 3 seconds of wall time to arrive and have their posted callbacks run; idling
		// alone would not wait for another thread.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + ":" + texts);
		// A fixed measure and layout pass gives the image a set size whatever display the test
		// runs with.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// One file per screen name: with start.show set to out and the name InformationActivity,
		// the image goes to out/InformationActivity.png, replacing any earlier file.
		try (FileOutputStream out = new FileOutputStream(SHOW + "/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is not visible skips its whole subtree, so texts of hidden tabs and pages
		// stay out of the dump.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped and each kept one is prefixed with " | ", so a screen with
		// labels A and B prints "== name: | A | B".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
