package com.alreno.HappyFishing.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alreno.HappyFishing.Backend;
import com.alreno.HappyFishing.BackendTests;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.TabHosts;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.db.SystemPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What every job test stands on: the backend, the kept requests, the tab host; and the steps they share. */
public abstract class ScreenJobs extends BackendTests {

	@Before
	public void allowTabs() throws Exception {
		TabHosts.allow();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers (password "secret"), then logs in as LoginActivity does: the id in the preferences, the user in the app. */
	static User login(String name, String mobile) {
		UserContentProvideImpl users = new UserContentProvideImpl(app());
		Backend.Answer registered = new Backend.Answer();
		users.register(name, mobile, null, "secret", registered);
		assertNull(registered.await().failure);
		Backend.Answer loggedIn = new Backend.Answer();
		users.login(mobile, UsualStringTools.encodeBase64("secret"), null, loggedIn);
		return signIn((User) loggedIn.await().success);
	}

	static User signIn(User user) {
		SystemPreferences.save("userid", user.getId());
		HappyFishingApplication.getInstance_2().setUser(user);
		return user;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The screen from started last, which must be a type, opened with the intent it was given. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent activity started last, which must open expected. */
	static Intent started(Activity activity, Class<?> expected) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** A pull the way the user makes it: only where the list's mode offers it, then its listener runs. */
	static void pull(PullToRefreshListView list, boolean down) {
		assertTrue("pull " + (down ? "down" : "up") + " offered", down ? list.getMode().showHeaderLoadingLayout()
				: list.getMode().showFooterLoadingLayout());
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (down) {
			listener.onPullDownToRefresh(list);
		} else {
			listener.onPullUpToRefresh(list);
		}
	}

	/** A pull down let go of as the list runs it (refreshing, then its listener); the refresh must end. */
	static void assertPullEnds(PullToRefreshListView list) {
		ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, list, "setState",
				ClassParameter.from(PullToRefreshBase.State.class, PullToRefreshBase.State.REFRESHING),
				ClassParameter.from(boolean[].class, new boolean[] { true }));
		pull(list, true);
		ShadowLooper.idleMainLooper();
		assertFalse("the pull ends", list.isRefreshing());
	}
}
